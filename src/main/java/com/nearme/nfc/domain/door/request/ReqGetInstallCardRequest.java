/*
 * Describes the POST call that lists the door cards installed on the phone. It sends the
 * InstallCardReq to nfc/door/v1/list-installed-card and reads a ListInstalledCardRsp. Unlike the
 * other requests here, it also supplies a cache key built from the request's CPLC value and the
 * current account token, so cached replies are kept apart per CPLC and per token.
 */
package com.nearme.nfc.domain.door.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.door.req.InstallCardReq;
import com.nearme.nfc.domain.door.rsp.ListInstalledCardRsp;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.entrance.utils.url.EntranceUrlBuilder;

/**
 * 查询手机已安装的NFC门卡
 */
@ModuleBinding(value = ListInstalledCardRsp.class)
public class ReqGetInstallCardRequest extends WalletPostRequest {
    private AuthTransactionListener<ListInstalledCardRsp> getInstallCardCallBack;
    private InstallCardReq installCardReq;

    public ReqGetInstallCardRequest(InstallCardReq installCardReq, AuthTransactionListener<ListInstalledCardRsp> getInstallCardCallBack) {
        this.installCardReq = installCardReq;
        this.getInstallCardCallBack = getInstallCardCallBack;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(installCardReq);
    }

    @Override
    public String getUrl() {
        return EntranceUrlBuilder.buildUrl("nfc/door/v1/list-installed-card");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return ListInstalledCardRsp.class;
    }

    public AuthTransactionListener<ListInstalledCardRsp> getInstallCardCallBack() {
        return getInstallCardCallBack;
    }


    /**
     * Joins the two values with no separator: a CPLC of "A1" and a token of "T9" give "A1T9". Java
     * string concatenation writes a null part as "null". A null request gives the empty string, so
     * all such requests share one key.
     */
    private String getKey() {
        if (installCardReq != null) {
            return installCardReq.getCplc() + AccountManager.instance.authToken;
        }
        return "";
    }

    @Override
    public String getCacheKey() {
        return getKey();
    }
}
