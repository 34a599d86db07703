package com.nearme.wallet.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.rsp.GetOperationRspVo;

import io.protostuff.Tag;

/**
 * Asks by POST for the operation banners of a pay result page (1 card pay, 2 QR code pay).
 */
@ModuleBinding(value = GetOperationRspVo.class)
public class PayResultBannerRequest extends WalletPostRequest {
    private final SceneReq req = new SceneReq();

    /** The request body: which pay result page asks. */
    static class SceneReq {
        @Tag(1)
        int scene;
    }

    public PayResultBannerRequest(int scene) {
        req.scene = scene;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(req);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/operation/v1/pay-result-banner");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GetOperationRspVo.class;
    }
}
