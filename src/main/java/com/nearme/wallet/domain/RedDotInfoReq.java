/*
 * GET request for the badge list path built by UrlBuilder, whose reply is decoded as BadgeRspVo.
 */
package com.nearme.wallet.domain;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.url.UrlBuilder;

@ModuleBinding(value = BadgeRspVo.class)
public class RedDotInfoReq extends WalletGetRequest {
  private boolean getTree;

    public RedDotInfoReq() {

    }

    public RedDotInfoReq(boolean getTree) {
        this.getTree = getTree;
    }


    @Override
    public String getUrl() {
        return UrlBuilder.buildUrl("api/badge/v1/list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return BadgeRspVo.class;
    }

    /**
     * Returns the same fixed key for every instance, whatever getTree holds.
     */
    @Override
    public String getCacheKey() {
        return "";
    }



}
