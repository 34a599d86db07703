/*
 * Requests a server-issued page URL for a named account flow and then adjusts that URL.
 * GetUrlParam carries the user token, a business-type key taken from its constants, a timestamp
 * and an MD5 signature. It also picks one of two op IDs, and UCURLProvider turns that ID into the
 * endpoint. The response JSON is parsed into CommonResponse<GetUrlResult>. On success the returned
 * URL gains an isHTExp query parameter before getParserResult hands it back. Callers can append
 * more query pairs later through the other addExpParam overloads.
 */
package com.platform.usercenter.support.protocol;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

import java.util.HashMap;
import java.util.Set;

public class GetBusinessUrlProtocol extends SecurityProtocol<CommonResponse<GetBusinessUrlProtocol.GetUrlResult>> {
    protected CommonResponse<GetUrlResult> mResult;

    @Override
    protected CommonResponse<GetUrlResult> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        // The anonymous TypeToken subclass keeps the nested generic type, so the data field of the
        // JSON is read as a GetUrlResult.
        mResult = CommonResponse.fromJson(data, new TypeToken<CommonResponse<GetBusinessUrlProtocol.GetUrlResult>>() {
        }.getType());
        // The experiment flag is added only to a successful response that carries data. A failed
        // response or a missing data object is returned untouched.
        if (mResult != null && mResult.isSuccess() && mResult.data != null) {
            mResult.data.addExpParam();
        }
    }

    public static class GetUrlParam extends INetParam {

        @NoSign
        public static final String KEY_BUSINESS_MODIFYPASSWORD = "modifyPassword";
        @NoSign
        public static final String KEY_BUSINESS_BINDMOBILE = "bindMobile";
        @NoSign
        public static final String KEY_BUSINESS_REBINDMOBILE = "rebindMobile";
        @NoSign
        public static final String KEY_BUSINESS_FREEPWDLOGOUT = "freeLogout";
        @NoSign
        public static final String KEY_BUSINESS_REBIND_EMAIL = "rebindEmail";
        @NoSign
        public static final String KEY_BUSINESS_MODIFYSECURITY = "modifySecurity";
        @NoSign
        public static final String KEY_BUSINESS_SDK_LOGIN = "sdkLogin";
        @NoSign
        public static final String KEY_BUSINESS_FINDPASSWORD = "findPassword";
        @NoSign
        public static final String KEY_BUSINESS_BINDEMAIL = "bindEmail";
        @NoSign
        public static final String KEY_BUSINESS_UNLOGINFINDPWD = "unLoginFindPassword";
        @NoSign
        public static final String KEY_BUSINESS_MORE_HELP = "morehelp";
        @NoSign
        public static final String KEY_BUSINESS_EMERGENCY_BINDMOBILE = "emergency.bindMobile";
        @NoSign
        public static final String KEY_BUSINESS_EMERGENCY_REBINDMOBILE = "emergency.reBindMobile";
        @NoSign
        public static final String KEY_BUSINESS_CREDITS_HISTORY = "v22.creditsPage";

        @NoSign
        public static final String KEY_BUSINESS_EMAIL_PASSIVE_UNBIND = "emailPassiveUnbind";
        @NoSign
        public static final String KEY_BUSINESS_MOBILE_PASSIVE_UNBIND = "mobilePassiveUnbind";

        /**
         * Always false when sign is computed: the three-argument constructor sets it only after
         * the two-argument constructor has already signed.
         */
        @NoSign
        private boolean isFromCommonCheck = false;

        private final String userToken;
        private final String businessType;
        private final long timestamp;

        // Server 签名
        @NoSign
        private String sign;

        public GetUrlParam(String usrToken, String businessType) {
            this.userToken = usrToken;
            this.businessType = businessType;
            // The timestamp is taken before signing, so the signed string and the sent field hold
            // the same value. The signature is built last, once userToken, businessType and
            // timestamp are all set.
            this.timestamp = System.currentTimeMillis();

            String signStr = UCSignHelper.signWithAnnotation(this);

            this.sign = MD5Util.md5Hex(signStr);
        }

        public GetUrlParam(String usrToken, String businessType, boolean isFromCommonCheck) {
            this(usrToken, businessType);
            this.isFromCommonCheck = isFromCommonCheck;
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            // The common-check flag switches the op ID, and getUrl builds the endpoint from
            // whichever ID is returned here.
            if (isFromCommonCheck) {
                return 3000000;
            }
            return 3000034;
        }
    }

    public static class GetUrlResult {
        public String requestUrl;

        public void addExpParam() {
            if (TextUtils.isEmpty(requestUrl)) {
                return;
            }
            Uri uri = Uri.parse(requestUrl);
            Uri.Builder builder = uri.buildUpon();
            requestUrl = builder.appendQueryParameter("isHTExp", String.valueOf(UCRuntimeEnvironment.sIsExp)).build().toString();
        }

        /**
         * Appends every entry whose key and value are both non-empty, so an entry such as b="" is
         * skipped. HashMap iteration order is unspecified, so the order of the added pairs is not
         * fixed. appendQueryParameter adds a new pair even when the URL already contains that key.
         */
        public void addExpParam(HashMap<String, String> extraParam) {
            if (TextUtils.isEmpty(requestUrl) || extraParam == null || extraParam.size() == 0) {
                return;
            }
            Set<String> keys = extraParam.keySet();
            Uri uri = Uri.parse(requestUrl);
            Uri.Builder builder = uri.buildUpon();
            for (String key : keys) {
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(extraParam.get(key))) {
                    continue;
                }
                builder = builder.appendQueryParameter(key, extraParam.get(key));
            }
            requestUrl = builder.build().toString();
        }

        /**
         * Single-pair form of the map overload: nothing changes unless the URL, key and value are
         * all non-empty.
         */
        public void addExpParam(String key, String value) {
            if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            Uri uri = Uri.parse(requestUrl);
            Uri.Builder builder = uri.buildUpon();

            requestUrl = builder.appendQueryParameter(key, value).build().toString();
        }
    }
}
