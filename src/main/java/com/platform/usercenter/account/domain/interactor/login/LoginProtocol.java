/*
 * Sends an account login request built from an email or a mobile number and turns the JSON reply
 * into a LoginResponse. A caller uses the sendRequestByJson overload here, which records the
 * AppInfo before the base protocol sends the LoginParam. When the reply arrives, parseData parses
 * it with Gson and parses any captcha page carried in the error. On a successful login it stores
 * the result through the account proxy with the recorded AppInfo, and getParserResult hands back
 * the parsed response. The nested response, error and error-data types also carry indexed readers
 * and writers that map JSON field names to numbers from a shared name table.
 */
package com.platform.usercenter.account.domain.interactor.login;

import android.text.TextUtils;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.account.ultro.proxy.AccountProxyFactoryManager;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.support.AppInfo;
import com.platform.usercenter.support.db.model.LoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

public class LoginProtocol extends SecurityProtocol<LoginProtocol.LoginResponse> {

    /**
     * Holds the reply parsed by parseData; it stays null until a reply parses, and getParserResult
     * returns it as is.
     */
    private LoginResponse mResult;

    @Override
    protected LoginResponse getParserResult() {
        return mResult;
    }

    /**
     * Set only by the sendRequestByJson overload below and passed on to the database write in
     * parseData, so a request sent any other way leaves it as it was.
     */
    protected AppInfo mAppInfo;

    /**
     * Records appInfo before the base class sends the request, because parseData needs it once the
     * reply comes back; calling the base method directly skips this step.
     */
    public void sendRequestByJson(int opID, INetParam param, AppInfo appInfo, INetResult<LoginResponse> callback) {
        mAppInfo = appInfo;
        super.sendRequestByJson(opID, param, callback);
    }

    @Override
    public void parseData(String json) {
        // A parse failure is swallowed and leaves mResult as it was, so an unreadable reply with
        // no earlier parse yields null and skips the steps below.
        try {
            mResult = new Gson().fromJson(json, LoginResponse.class);
        } catch (Exception e) {
            // no-op ,parser error
        }
        // The request must have been sent with a LoginParam; any other parameter type makes this
        // cast throw, even when the reply failed to parse.
        LoginParam param = (LoginParam) mParam;
        if (mResult != null) {
            // Runs before the success check, since the captcha page is only parsed for failed
            // replies that carry captcha markup.
            mResult.loadCaptchaHtmlIfNeed();
            if (mResult.loginSuccess()) {
                // Records which identifier the user logged in with: the email when one was given,
                // otherwise the mobile number; for example a mobile login leaves email null, so
                // the mobile is stored.
                mResult.data.loginUsername = TextUtils.isEmpty(param.email) ? param.mobile : param.email;
                // Only a reply that passes loginSuccess is written, together with the AppInfo
                // stored when the request was sent.
                AccountProxyFactoryManager.getInstance()
                        .provideLoginResultProxy()
                        .writeToDatabase(BaseApp.mContext, mResult.data, mAppInfo);
            }
        }
    }

    /**
     * Request body for the login call; its fields are set once in the constructor, with the
     * signature computed last from the finished object.
     */
    public static class LoginParam extends INetParam {

        public String email;

        public String mobile;

        /**
         * Only filled for mobile logins; an email login leaves it null.
         */
        private String countryCallingCode;

        public String password;

        private String captchaTicket;

        public String processToken;

        private long timestamp;

        @NoSign
        public DeviceContext context;

        public String ticketNo;

        @NoSign
        public String sign;

        /**
         * isEmail decides where accountID goes: true stores it as email and ignores countryCode,
         * false stores it as mobile with countryCode as the calling code.
         */
        public LoginParam(boolean isEmail, String accountID, String countryCode, String password,
                String captchaTicket, String processToken, String ticketNo) {
            if (isEmail) {
                this.email = accountID;
            } else {
                this.mobile = accountID;
                this.countryCallingCode = countryCode;
            }
            // The field gets the md5Hex digest of the given password rather than the text itself.
            this.password = MD5Util.md5Hex(password);
            this.captchaTicket = captchaTicket;
            // Milliseconds since the epoch at construction time, set before the signature is
            // computed below.
            this.timestamp = System.currentTimeMillis();
            this.context = DeviceContext.getInstance(BaseApp.mContext);
            this.processToken = processToken;
            this.ticketNo = ticketNo;
            // Must stay the last step: the signature is computed once from this object after every
            // other field is set, and a field changed later is not reflected in it.
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        /**
         * The address is derived from the operation id, so changing getOpID also changes where the
         * request goes.
         */
        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000069;
        }
    }

    /**
     * Parsed login reply: a success flag, the login result data on success and a LoginError on
     * failure.
     */
    public static class LoginResponse {

        public boolean success;

        public LoginResult data;

        public LoginError error;

        /**
         * True only when the flag is set, data is present and data itself reports a usable result;
         * a reply with success true but no data counts as a failure.
         */
        public boolean loginSuccess() {
            if (success && data != null) {
                return data.checkLoginResultAvail();
            }
            return false;
        }

        /**
         * A captcha is needed only on a failed reply whose error data carries non-empty captcha
         * markup.
         */
        private boolean needCaptcha() {
            if (!success && error != null && error.errorData != null && !TextUtils.isEmpty(error.errorData.captchaHtml)) {
                return true;
            }
            return false;
        }

        void loadCaptchaHtmlIfNeed() {
            if (needCaptcha()) {
                error.loadCaptchaHtml();
            }
        }

        /**
         * Reads one JSON object: each key is turned into a field index by indexReader and handed
         * to fromJsonField$90 until the object ends.
         */
        public void fromJson$90(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField$90(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        // Field indexes come from the shared name table of IndexReader / NameWriter.
        protected void fromJsonField$90(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                // Checked before dispatch so a JSON null can be consumed with nextNull instead of
                // being passed to an adapter.
                boolean hasValue = reader.peek() != JsonToken.NULL;
                // Index 97 fills data, 135 fills success and 151 fills error; any other index has
                // its value skipped. These numbers must match the ones written in toJsonBody$90.
                if (fieldIndex != 97) {
                    if (fieldIndex != 135) {
                        if (fieldIndex != 151) {
                            reader.skipValue();
                            return;
                        }
                        if (hasValue) {
                            error = gson.getAdapter(LoginError.class).read(reader);
                            return;
                        }
                        error = null;
                        reader.nextNull();
                        return;
                    }
                    if (hasValue) {
                        success = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    // A null success leaves the flag as it was, which is false on a newly created
                    // response.
                    reader.nextNull();
                    return;
                }
                if (hasValue) {
                    data = gson.getAdapter(LoginResult.class).read(reader);
                    return;
                }
                data = null;
                reader.nextNull();
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Writes this response as one JSON object whose keys are produced by nameWriter from the
         * same indexes the reader uses.
         */
        public void toJson$90(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody$90(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        protected void toJsonBody$90(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // success is written first and always, as a plain boolean.
                nameWriter.writeName(writer, 135);
                writer.value(success);
                // The field is never the same object as this response, so the check always passes:
                // the error key is written even when error is null, and the value is left to the
                // adapter AdapterResolver picks.
                if ((Object) this != this.error) {
                    nameWriter.writeName(writer, 151);
                    Class<LoginError> type = LoginError.class;
                    LoginError error = this.error;
                    AdapterResolver.getAdapterFor(gson, type, error).write(writer, error);
                }
                if ((Object) this != this.data) {
                    nameWriter.writeName(writer, 97);
                    Class<LoginResult> type = LoginResult.class;
                    LoginResult data = this.data;
                    AdapterResolver.getAdapterFor(gson, type, data).write(writer, data);
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Throws any Throwable, checked ones included, without wrapping or declaring it; the
         * RuntimeException return type only lets callers write throw rethrow$(e), and the method
         * never returns normally.
         */
        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Error part of a failed login reply; the code compared by its checks is inherited from
     * CommonResponse.ErrorResp, and a null code makes every code check false.
     */
    public static class LoginError extends CommonResponse.ErrorResp {

        public LoginErrorData errorData;

        private static final String ERROR_GUIDE_ACCOUNT_FREE_PWD = "1012500";

        private static final String ERROR_GUIDE_ACCOUNT_NOT_EXIST = "3005";

        private static final String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";

        public boolean needShowFreePwdGuide() {
            return ERROR_GUIDE_ACCOUNT_FREE_PWD.equalsIgnoreCase(code);
        }

        public boolean needShowAccountNotExistGuide() {
            return ERROR_GUIDE_ACCOUNT_NOT_EXIST.equalsIgnoreCase(code);
        }

        public boolean needShowErrorPwdGuide() {
            return ERROR_GUIDE_ACCOUNT_PWD_ERROR.equalsIgnoreCase(code);
        }

        /**
         * Requires a parsed captcha page that reports usable HTML and an error code of 15007 or
         * 2310003; the page is present once loadCaptchaHtml has run, which parseData does for
         * failed replies with captcha markup.
         */
        public boolean needShowCaptchaNow() {
            return null != errorData && null != errorData.captchaHtmlEntity && errorData.captchaHtmlEntity.pageHtmlAvail() && ("15007".equalsIgnoreCase(code) || "2310003".equalsIgnoreCase(code));
        }


        /**
         * Parses the raw captchaHtml into captchaHtmlEntity, replacing any entity read from JSON;
         * empty or missing markup leaves the entity untouched.
         */
        void loadCaptchaHtml() {
            if (null != errorData && !TextUtils.isEmpty(errorData.captchaHtml)) {
                errorData.captchaHtmlEntity = CaptchaPageResponse.parserJson(errorData.captchaHtml);
            }
        }

        /**
         * Same as needShowCaptchaNow without the error-code condition, so it holds for any code
         * once a usable captcha page is loaded.
         */
        public boolean needShowCaptchaBeforeNextSubmit() {
            return null != errorData && null != errorData.captchaHtmlEntity && errorData.captchaHtmlEntity.pageHtmlAvail();
        }

        public CaptchaPageResponse getCaptchaHtmlEntity() {
            if (null != errorData) {
                return errorData.captchaHtmlEntity;
            }
            return null;
        }

        /**
         * redirectType is matched case-insensitively and a non-empty redirectUrl is required; for
         * example type "webview" with a URL returns true here and false from needJumpBrowser.
         */
        public boolean needJumpWebView() {
            return null != errorData && LoginErrorData.KEY_REDIRECTTYPE_WEBVIEW.equalsIgnoreCase(errorData.redirectType)
                    && !TextUtils.isEmpty(errorData.redirectUrl);
        }

        public boolean needJumpBrowser() {
            return null != errorData && LoginErrorData.KEY_REDIRECTTYPE_BROWSER.equalsIgnoreCase(errorData.redirectType)
                    && !TextUtils.isEmpty(errorData.redirectUrl);
        }

        public void fromJson$23(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField$23(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        // Fields not declared here are handed to the base class reader.
        protected void fromJsonField$23(Gson gson, JsonReader reader, int fieldIndex) {
            // Index 51 fills errorData; indexes 2, 81 and 178 are read and dropped here. The loop
            // body returns on its first pass in every branch.
            try {
                while (true) {
                    boolean hasValue = reader.peek() != JsonToken.NULL;
                    if (fieldIndex != 2) {
                        if (fieldIndex != 51) {
                            if (fieldIndex != 81 && fieldIndex != 178) {
                                fromJsonField$51(gson, reader, fieldIndex);
                                return;
                            }
                            reader.skipValue();
                            return;
                        }
                        if (hasValue) {
                            errorData = gson.getAdapter(LoginErrorData.class).read(reader);
                            return;
                        }
                        errorData = null;
                        reader.nextNull();
                        return;
                    }
                    reader.skipValue();
                    return;
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        public void toJson$23(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody$23(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Writes errorData first, then the fields handled by the base class, so this class's key
         * comes before inherited ones; the check on this always passes, so errorData is written
         * even when null.
         */
        protected void toJsonBody$23(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                if ((Object) this != this.errorData) {
                    nameWriter.writeName(writer, 51);
                    Class<LoginErrorData> type = LoginErrorData.class;
                    LoginErrorData errorData = this.errorData;
                    AdapterResolver.getAdapterFor(gson, type, errorData).write(writer, errorData);
                }
                toJsonBody$51(gson, writer, nameWriter);
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Extra data in a login error: where to redirect the user, and the captcha page both as raw
     * markup and as the parsed entity.
     */
    public static class LoginErrorData {

        static final String KEY_REDIRECTTYPE_WEBVIEW = "WEBVIEW";

        static final String KEY_REDIRECTTYPE_BROWSER = "BROWSER";

        public String redirectUrl;

        String redirectType;

        /**
         * Filled either from the JSON key with index 25 or by LoginError.loadCaptchaHtml,
         * whichever runs last.
         */
        CaptchaPageResponse captchaHtmlEntity;

        String captchaHtml;

        public void fromJson$42(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField$42(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        // String fields also accept JSON booleans, stored as their text.
        protected void fromJsonField$42(Gson gson, JsonReader reader, int fieldIndex) {
            // Index 25 fills captchaHtmlEntity, 87 captchaHtml, 95 redirectUrl and 116
            // redirectType; 125, 148 and any unknown index are skipped, and toJsonBody$42 writes
            // the same four indexes.
            try {
                boolean hasValue;
                while (true) {
                    hasValue = reader.peek() != JsonToken.NULL;
                    if (fieldIndex == 25) {
                        break;
                    }
                    if (fieldIndex != 87) {
                        if (fieldIndex != 95) {
                            if (fieldIndex != 116) {
                                if (fieldIndex != 125 && fieldIndex != 148) {
                                    reader.skipValue();
                                    return;
                                }
                                reader.skipValue();
                                return;
                            }
                            if (hasValue) {
                                if (reader.peek() != JsonToken.BOOLEAN) {
                                    redirectType = reader.nextString();
                                    return;
                                }
                                redirectType = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                            redirectType = null;
                            reader.nextNull();
                            return;
                        }
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                redirectUrl = reader.nextString();
                                return;
                            }
                            redirectUrl = Boolean.toString(reader.nextBoolean());
                            return;
                        }
                        redirectUrl = null;
                        reader.nextNull();
                        return;
                    }
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            captchaHtml = reader.nextString();
                            return;
                        }
                        captchaHtml = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    captchaHtml = null;
                    reader.nextNull();
                    return;
                }
                if (hasValue) {
                    captchaHtmlEntity = gson.getAdapter(CaptchaPageResponse.class).read(reader);
                    return;
                }
                captchaHtmlEntity = null;
                reader.nextNull();
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        public void toJson$42(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody$42(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        /**
         * Each check compares a field with this object and always passes, so all four keys are
         * written in the order 95, 116, 87, 25, with JsonWriter emitting null for an unset string.
         */
        protected void toJsonBody$42(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                if ((Object) this != redirectUrl) {
                    nameWriter.writeName(writer, 95);
                    writer.value(redirectUrl);
                }
                if ((Object) this != redirectType) {
                    nameWriter.writeName(writer, 116);
                    writer.value(redirectType);
                }
                if ((Object) this != captchaHtml) {
                    nameWriter.writeName(writer, 87);
                    writer.value(captchaHtml);
                }
                if ((Object) this != this.captchaHtmlEntity) {
                    nameWriter.writeName(writer, 25);
                    Class<CaptchaPageResponse> type = CaptchaPageResponse.class;
                    CaptchaPageResponse captchaHtmlEntity = this.captchaHtmlEntity;
                    AdapterResolver.getAdapterFor(gson, type, captchaHtmlEntity).write(writer, captchaHtmlEntity);
                }
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
