/*
 * Sends the one-key login request and turns the JSON reply into an OnekeyLoginResponse. parseData
 * parses the body with a plain Gson instance and keeps the result in mResult, which
 * getParserResult hands back. When the reply succeeded and carries data, parseData also writes
 * that data to the database. The nested response, error and error-data types read and write
 * themselves on a JsonReader/JsonWriter, choosing members by integer indices from an IndexReader
 * and writing names through a NameWriter; the OptimizedOnekeyLoginProtocol type adapters call
 * these methods. OnekeyLoginParam builds the signed request body and supplies the operation ID and
 * URL.
 */
package com.platform.usercenter.account.domain.interactor.onekey_login;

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
import com.platform.usercenter.support.db.model.OnekeyLoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

public class OnekeyLoginProtocol extends SecurityProtocol<OnekeyLoginProtocol.OnekeyLoginResponse> {
    /**
     * The last parsed reply, shared by parseData (writer) and getParserResult (reader); it stays
     * null until a parse succeeds.
     */
    private OnekeyLoginResponse mResult;

    /**
     * Behaves exactly as the inherited method and adds no steps of its own.
     */
    @Override
    public void sendRequestByJson(int method, INetParam param, INetResult<OnekeyLoginResponse> netResult) {
        super.sendRequestByJson(method, param, netResult);
    }

    @Override
    protected OnekeyLoginResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        // Any parse failure, such as malformed JSON, is swallowed. Because mResult is not cleared
        // first, a failed parse leaves the earlier value in place (null on the first call).
        try {
            Gson parser = new com.google.gson.Gson();
            mResult = parser.fromJson(data, OnekeyLoginResponse.class);
        } catch (Exception e) {
            //ignore
        }
        // Only a reply with success true and data is persisted; success alone does not guarantee
        // data is non-null.
        if (mResult != null && mResult.loginSuccess() && mResult.data != null) {
            // The stored value is what data.copy() returns, together with the app info of the
            // current request; this happens at most once per parseData call.
            AccountProxyFactoryManager.getInstance().provideLoginResultProxy().writeToDatabase(BaseApp.mContext,mResult.data.copy(), GlobalReqPackageManager.getInstance().getReqAppInfo());
        }    
    }

    /**
     * Detail object of an error reply: four string members, each left null when the member is
     * absent or is JSON null.
     */
    public static class OnekeyLoginErrorData {

        private String processToken;
        private String redirectUrl;
        private String redirectType;
        private String captchaHtml;

        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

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

        public String getCaptchaHtml() {
            return captchaHtml;
        }

        public void setCaptchaHtml(String captchaHtml) {
            this.captchaHtml = captchaHtml;
        }

        /**
         * Expects the reader to sit at the start of an object and leaves it just past the closing
         * brace. Each member's index comes from indexReader and goes to fromJsonField; members
         * missing from the JSON keep their current values.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                // Decided before any value is consumed, so that the null branch can still consume
                // the JSON null token itself.
                boolean notNull = reader.peek() != JsonToken.NULL;
                switch (fieldIndex) {
                    case 87:
                        if (notNull) {
                            // A JSON boolean is stored as text, so true becomes "true"; strings
                            // and numbers go through nextString. An object or array here makes
                            // nextString throw, and that exception is rethrown below.
                            captchaHtml = reader.peek() != JsonToken.BOOLEAN
                                    ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        } else {
                            captchaHtml = null;
                            reader.nextNull();
                        }
                        break;
                    case 95:
                        if (notNull) {
                            redirectUrl = reader.peek() != JsonToken.BOOLEAN
                                    ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        } else {
                            redirectUrl = null;
                            reader.nextNull();
                        }
                        break;
                    case 116:
                        if (notNull) {
                            redirectType = reader.peek() != JsonToken.BOOLEAN
                                    ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        } else {
                            redirectType = null;
                            reader.nextNull();
                        }
                        break;
                    case 184:
                        if (notNull) {
                            processToken = reader.peek() != JsonToken.BOOLEAN
                                    ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                        } else {
                            processToken = null;
                            reader.nextNull();
                        }
                        break;
                    // Indices this class does not model are skipped whole, so unknown members
                    // never stop parsing.
                    default:
                        reader.skipValue();
                        break;
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Wraps toJsonBody in an object's braces. A null member still passes through
         * writer.value(null), which JsonWriter writes as a JSON null, or drops the pending name
         * when serializeNulls is off.
         */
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
                // Uses the same indices as fromJsonField, so an object written here reads back
                // into the same fields.
                nameWriter.writeFieldName(writer, 95);
                writer.value(redirectUrl);
                nameWriter.writeFieldName(writer, 116);
                writer.value(redirectType);
                nameWriter.writeFieldName(writer, 87);
                writer.value(captchaHtml);
                nameWriter.writeFieldName(writer, 184);
                writer.value(processToken);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Error part of a reply. Index 51 fills errorData; every other index goes to the inherited
     * ErrorResp reader and writer.
     */
    public static class OnekeyLoginError extends CommonResponse.ErrorResp {
        private static final String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";

        public OnekeyLoginErrorData errorData;

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean notNull;
                // Decided once per member, before the value is consumed.
                do {
                    notNull = reader.peek() != JsonToken.NULL;
                } while (false);
                // Any other index is read by the superclass, which has to consume the value; the
                // early return stops this method from touching the reader again.
                if (fieldIndex != 51) {
                    fromJsonErrorRespField(gson, reader, fieldIndex);
                    return;
                }
                if (notNull) {
                    // Read through whatever adapter gson resolves for OnekeyLoginErrorData, so the
                    // nested format follows that adapter.
                    errorData = gson.getAdapter(OnekeyLoginErrorData.class).read(reader);
                } else {
                    errorData = null;
                    reader.nextNull();
                }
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
                nameWriter.writeFieldName(writer, 51);
                // The adapter is chosen with errorData as the runtime value, even when errorData
                // is null. The inherited members are written after errorData.
                AdapterResolver.getAdapterFor(gson, OnekeyLoginErrorData.class, errorData).write(writer, errorData);
                toJsonErrorRespBody(gson, writer, nameWriter);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Top-level reply: a success flag, an optional error and the login data; parseData reads all
     * three.
     */
    public static class OnekeyLoginResponse {
        public boolean success;
        public OnekeyLoginError error;
        public OnekeyLoginResult data;

        /**
         * Reports only the flag. data can still be null, which is why parseData checks it
         * separately.
         */
        public boolean loginSuccess() {
            return success;
        }

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean notNull = reader.peek() != JsonToken.NULL;
                switch (fieldIndex) {
                    case 97:
                        if (notNull) {
                            data = gson.getAdapter(OnekeyLoginResult.class).read(reader);
                        } else {
                            data = null;
                            reader.nextNull();
                        }
                        break;
                    case 135:
                        if (notNull) {
                            // The Boolean result is unboxed into the primitive field.
                            success = gson.getAdapter(Boolean.class).read(reader);
                        } else {
                            // A JSON null leaves success unchanged, so a fresh object keeps false.
                            reader.nextNull();
                        }
                        break;
                    case 151:
                        if (notNull) {
                            error = gson.getAdapter(OnekeyLoginError.class).read(reader);
                        } else {
                            error = null;
                            reader.nextNull();
                        }
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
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
                // Members are written in the order success, error, data, which differs from any
                // order in which they were read; JSON object members are unordered, so this is
                // allowed.
                nameWriter.writeFieldName(writer, 135);
                writer.value(success);
                nameWriter.writeFieldName(writer, 151);
                AdapterResolver.getAdapterFor(gson, OnekeyLoginError.class, error).write(writer, error);
                nameWriter.writeFieldName(writer, 97);
                AdapterResolver.getAdapterFor(gson, OnekeyLoginResult.class, data).write(writer, data);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Request body for the one-key login. Each constructor fills the tokens and device context,
     * then computes sign from the filled object as its last step.
     */
    public static class OnekeyLoginParam extends INetParam {

        public String password;
        public String processToken;
        public String validateTicketNo;
        public String validateProcessToken;
        /**
         * Field initializers run before the constructor body, so timestamp already holds its value
         * when sign is computed.
         */
        public long timestamp = System.currentTimeMillis();
        @NoSign
        public DeviceContext context;
        @NoSign
        public String sign;


        /**
         * The variant without a password, so password is still null when the signature is taken.
         */
        public OnekeyLoginParam(String processToken, String validateTicketNo, String validateProcessToken) {
            this.validateTicketNo = validateTicketNo;
            this.validateProcessToken = validateProcessToken;
            this.context = DeviceContext.getInstance(BaseApp.mContext);
            this.processToken = processToken;
            // Must remain the final assignment, because the signature reflects the fields as they
            // are at this moment. A field set after this line would not be covered. sign itself is
            // still null here.
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        public OnekeyLoginParam(String password, String processToken, String validateTicketNo, String validateProcessToken) {
            this.password = password;
            this.validateTicketNo = validateTicketNo;
            this.validateProcessToken = validateProcessToken;
            this.context = DeviceContext.getInstance(BaseApp.mContext);
            this.processToken = processToken;
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            // The URL is derived from getOpID, so changing the operation ID changes the endpoint
            // too.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000088;
        }
    }
}
