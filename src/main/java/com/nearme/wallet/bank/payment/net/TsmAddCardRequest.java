/*
 * POST request to qp/nfc/v1/add-card. It builds an AddCardedReqVo once from fourteen card, device
 * and account values, sends it as a ProtoBody and decodes the answer as AddCardRspVo.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.qp.domain.req.AddCardedReqVo;
import com.nearme.wallet.qp.domain.rsp.AddCardRspVo;

@ModuleBinding(value = AddCardRspVo.class)
public class TsmAddCardRequest extends WalletPostRequest {

    private AddCardedReqVo reqVo;

    /**
     * All fourteen arguments are Strings, passed to AddCardedReqVo in the same order. A swapped
     * pair still compiles, so callers must keep to this order exactly.
     */
    public TsmAddCardRequest(String cardInfo, String cvn2, String tncStatus, String teeId, String virtualCardNo, String deviceName, String extensiveDeviceLocation, String captureMethod, String deviceNumber, String fullDeviceNumber, String deviceSIMNumber, String mobileNo, String issuerId, String cardType) {
        this.reqVo = new AddCardedReqVo(cardInfo, cvn2, tncStatus, teeId, virtualCardNo, deviceName, extensiveDeviceLocation, captureMethod, deviceNumber, fullDeviceNumber, deviceSIMNumber, mobileNo, issuerId, cardType);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/add-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return AddCardRspVo.class;
    }
}
