/*
 * Sends the current user token and, on a successful reply, overwrites the default local account's
 * user name, ssoid and display name with the returned values. A new account entity is created when
 * no default exists. The request parameters carry an MD5 signature over an ordered field string.
 * getUrl and getOpID both use the same operation constant.
 */
package com.platform.usercenter.account.domain.interactor.login;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

import java.lang.reflect.Type;

public class TokenIllegalRefreshAccountProtocol extends SecurityProtocol<CommonResponse<TokenIllegalRefreshAccountProtocol.TokenIllegalRefreshResult>> {
    private CommonResponse<TokenIllegalRefreshResult> mResult;

    @Override
    protected CommonResponse<TokenIllegalRefreshResult> getParserResult() {
        return this.mResult;
    }

    @Override
    public void parseData(String data) {
        Type tokenIllegalRefreshResultType = new TypeToken<CommonResponse<TokenIllegalRefreshResult>>() {
        }.getType();
        this.mResult = (CommonResponse) CommonResponse.fromJson(data, tokenIllegalRefreshResultType);
        CommonResponse<TokenIllegalRefreshResult> commonResponse = this.mResult;
        // A null or failed reply leaves the database unchanged, though mResult still holds it for
        // getParserResult.
        if (commonResponse == null || !commonResponse.isSuccess()) {
            return;
        }
        updateLocalAccount(this.mResult.data);
    }

    private void updateLocalAccount(TokenIllegalRefreshResult data) {
        if (data == null) {
            return;
        }
        DBAccountEntity accountEntity = NewDBHandlerHelper.getDefaultAccount();
        if (accountEntity == null) {
            // With no default account, a fresh entity is saved holding only the three fields set
            // below.
            accountEntity = new DBAccountEntity();
        }
        accountEntity.accountName = data.userName;
        accountEntity.ssoid = data.ssoid;
        accountEntity.showUserName = data.showName;
        NewDBHandlerHelper.insertOrUpdate(accountEntity, null);
    }

    public static class TokenIllegalRefreshParam extends INetParam {
        private String sign;
        private long timestamp;
        private String userToken;

        public TokenIllegalRefreshParam(String token) {
            this.userToken = token;
            // The timestamp is set before the signature is built from this object's fields.
            this.timestamp = System.currentTimeMillis();
            this.sign = MD5Util.md5Hex(UCSignHelper.signStrOrderByString(this, this.sign));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(3000021);
        }

        @Override
        public int getOpID() {
            return 3000021;
        }
    }

    /**
     * Decoded from the reply's data field. updateLocalAccount copies userName, ssoid and showName
     * into the local account.
     */
    public static class TokenIllegalRefreshResult {
        public String expiredMessage;
        public String showName;
        public String ssoid;
        public String userName;
    }
}
