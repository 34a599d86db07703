/*
 * POST request to st/account/v1/open. It sends the given OpenAccountReqVO as a ProtoBody and
 * decodes the answer as OpenAccountRspVO. The request value comes from the caller whole, not built
 * from parts.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.st.domain.req.OpenAccountReqVO;
import com.nearme.wallet.st.domain.rsp.OpenAccountRspVO;

@ModuleBinding(value = OpenAccountRspVO.class)
public class OpenAccountRequest extends WalletPostRequest {

    private OpenAccountReqVO openAccountReqVO;

    public OpenAccountRequest(OpenAccountReqVO openAccountReqVO) {
        this.openAccountReqVO = openAccountReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The body wraps the caller's OpenAccountReqVO object itself, so changes made to it before
        // sending show up in what is sent.
        return new ProtoBody(openAccountReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/open");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return OpenAccountRspVO.class;
    }
}
