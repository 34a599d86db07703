/*
 * A POST request that adds a card under qp/qr. The AddQrCardReqVO from the constructor is the
 * body, and the four setters write straight into that same object, so setter calls made before
 * getRequestBody change what is sent. Replies map to AddCardRspVo.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.AddQrCardReqVO;
import com.nearme.wallet.qp.domain.rsp.AddCardRspVo;

@ModuleBinding(value = AddCardRspVo.class)
public class TsmQrAddCardReq extends WalletPostRequest {

    private AddQrCardReqVO addQrCardReqVO;

    public TsmQrAddCardReq(AddQrCardReqVO addQrCardReqVO) {
        this.addQrCardReqVO = addQrCardReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(addQrCardReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/qr/v1/add-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return AddCardRspVo.class;
    }

    /**
     * Each setter writes into addQrCardReqVO directly, so all of them need a non-null value object
     * from the constructor.
     */
    public void setCardInfo(String cardInfo) {
        addQrCardReqVO.setCardInfo(cardInfo);
    }

    public void setCvn2(String cvn2) {
        addQrCardReqVO.setCvn2(cvn2);
    }

    public void setPhoneNumberScore(String phoneNumberScore) {
        addQrCardReqVO.setPhoneNumberScore(phoneNumberScore);
    }

    public void setIssuerId(String issuerId) {
        addQrCardReqVO.setIssuerId(issuerId);
    }
}
