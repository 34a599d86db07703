/*
 * Asks for an enrollment one-time code by posting an NfcReqVo to the NFC enroll otp-send path. The
 * reply is read as a String, and CardEnrollVerifyReq then posts the code to otp-verify.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.NfcReqVo;

@ModuleBinding(value = String.class)
public class CardEnrollFetchCodeReq extends WalletPostRequest {

    private NfcReqVo nfcReqVo;

    public CardEnrollFetchCodeReq(NfcReqVo nfcReqVo) {
        this.nfcReqVo = nfcReqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the stored NfcReqVo in a new ProtoBody.
        return new ProtoBody(nfcReqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/enroll/otp-send");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }
}
