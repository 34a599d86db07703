/*
 * Uploads an account-opening ID image request as a POST to the id-image-upload path. The reply is
 * read as IdImageUploadRspVO, the same class named in the binding annotation.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.st.domain.req.OpenAccImgUploadReqVO;
import com.nearme.wallet.st.domain.rsp.IdImageUploadRspVO;

@ModuleBinding(value = IdImageUploadRspVO.class)
public class CGBUploadIdCardNoReq extends WalletPostRequest {

    private OpenAccImgUploadReqVO openAccImgUploadReqVO;

    public CGBUploadIdCardNoReq(OpenAccImgUploadReqVO openAccImgUploadReqVO) {
        this.openAccImgUploadReqVO = openAccImgUploadReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call wraps the upload VO stored by the constructor in a new ProtoBody. No field of
        // the VO is checked or changed here.
        return new ProtoBody(openAccImgUploadReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/account/v1/id-image-upload");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must stay in step with the binding annotation's class.
        return IdImageUploadRspVO.class;
    }
}
