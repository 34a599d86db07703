/*
 * Builds the final-step fingerprint-pay verification POST. The constructor holds deviceId,
 * encData, sign and fidList until the network layer asks for a body. getRequestBody then wraps
 * them in a FingerFinalVerifyReqVo sent as a ProtoBody to the final-verify path resolved by
 * BankUrls. Replies are decoded as FingerFinalVerifyRspVo, the same type named in the
 * ModuleBinding annotation.
 */
package com.nearme.wallet.bank.fingerpay.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.req.FingerFinalVerifyReqVo;
import com.nearme.wallet.domain.rsp.FingerFinalVerifyRspVo;

import java.util.List;

@ModuleBinding(value = FingerFinalVerifyRspVo.class)
public class VerifyFinalRequest extends WalletPostRequest {
    private byte[] deviceId;
    private byte[] encData;
    private byte[] sign;
    private List<Integer> fidList;

    /**
     * The arrays and the list are kept by reference, so any change the caller makes to them before
     * getRequestBody runs is what gets sent.
     */
    public VerifyFinalRequest(byte[] deviceId,
                              byte[] encData, byte[] sign, List<Integer> fidList) {
        super();
        this.deviceId = deviceId;
        this.encData = encData;
        this.sign = sign;
        this.fidList = fidList;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // A new value object is built on every call, from the fields as they stand at that moment.
        FingerFinalVerifyReqVo req = new FingerFinalVerifyReqVo(deviceId, encData, sign, fidList);
        return new ProtoBody(req);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/finger/pay/final/verify");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return FingerFinalVerifyRspVo.class;
    }
}
