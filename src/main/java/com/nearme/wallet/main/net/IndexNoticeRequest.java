/*
 * GET request for home-page notices, decoded as BusinessEntryRspVo and cached with cache type 1
 * under the base class's default key. The constructor takes an NFC-support flag and stores it in a
 * field.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;

@ModuleBinding(value = BusinessEntryRspVo.class)
public class IndexNoticeRequest extends WalletGetRequest {


    private Boolean nfcSupport;

    public IndexNoticeRequest(Boolean nfcSupport) {
        this.nfcSupport = nfcSupport;
    }



    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/home/v2/notice");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return BusinessEntryRspVo.class;
    }

    @Override
    public int getCacheType() {
        return 1;
    }
}
