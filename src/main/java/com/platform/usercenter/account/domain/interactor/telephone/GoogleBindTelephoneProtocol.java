/*
 * Declares the request and response types for a phone-binding call, and lets the protocol turn the
 * returned JSON text into a response object. The param sets its fields and a timestamp, then
 * computes an MD5 sign over itself, and derives its URL from a fixed op id. parseData builds a
 * response with a default Gson, and getParserResult returns whatever parseData last stored. The
 * response nests an error, and the error nests bind data. Each of these three types also reads and
 * writes itself through int indexes that IndexReader and NameWriter pair with JSON field names,
 * and the adapter classes call these methods.
 */
package com.platform.usercenter.account.domain.interactor.telephone;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

public class GoogleBindTelephoneProtocol
        extends SecurityProtocol<GoogleBindTelephoneProtocol.GoogleBindPhoneResponse> {

    /**
     * Set only by parseData and read back by getParserResult; it is null until parseData assigns
     * it.
     */
    private GoogleBindPhoneResponse mResult;

    @Override
    public void sendRequestByJson(int reqId, INetParam param, INetResult<GoogleBindPhoneResponse> resultCallBack) {
        // Adds nothing to the parent's behavior; the override only fixes the callback's result
        // type to the response class.
        super.sendRequestByJson(reqId, param, resultCallBack);
    }

    @Override
    protected GoogleBindPhoneResponse getParserResult() {
        return mResult;
    }

    @Override

    public void parseData(String data) {
        try {
            Gson gson = new Gson();
            // Builds a new Gson on every call and maps the whole response text onto a new response
            // object, which replaces any earlier result.
            this.mResult = gson.fromJson(data, GoogleBindPhoneResponse.class);
        } catch (Exception e) {
        }
    }

    /**
     * Description :  请求参数
     */

    public static class GoogleBindPhoneParam extends INetParam {
        public String processToken;
        public String validateCode;
        public boolean unbindConfirmed;
        /**
         * Set in the constructor before the sign is computed, so two params built at different
         * moments carry different timestamps and signs.
         */
        public long timestamp;
        /**
         * This is the one field excluded from signing, and it is still null while the constructor
         * computes the sign.
         */
        @NoSign
        public String sign;

        public GoogleBindPhoneParam(String processToken, String validateCode, boolean unbindConfirmed) {
            this.processToken = processToken;
            this.validateCode = validateCode;
            this.unbindConfirmed = unbindConfirmed;
            // The timestamp has to be assigned before the next line, because the sign is computed
            // from this object as it stands at that moment. Fields changed after construction are
            // not reflected in sign.
            this.timestamp = System.currentTimeMillis();
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            // The URL comes from getOpID, so changing the op id also changes the endpoint.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000081;
        }
    }

    /**
     * Description : 响应参数
     */

    public static class GoogleBindPhoneResponse {

        /**
         * Stays false when the JSON value is null or the field is absent, because readJsonField
         * does not assign it in either case.
         */
        public boolean success;

        public GoogleBindPhoneError error;

        public String data;

        /**
         * Reports the success flag alone; error and data are not consulted.
         */
        public boolean loginSuccess() {
            return success;
        }

        /**
         * IndexReader turns each field name into an int, and readJsonField consumes that field's
         * value. The loop only advances because every branch reads or skips exactly one value. Any
         * reader failure, checked IOException included, leaves through rethrow.
         */
        public void readJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    readJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // The index identifies the JSON field name
        protected void readJsonField(Gson gson, JsonReader reader, int index) {
            try {
                // peek does not consume anything, so each branch below still has to read or skip
                // the value itself.
                boolean notNull = reader.peek() != JsonToken.NULL;
                switch (index) {
                    // The string field paired with index 97. A boolean token is stored as its text
                    // (true becomes "true"), other scalars go through nextString, and JSON null
                    // clears the field once nextNull consumes it.
                    case 97:
                        if (notNull) {
                            if (reader.peek() == JsonToken.BOOLEAN) {
                                data = Boolean.toString(reader.nextBoolean());
                            } else {
                                data = reader.nextString();
                            }
                        } else {
                            data = null;
                            reader.nextNull();
                        }
                        return;
                    case 135:
                        if (notNull) {
                            // Uses the Boolean adapter of the given Gson. The notNull check keeps
                            // a null result away from the unboxing into the primitive.
                            success = gson.getAdapter(Boolean.class).read(reader);
                        } else {
                            // JSON null leaves success at its current value instead of resetting
                            // it.
                            reader.nextNull();
                        }
                        return;
                    case 151:
                        if (notNull) {
                            // The nested error object is parsed by whatever adapter this Gson
                            // holds for the error type.
                            error = gson.getAdapter(GoogleBindPhoneError.class).read(reader);
                        } else {
                            error = null;
                            reader.nextNull();
                        }
                        return;
                    default:
                        // Unknown indexes are skipped, so extra fields in the payload do not stop
                        // parsing.
                        reader.skipValue();
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Writes the braces around writeJsonBody, so an override of the body still ends up inside
         * one object.
         */
        public void writeJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                writeJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void writeJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // success is always written, even when false. error and data are written only when
                // non-null, so nulls are left out rather than emitted as JSON null. Output order
                // is success, error, data.
                nameWriter.writeName(writer, 135);
                writer.value(success);
                if (error != null) {
                    nameWriter.writeName(writer, 151);
                    GoogleBindPhoneError value = this.error;
                    AdapterResolver.getAdapterFor(gson, GoogleBindPhoneError.class, value).write(writer, value);
                }
                if (data != null) {
                    nameWriter.writeName(writer, 97);
                    writer.value(data);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Description : 异常信息
     */
    public static class GoogleBindPhoneError extends CommonResponse.ErrorResp {
        /**
         * 谷歌账号已解绑
         */
        public static final String GOOGLE_BIND_ERROR_UNTIED = "1120225";

        /**
         * Filled from the field with index 51; it is null when that field is missing or JSON null.
         */
        public BindErrorData errorData;

        public void readJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    readJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Fields not declared here are read by the parent class
        protected void readJsonField(Gson gson, JsonReader reader, int index) {
            // The loop body runs once for every index.
            try {
                boolean notNull;
                do {
                    notNull = reader.peek() != JsonToken.NULL;
                } while (false);
                // Every index except 51 goes to the parent's reader, which decides how the
                // remaining names, unknown ones included, are handled.
                if (index != 51) {
                    readErrorRespField(gson, reader, index);
                    return;
                }
                if (notNull) {
                    errorData = gson.getAdapter(BindErrorData.class).read(reader);
                } else {
                    errorData = null;
                    reader.nextNull();
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        public void writeJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                writeJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void writeJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // errorData is written before the parent's fields, so its name comes first in the
                // object. When it is null it is omitted entirely.
                if (errorData != null) {
                    nameWriter.writeName(writer, 51);
                    BindErrorData value = this.errorData;
                    AdapterResolver.getAdapterFor(gson, BindErrorData.class, value).write(writer, value);
                }
                // The parent's fields are written into the same object, so writeJson's braces
                // enclose both sets.
                writeErrorRespBody(gson, writer, nameWriter);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


    /**
     * 绑定异常信息
     */
    public static class BindErrorData {
        private String avatar;
        private String userName;
        private String accountName;
        /**
         * Stays 0 when the JSON value is null or missing, because readJsonField leaves it
         * unassigned then.
         */
        private long registerTime;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public long getRegisterTime() {
            return registerTime;
        }

        public void setRegisterTime(long registerTime) {
            this.registerTime = registerTime;
        }

        /**
         * Uses the same loop as the response's readJson: each name becomes an index, and
         * readJsonField consumes one value per name.
         */
        public void readJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    readJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // The index identifies the JSON field name
        protected void readJsonField(Gson gson, JsonReader reader, int index) {
            try {
                boolean notNull = reader.peek() != JsonToken.NULL;
                switch (index) {
                    case 20:
                        if (notNull) {
                            // The Long adapter yields a boxed value that is unboxed into the
                            // primitive. The notNull check keeps JSON null from reaching that
                            // unboxing.
                            registerTime = gson.getAdapter(Long.class).read(reader);
                        } else {
                            reader.nextNull();
                        }
                        return;
                    case 68:
                        if (notNull) {
                            // The three strings follow the same rule as the response's data: a
                            // boolean token becomes "true" or "false", and null clears the field.
                            if (reader.peek() == JsonToken.BOOLEAN) {
                                avatar = Boolean.toString(reader.nextBoolean());
                            } else {
                                avatar = reader.nextString();
                            }
                        } else {
                            avatar = null;
                            reader.nextNull();
                        }
                        return;
                    case 147:
                        if (notNull) {
                            if (reader.peek() == JsonToken.BOOLEAN) {
                                accountName = Boolean.toString(reader.nextBoolean());
                            } else {
                                accountName = reader.nextString();
                            }
                        } else {
                            accountName = null;
                            reader.nextNull();
                        }
                        return;
                    case 175:
                        if (notNull) {
                            if (reader.peek() == JsonToken.BOOLEAN) {
                                userName = Boolean.toString(reader.nextBoolean());
                            } else {
                                userName = reader.nextString();
                            }
                        } else {
                            userName = null;
                            reader.nextNull();
                        }
                        return;
                    default:
                        reader.skipValue();
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        public void writeJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                writeJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void writeJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                if (avatar != null) {
                    nameWriter.writeName(writer, 68);
                    writer.value(avatar);
                }
                if (userName != null) {
                    nameWriter.writeName(writer, 175);
                    writer.value(userName);
                }
                if (accountName != null) {
                    nameWriter.writeName(writer, 147);
                    writer.value(accountName);
                }
                // registerTime is always written, 0 included, while the three strings are omitted
                // when null. Output order is avatar, userName, accountName, registerTime.
                nameWriter.writeName(writer, 20);
                // Boxed to Long so it can be passed both to the adapter lookup and to write.
                Long value = registerTime;
                AdapterResolver.getAdapterFor(gson, long.class, value).write(writer, value);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Throws a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
