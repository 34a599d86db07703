/*
 * Sends the SMS password login request and decodes its reply. LoginParam builds the signed request
 * body, and sendRequestByJson passes it to the SecurityProtocol base. parseData turns a reply
 * string into an SmsLoginResponse held in mResult, which getParserResult hands back. A successful
 * reply that carries data is also written to the database through the login result proxy. The
 * nested response and error classes also have index-based streaming readers and writers, which the
 * matching Optimized type adapters call.
 */
package com.platform.usercenter.account.domain.interactor.onekey_password_login;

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
import com.platform.usercenter.support.GlobalReqPackageManager;
import com.platform.usercenter.support.db.model.SmsLoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

import java.util.List;

public class SmsLoginProtocol extends SecurityProtocol<SmsLoginProtocol.SmsLoginResponse> {
    /**
     * Starts null, so getParserResult returns null until some parseData call produces a result.
     */
    private SmsLoginResponse mResult;
    private String token;

    /**
     * Only delegates to the base class; it fixes the result callback type to SmsLoginResponse.
     */
    public void sendRequestByJson(int opId, INetParam param, INetResult<SmsLoginResponse> result) {
        super.sendRequestByJson(opId, param, result);
    }

    protected SmsLoginResponse getParserResult() {
        return this.mResult;
    }

    public void parseData(String json) {
        try {
            // A JSON null reply yields a null result here, which the check below screens out
            // before any field is touched.
            this.mResult = new Gson().fromJson(json, SmsLoginResponse.class);
        } catch (Exception e) {
            // malformed response: mResult keeps its previous value
        }

        // Only a response with success true and data is persisted.
        if (this.mResult != null && this.mResult.loginSuccess() && this.mResult.data != null) {
            // Persists through the login result proxy, using the application context and the
            // requesting app's info from GlobalReqPackageManager. The write happens before
            // parseData returns, and so before a caller can read the result.
            AccountProxyFactoryManager.getInstance().provideLoginResultProxy().writeToDatabase(BaseApp.mContext, this.mResult.data.copy(), GlobalReqPackageManager.getInstance().getReqAppInfo());
        }

    }

    /**
     * Error body for this login; reading and writing defer to the ErrorResp base through
     * fromErrorRespField and toErrorRespBody.
     */
    public static class SmsLoginError extends CommonResponse.ErrorResp {
        private static final String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";
        public static final String ERROR_GUIDE_GOOGLE_BIRTHDAY_NOT_SET = "1120304";
        public static final String ERROR_GUIDE_GOOGLE_EMAIL_EXIT = "2310802";
        public static final String ERROR_GUIDE_GOOGLE_INFOS_NOT_SET = "1111017";

        public SmsLoginError() {
        }

        /**
         * Expects the reader on a BEGIN_OBJECT token. The IndexReader turns each member name into
         * a field index, which is then dispatched. endObject fails unless every member value has
         * been consumed.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Every index, known or not, reaches fromErrorRespField. That call has to consume the
         * value, or the next nextFieldIndex call in the loop reads from the wrong position.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                if (fieldIndex == 2 || fieldIndex == 32 || fieldIndex == 40 || fieldIndex == 72) {
                    reader.peek();
                    JsonToken nullToken = JsonToken.NULL;
                }
                fromErrorRespField(gson, reader, fieldIndex);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Emits only the members the ErrorResp base writes; this subclass adds none of its own.
         */
        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            toErrorRespBody(gson, writer, nameWriter);
        }

        // rethrows checked exceptions without declaring them
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Plain bean for extra details: a process token, whether the account is registered, and a list
     * of absent profile items.
     */
    public static class LoginErrorData {
        private String processToken;
        private List<ProfileAbsentBean> profileAbsent;
        private boolean registered;

        public LoginErrorData() {
        }

        public boolean isRegistered() {
            return this.registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        public String getProcessToken() {
            return this.processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public List<ProfileAbsentBean> getProfileAbsent() {
            return this.profileAbsent;
        }

        public void setProfileAbsent(List<ProfileAbsentBean> profileAbsent) {
            this.profileAbsent = profileAbsent;
        }

        /**
         * One absent profile item, with a flag telling whether it is necessary.
         */
        public static class ProfileAbsentBean {
            private boolean necessary;
            private String profile;

            public ProfileAbsentBean() {
            }

            public boolean isNecessary() {
                return this.necessary;
            }

            public void setNecessary(boolean necessary) {
                this.necessary = necessary;
            }

            public String getProfile() {
                return this.profile;
            }

            public void setProfile(String profile) {
                this.profile = profile;
            }
        }
    }

    /**
     * Reply envelope; parseData uses data only when success is true and data is non-null.
     */
    public static class SmsLoginResponse {
        public SmsLoginResult data;
        public SmsLoginError error;
        public boolean success;

        public SmsLoginResponse() {
        }

        /**
         * Returns the raw success flag, which is false when the JSON lacks the member or sends
         * null for it.
         */
        public boolean loginSuccess() {
            return this.success;
        }

        /**
         * Same object walk as SmsLoginError.fromJson; the per-member dispatch is in fromJsonField
         * below.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                int notNull;
                // The token is peeked once up front, so each branch knows whether to read a value
                // or consume a null.
                if (reader.peek() != JsonToken.NULL) {
                    notNull = 1;
                } else {
                    notNull = 0;
                }
                // Index 97 fills data, 135 fills success and 151 fills error; any other index has
                // its value skipped, so unknown members do not break the parse. Example: index 135
                // with value true sets success to true, while index 42 with value 1 just skips the
                // 1.
                if (fieldIndex != 97) {
                    if (fieldIndex != 135) {
                        if (fieldIndex != 151) {
                            reader.skipValue();
                            return;
                        }
                        if (notNull != 0) {
                            error = gson.getAdapter(SmsLoginError.class).read(reader);
                            return;
                        }
                        error = null;
                        reader.nextNull();
                        return;
                    }
                    if (notNull != 0) {
                        // The adapter's Boolean is unboxed into the primitive field.
                        success = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    // A null success is consumed but leaves the field as it was, unlike data and
                    // error, which are set to null.
                    reader.nextNull();
                    return;
                }
                if (notNull != 0) {
                    data = gson.getAdapter(SmsLoginResult.class).read(reader);
                    return;
                }
                data = null;
                reader.nextNull();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // success is written first and unconditionally, under the name the NameWriter
                // gives index 135, so even a default false appears in the output.
                nameWriter.writeName(writer, 135);
                writer.value(success);
                if ((Object) this != this.error) {
                    nameWriter.writeName(writer, 151);
                    Class<SmsLoginError> errorClass = SmsLoginError.class;
                    SmsLoginError error = this.error;
                    AdapterResolver.getAdapterFor(gson, errorClass, error).write(writer, error);
                }
                if ((Object) this != this.data) {
                    nameWriter.writeName(writer, 97);
                    Class<SmsLoginResult> dataClass = SmsLoginResult.class;
                    SmsLoginResult data = this.data;
                    AdapterResolver.getAdapterFor(gson, dataClass, data).write(writer, data);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // rethrows checked exceptions without declaring them
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Request body holding the password, country, birthday and process token, plus the device
     * context, a timestamp and a signature.
     */
    public static class LoginParam extends INetParam {
        public long timestamp;
        public String password;
        public String country;
        @NoSign
        public DeviceContext context;
        public String processToken;
        public String birthday;
        @NoSign
        public String sign;

        public LoginParam(String password, String country, String birthday, String processToken) {
            // The timestamp is taken at construction, so a LoginParam built early and sent later
            // carries the earlier time.
            this.timestamp = System.currentTimeMillis();
            this.password = password;
            this.country = country;
            this.context = DeviceContext.getInstance(BaseApp.mContext);
            this.processToken = processToken;
            this.birthday = birthday;
            // Must stay last: signWithAnnotation reads this object, so every field has to hold its
            // final value first. Moving this line up would sign unset fields.
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        /**
         * The URL is derived from getOpID, so changing the op id also changes where the request
         * goes.
         */
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(this.getOpID());
        }

        public int getOpID() {
            return 3000085;
        }
    }
}
