/*
 * Sends the password for a registration in progress and, on success, stores the returned login
 * result. QuickRegisterSetPwdParam carries the process token, password and device context with a
 * signature, and picks one of two op IDs depending on whether the flow is one-key. parseData
 * parses the reply. When the reply succeeded with data, it copies the registered name onto the
 * LoginResult and writes it to the database through the account proxy.
 */
package com.platform.usercenter.account.domain.interactor.register;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.account.ultro.proxy.AccountProxyFactoryManager;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.GlobalReqPackageManager;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

public class RegisterSetPwdProtocol extends SecurityProtocol<CommonResponse<LoginResult>> {

    private CommonResponse<LoginResult> mResult;

    @Override
    protected CommonResponse<LoginResult> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        // mParam must be a QuickRegisterSetPwdParam. The cast runs before parsing, so any other
        // param type throws ClassCastException even when the reply failed.
        QuickRegisterSetPwdParam param = (QuickRegisterSetPwdParam) mParam;
        mResult = CommonResponse.fromJson(data,
                new TypeToken<CommonResponse<LoginResult>>() {
                }.getType());
        if (mResult != null && mResult.isSuccess() && mResult.data != null) {
            LoginResult loginResult = mResult.data;
            // loginUsername is overwritten with the name the user registered with before the
            // record is stored.
            loginResult.loginUsername = param.registerName;
            AccountProxyFactoryManager.getInstance().provideLoginResultProxy()
                    .writeToDatabase(BaseApp.mContext, loginResult, GlobalReqPackageManager.getInstance().getReqAppInfo());
        }
    }

    public static class QuickRegisterSetPwdParam extends INetParam {
        @Expose
        @NoSign
        private boolean isOnekey;
        @NoSign
        @Expose
        private transient String registerName;
        private String processToken;
        private String password;
        @NoSign
        private DeviceContext context;
        private long timestamp;
        @NoSign
        private String sign;

        public QuickRegisterSetPwdParam(boolean isOnekey, String registerName, String processToken, String pwd, DeviceContext context) {
            this.isOnekey = isOnekey;
            this.registerName = registerName;
            this.processToken = processToken;
            password = pwd;
            this.context = context;
            this.timestamp = System.currentTimeMillis();
            // Signed last, after every field above is assigned, so later changes to the fields
            // would not be reflected in sign.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            // For example, isOnekey true gives 3000041 and false gives 3000026; getUrl follows
            // whichever ID is chosen.
            if (isOnekey) {
                return 3000041;
            }
            return 3000026;
        }
    }
}
