/*
 * POST request that sends its OcrIdImageReqVO as a protobuf body to the ocr-id-image path built by
 * UrlBuilder, with ModuleBinding naming OcrIdImageRspVO as the response type.
 */
package com.nearme.wallet.domain.req;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.url.UrlBuilder;
import com.nearme.wallet.domain.rsp.OcrIdImageRspVO;

@ModuleBinding(value = OcrIdImageRspVO.class)
public class OcrIdCardReq extends WalletPostRequest {
    private OcrIdImageReqVO reqVO;

    public OcrIdCardReq(OcrIdImageReqVO vo) {
        this.reqVO = vo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // The VO is wrapped when the body is requested, so setter changes made before that point
        // are sent.
        return new ProtoBody(reqVO);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.buildUrl("api/detect/v1/ocr-id-image");
    }
}
