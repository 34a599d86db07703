/*
 * Posts a badge click report: the wrapped BadgeClickReqVo is encoded as a protobuf body and sent
 * to the badge click path built by UrlBuilder, and the reply is decoded as BadgeClickRspVo.
 */
package com.nearme.wallet.domain;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.url.UrlBuilder;

@ModuleBinding(value = BadgeClickRspVo.class)
public class BadgeClickRequest extends WalletPostRequest {
    /**
     * Stays null after the no-argument constructor and is handed to ProtoBody as it stands.
     */
    private BadgeClickReqVo reqVo;

    public BadgeClickRequest() {
    }

    public BadgeClickRequest(BadgeClickReqVo reqVo) {
        this.reqVo = reqVo;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // A new body is built on each call from the current reqVo.
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.buildUrl("api/badge/v1/click");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return BadgeClickRspVo.class;
    }


}
