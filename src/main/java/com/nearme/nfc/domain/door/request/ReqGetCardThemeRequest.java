/*
 * Describes one POST call that lists door card themes: the ListDoorCardThemeReq is wrapped in a
 * ProtoBody, posted to a path from EntranceUrlBuilder, and decoded as ListDoorCardThemeRsp. The
 * cache key does not come from the request object; getCacheKey reads the CPLC stored under "cplc"
 * in WalletPrefs and appends the auth token.
 */
package com.nearme.nfc.domain.door.request;

import android.text.TextUtils;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.ListDoorCardThemeReq;
import com.nearme.nfc.domain.door.rsp.ListDoorCardThemeRsp;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

@ModuleBinding(value = ListDoorCardThemeRsp.class)
public class ReqGetCardThemeRequest extends WalletPostRequest {
    private ListDoorCardThemeReq reqParameter;
    private AuthTransactionListener<ListDoorCardThemeRsp> rspCallBack;

    public ReqGetCardThemeRequest(ListDoorCardThemeReq reqParameter, AuthTransactionListener<ListDoorCardThemeRsp> rspCallBack) {
        this.reqParameter = reqParameter;
        this.rspCallBack = rspCallBack;
    }


    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqParameter);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/list-door-card-theme");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListDoorCardThemeRsp.class;
    }

    public AuthTransactionListener<ListDoorCardThemeRsp> getRspCallBack() {
        return rspCallBack;
    }

    @Override
    public String getCacheKey() {
        // Reads the CPLC saved in preferences under the key "cplc", falling back to an empty
        // string when none is stored.
        String currentCPLC = WalletPrefs.getString(AppUtil.getAppContext(), "cplc", "");
        if (TextUtils.isEmpty(currentCPLC)) {
            // With no stored CPLC the key is empty, rather than the auth token alone.
            return "";
        } else {
            return currentCPLC + AccountManager.getInstance().getAuthToken();
        }
    }
}
