/*
 * Sends the one-key SMS verification-code request and turns its JSON reply into an
 * OnekeySmsVerifyCodeResponse. OnekeySmsVerifyCodeParam builds and signs the request body, and it
 * takes its URL from its op ID. parseData parses the reply with Gson and keeps it in mResult for
 * getParserResult. When the reply reports success and carries data, parseData also writes that
 * login data to the database. The response, error and error-data types each read themselves member
 * by member from a JsonReader, using integer keys from an IndexReader, and write back through a
 * NameWriter; the separate type adapters call into these methods.
 */
package com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode;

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

/**
 * 一键登录部分                                       两步验证 = 验证码验证
 */

public class OnekeySmsVerifyCodeProtocol extends SecurityProtocol<OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse> {

    /**
     * Result of the latest parseData call, shared with getParserResult. It is null before any
     * reply is parsed and after a reply that fails to parse.
     */
    private OnekeySmsVerifyCodeResponse mResult;

    @Override
    public void sendRequestByJson(int requestType, INetParam params, INetResult<OnekeySmsVerifyCodeResponse> callBack) {
        super.sendRequestByJson(requestType, params, callBack);
    }

    /**
     * Returns whatever parseData last stored, so it must run after parseData for the current reply
     * or it hands back a stale or null result.
     */
    @Override
    protected OnekeySmsVerifyCodeResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        try {
            // A reply that is the JSON literal null makes Gson return null here without throwing,
            // so the null check below treats it the same as a parse failure.
            mResult = new Gson().fromJson(data, OnekeySmsVerifyCodeResponse.class);
        } catch (Exception e) {
            // a malformed response yields no result
            mResult = null;
        }
        // Only a response whose success flag is true and that carries data is persisted; a failed,
        // empty or unparsable reply leaves the database untouched.
        if (mResult != null && mResult.loginSuccess() && mResult.data != null) {
            AccountProxyFactoryManager.getInstance().provideLoginResultProxy().writeToDatabase(BaseApp.mContext, mResult.data.copy(), GlobalReqPackageManager.getInstance().getReqAppInfo());
        }
    }

    /**
     * Request body for the verification step: the four constructor values plus device context, a
     * creation timestamp and an MD5 signature. The URL and op ID are fixed for this request.
     */
    public static class OnekeySmsVerifyCodeParam extends INetParam {

        public String processToken;
        public String validateCode;
        public String validateProcessToken;
        public String validateTicketNo;

        @NoSign
        public DeviceContext context;
        /**
         * Milliseconds since the epoch, taken at construction, so a param built early and sent
         * later carries its build time rather than its send time.
         */
        public long timestamp;
        @NoSign
        public String sign;

        public OnekeySmsVerifyCodeParam(String processToken, String validateCode, String validateProcessToken, String validateTicketNo) {
            this.processToken = processToken;
            this.validateCode = validateCode;
            this.validateProcessToken = validateProcessToken;
            this.validateTicketNo = validateTicketNo;
            // Device context and timestamp are assigned before the signature, so they are already
            // present on the object handed to the signing helper.
            context = DeviceContext.getInstance(BaseApp.mContext);
            timestamp = System.currentTimeMillis();
            // The signature must be computed last because signWithAnnotation reads this object; a
            // field assigned after this line would not affect it. Its output is hashed into the
            // hex string that is sent.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            // The URL is derived from getOpID, so changing the op ID also changes the endpoint.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000084;
        }
    }

    /**
     * Parsed reply: a success flag, the login data when verification succeeds, and error details
     * otherwise.
     */
    public static class OnekeySmsVerifyCodeResponse {
        public SmsLoginResult data;
        public OnekeySmsVerifyCodeResponseError error;
        public boolean success;

        /**
         * Only the success flag decides the result; data may still be null when it is true, which
         * parseData checks separately.
         */
        public boolean loginSuccess() {
            return this.success;
        }

        /**
         * Reads one JSON object: the IndexReader turns each member name into an integer key, and
         * fromJsonField handles that member until the object ends. Any exception, including the
         * checked IOException from the reader, leaves through rethrow with its type unchanged.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        /**
         * Key 97 fills data, 135 fills success and 151 fills error. Any other key has its value
         * skipped, so unknown members don't stop parsing. Nested objects are read with whatever
         * adapter the Gson instance returns for their class.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                boolean notNull = reader.peek() != JsonToken.NULL;
                if (index == 97) {
                    if (notNull) {
                        data = gson.getAdapter(SmsLoginResult.class).read(reader);
                    } else {
                        data = null;
                        reader.nextNull();
                    }
                } else if (index == 135) {
                    if (notNull) {
                        success = gson.getAdapter(Boolean.class).read(reader);
                    } else {
                        // A JSON null for success is consumed and leaves the field at its previous
                        // value, false on a new instance, instead of unboxing a null Boolean.
                        reader.nextNull();
                    }
                } else if (index == 151) {
                    if (notNull) {
                        error = gson.getAdapter(OnekeySmsVerifyCodeResponseError.class).read(reader);
                    } else {
                        error = null;
                        reader.nextNull();
                    }
                } else {
                    reader.skipValue();
                }
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        /**
         * Writes the object braces and lets toJsonBody emit the members in the order success,
         * error, data.
         */
        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // success is always written first; as a primitive it has no null case.
                nameWriter.writeName(writer, 135);
                writer.value(success);
                if ((Object) this != error) {
                    nameWriter.writeName(writer, 151);
                    AdapterResolver.getAdapterFor(gson, OnekeySmsVerifyCodeResponseError.class, error).write(writer, error);
                }
                if ((Object) this != data) {
                    nameWriter.writeName(writer, 97);
                    AdapterResolver.getAdapterFor(gson, SmsLoginResult.class, data).write(writer, data);
                }
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        // throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original exception, such as an
            // IOException, reaches the caller unwrapped. The RuntimeException return type only
            // lets callers write throw rethrow(ex).
            throw (T) thrown;
        }
    }

    /**
     * Error part of the reply, extending CommonResponse.ErrorResp with errorData. The constants
     * are error codes and the redirect-type values described on redirectType.
     */
    public static class OnekeySmsVerifyCodeResponseError extends CommonResponse.ErrorResp {

        /**
         * 需要再次校验
         */
        public static final String NEED_SECORD_VERIFY = "1120400";
        /**
         * 用户不存在
         */
        public static final String USER_NOT_EXIT = "3031";


        /**
         * 不能跳转
         */
        public static final String LOGN_TIME_NOT_ACTION = "1120202";

        /**
         * 跳转到WebView
         */
        public static final String KEY_REDIRECTTYPE_WEBVIEW = "WEBVIEW";

        /**
         * 跳转到浏览器
         */
        public static final String KEY_REDIRECTTYPE_BROWSER = "BROWSER";

        public OnekeySmsVerifyCodeErrorData errorData;

        /**
         * Same object loop as the response, but fromJsonField passes the members it does not
         * handle itself to the base class reader.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        /**
         * Key 51 is read here. Values for keys 15, 58, 125, 131 and 148 are skipped; any other
         * key goes to the base class reader.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                // Every branch returns, so the loop body runs once per member.
                while (true) {
                    boolean notNull = reader.peek() != JsonToken.NULL;
                    if (index == 51) {
                        if (notNull) {
                            errorData = gson.getAdapter(OnekeySmsVerifyCodeErrorData.class).read(reader);
                        } else {
                            errorData = null;
                            reader.nextNull();
                        }
                        return;
                    }
                    if (index != 15 && index != 58 && index != 125 && index != 131 && index != 148) {
                        fromErrorRespField(gson, reader, index);
                        return;
                    }
                    // skipValue consumes the whole value, nested objects included, so the reader
                    // stays positioned on the next member.
                    reader.skipValue();
                    return;
                }
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                if ((Object) this != errorData) {
                    nameWriter.writeName(writer, 51);
                    AdapterResolver.getAdapterFor(gson, OnekeySmsVerifyCodeErrorData.class, errorData).write(writer, errorData);
                }
                // errorData is written before the base fields, so in the output it precedes
                // everything toErrorRespBody emits.
                toErrorRespBody(gson, writer, nameWriter);
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        // throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Redirect details carried by an error: where to send the user, how to open the address, and a
     * process token. They are read and written under keys 95, 116 and 184.
     */
    public static class OnekeySmsVerifyCodeErrorData {

        private String redirectUrl; //跳转地址
        private String redirectType; // 跳转类型："WEBVIEW"：跳转到WebView；"BROWSER"：跳转到浏览器
        private String processToken; // 登录成功token

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getRedirectType() {
            return redirectType;
        }

        public void setRedirectType(String redirectType) {
            this.redirectType = redirectType;
        }

        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                boolean notNull = reader.peek() != JsonToken.NULL;
                if (index == 95) {
                    if (notNull) {
                        // A JSON boolean is accepted and stored as its text, so true becomes
                        // "true". nextString returns numbers as text and throws for objects or
                        // arrays. The same rule applies to the other two members below.
                        redirectUrl = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
                    } else {
                        redirectUrl = null;
                        reader.nextNull();
                    }
                } else if (index == 116) {
                    if (notNull) {
                        redirectType = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
                    } else {
                        redirectType = null;
                        reader.nextNull();
                    }
                } else if (index == 184) {
                    if (notNull) {
                        processToken = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
                    } else {
                        processToken = null;
                        reader.nextNull();
                    }
                } else {
                    // Members with any other key are skipped whole, so extra server fields leave
                    // the three values unchanged.
                    reader.skipValue();
                }
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        /**
         * Members are written in the order processToken, redirectUrl, redirectType.
         * JsonWriter.value given a null String passes it on to nullValue.
         */
        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                if ((Object) this != processToken) {
                    nameWriter.writeName(writer, 184);
                    writer.value(processToken);
                }
                if ((Object) this != redirectUrl) {
                    nameWriter.writeName(writer, 95);
                    writer.value(redirectUrl);
                }
                if ((Object) this != redirectType) {
                    nameWriter.writeName(writer, 116);
                    writer.value(redirectType);
                }
            } catch (Throwable ex) {
                throw rethrow(ex);
            }
        }

        // throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
