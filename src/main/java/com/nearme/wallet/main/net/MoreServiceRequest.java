/*
 * Posts a GridElementReqVO to the more-services grid list and decodes the reply as
 * GridElementRspVO. The cache key is built each time it is asked for, from the payload's cplc, the
 * current account's auth token and the channel id. As a result it reflects whichever account is
 * signed in at that moment.
 */
package com.nearme.wallet.main.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.qp.domain.rsp.GridElementRspVO;

@ModuleBinding(value = GridElementRspVO.class)
public class MoreServiceRequest extends WalletPostRequest {

    private GridElementReqVO entryCategoryReqVO;

    public MoreServiceRequest(GridElementReqVO entryCategoryReqVO) {
        this.entryCategoryReqVO = entryCategoryReqVO;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(entryCategoryReqVO);
    }

    @Override
    public String getUrl() {
        return WalletUrlUtil.buildUrl("api/home/v1/grid/list-more");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return GridElementRspVO.class;
    }

    /**
     * The parts are joined with no separator, so cplc "A1", token "tk" and channelId 7 give
     * "A1tk7". Any null part becomes the text "null".
     */
    @Override
    public String getCacheKey() {
        // The account's token keeps each account's cached services apart.
        return entryCategoryReqVO.getCplc() + AccountManager.AccountManagerHolder.instance.authToken  + entryCategoryReqVO.getChannelId();
    }

    @Override
    public int getCacheType() {
        return 1;
    }
}
