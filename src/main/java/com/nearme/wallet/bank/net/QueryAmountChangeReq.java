/*
 * Asks about an amount change by posting an AmountChangeQueryReqVO to the NFC amount-change path.
 * The reply is read as a Boolean, as the binding annotation also declares.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.qp.domain.req.AmountChangeQueryReqVO;

@ModuleBinding(value = Boolean.class)
public class QueryAmountChangeReq extends WalletPostRequest {

    private AmountChangeQueryReqVO amountChangeQueryReqVO;

    public QueryAmountChangeReq(AmountChangeQueryReqVO amountChangeQueryReqVO) {
        this.amountChangeQueryReqVO = amountChangeQueryReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the query VO stored by the constructor in a new ProtoBody, with no field
        // checks.
        return new ProtoBody(amountChangeQueryReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/nfc/v1/amount-change");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must match the binding annotation's class.
        return Boolean.class;
    }
}
