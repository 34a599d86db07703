/*
 * Sends a phone verification-code request and turns the JSON reply into a response object.
 * VerificationCodeParam fills its fields, stamps the current time and signs itself in its
 * constructor, then derives its URL from its operation id. parseData fills mResult with a plain
 * Gson, and getParserResult hands that result to the SecurityProtocol base. Each nested model also
 * has fromJson and toJson methods that walk its fields by integer index through IndexReader and
 * NameWriter. The matching TypeAdapter classes call these methods, and nested objects are read
 * through gson.getAdapter.
 */
package com.platform.usercenter.account.domain.interactor.VerificationCode;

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

@SuppressWarnings("unused")
public class GoogleTelephoneCodeProtocol extends
        SecurityProtocol<GoogleTelephoneCodeProtocol.TelephoneVerificationCodeResponse> {
    /**
     * Set only by parseData and returned as is by getParserResult; it stays null until a reply has
     * been parsed.
     */
    private TelephoneVerificationCodeResponse mResult;

    @Override
    public void sendRequestByJson(int flag, INetParam param,
                           INetResult<TelephoneVerificationCodeResponse> listener) {
        super.sendRequestByJson(flag, param, listener);
    }

    @Override protected TelephoneVerificationCodeResponse getParserResult() {
        return mResult;
    }

    @Override public void parseData(String response) {
        // A new Gson with default settings is built for each reply, and no adapters are registered
        // on it here.
        Gson gson = new Gson();
        try {
            mResult = gson.fromJson(response, TelephoneVerificationCodeResponse.class);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unused")
    public static class VerificationCodeParam extends INetParam {
        public String processToken;
        public String mobile;
        public String countryCallingCode;
        public String captchaTicket;
        /**
         * Set from System.currentTimeMillis before signing, so each new param carries its own
         * creation time.
         */
        public long timestamp;

        @NoSign
        public String sign;


        public VerificationCodeParam(String processToken, String mobile,
                                     String countryCallingCode, String captchaTicket) {
            super();
            this.processToken = processToken;
            this.mobile = mobile;
            this.countryCallingCode = countryCallingCode;
            this.captchaTicket = captchaTicket;
            timestamp = System.currentTimeMillis();
            // Runs after every other field is assigned because the whole object is passed to
            // UCSignHelper.signWithAnnotation. Changing a field afterward leaves sign as it was
            // computed before the change.
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            // The HTTPS mobile URL is looked up from getOpID's value rather than stored in the
            // param.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000082;
        }


    }

    /**
     * Reply model with a success flag, a data object and an error object. It can be filled by Gson
     * in parseData or by the index-based methods below.
     */
    public static class TelephoneVerificationCodeResponse {

        public TelephoneVerificationRusult data;
        public boolean success;
        public VerificationCodeError error;


        public boolean loginSuccess() {
            // Returns the raw success flag without checking data or error.
            return success;
        }

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                // Each pass gets one integer field index from indexReader and lets fromJsonField
                // consume that field's value. The loop stops when hasNext reports no more fields.
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                // Peeked once before branching, so a JSON null can be consumed with nextNull
                // instead of being handed to an adapter.
                boolean hasValue = reader.peek() != JsonToken.NULL;
                // Index 97 holds data, 135 holds success and 151 holds error. Any other index is
                // skipped with skipValue, so unknown fields do not break parsing.
                if (fieldIndex == 97) {
                    if (hasValue) {
                        data = gson.getAdapter(TelephoneVerificationRusult.class).read(reader);
                        return;
                    }
                    data = null;
                    reader.nextNull();
                } else if (fieldIndex == 135) {
                    if (hasValue) {
                        // Read as a boxed Boolean and unboxed into the primitive field.
                        success = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    // A null success is consumed but the field keeps its value, which is false on
                    // a new object, so {"success":null} reads as success false.
                    reader.nextNull();
                } else if (fieldIndex == 151) {
                    if (hasValue) {
                        error = gson.getAdapter(VerificationCodeError.class).read(reader);
                        return;
                    }
                    error = null;
                    reader.nextNull();
                } else {
                    // Unknown fields are skipped whole, nested objects included.
                    reader.skipValue();
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // Output order is success, then error, then data. nameWriter writes each name from
                // the same index the reader uses for that field.
                nameWriter.writeFieldName(writer, 135);
                writer.value(success);
                // Compares with this, not null, so the field is always written.
                if ((Object) this != this.error) {
                    nameWriter.writeFieldName(writer, 151);
                    VerificationCodeError value = this.error;
                    // AdapterResolver picks the adapter from both the declared class and the value
                    // itself.
                    AdapterResolver.getAdapterFor(gson, VerificationCodeError.class, value).write(writer, value);
                }
                if ((Object) this != this.data) {
                    nameWriter.writeFieldName(writer, 97);
                    TelephoneVerificationRusult value = this.data;
                    AdapterResolver.getAdapterFor(gson, TelephoneVerificationRusult.class, value).write(writer, value);
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        // Rethrows the exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original Throwable, checked or not,
            // propagates unchanged. The RuntimeException return type only lets callers write
            // throw, so the compiler sees that path end.
            throw (T) thrown;
        }
    }

    /**
     * Success payload holding the code length as a string; the index-based reader also accepts a
     * number or a boolean for it.
     */
    public static class TelephoneVerificationRusult {
        public String codeLength;

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean hasValue = reader.peek() != JsonToken.NULL;
                // Only index 63, codeLength, is read, and every other field's value is skipped.
                if (fieldIndex != 63) {
                    reader.skipValue();
                    return;
                }
                if (hasValue) {
                    // A string or number token is taken as text by nextString, and a boolean
                    // becomes its text. For example, {"codeLength":6} gives "6" and
                    // {"codeLength":true} gives "true". An object or array makes nextString throw,
                    // and that exception is rethrown.
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        codeLength = reader.nextString();
                        return;
                    }
                    codeLength = Boolean.toString(reader.nextBoolean());
                    return;
                }
                codeLength = null;
                reader.nextNull();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // Compares with this, not null, so the field is always written.
                if ((Object) this != codeLength) {
                    nameWriter.writeFieldName(writer, 63);
                    // A null codeLength is written as JSON null, because JsonWriter.value(String)
                    // writes null for a null argument.
                    writer.value(codeLength);
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        // Rethrows the exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * 验证码请求错误
     */
    public static class VerificationCodeError extends CommonResponse.ErrorResp {
        public static final String GOOGLE_PHONE_NEED_IMAGE_CODE = "1112604";
        /**
         * Extra error detail read under index 51; the parent ErrorResp fields are read by
         * fromErrorRespField.
         */
        public VerificationCodeErrorData errorData;

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        /**
         * Index 51 reads errorData. Any index other than 51 or 107 goes to fromErrorRespField.
         * Index 107 names a constant, not a field, so its value is skipped.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean hasValue;
                // The loop body runs at most once: it breaks for index 51 and returns on every
                // other path.
                while (true) {
                    hasValue = reader.peek() != JsonToken.NULL;
                    if (fieldIndex == 51) {
                        break;
                    }
                    if (fieldIndex != 107) {
                        // The value is left for the parent's field reader to consume.
                        fromErrorRespField(gson, reader, fieldIndex);
                        return;
                    }
                    reader.skipValue();
                    return;
                }
                if (hasValue) {
                    errorData = gson.getAdapter(VerificationCodeErrorData.class).read(reader);
                    return;
                }
                errorData = null;
                reader.nextNull();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // Compares with this, not null, so the field is always written.
                if ((Object) this != this.errorData) {
                    nameWriter.writeFieldName(writer, 51);
                    VerificationCodeErrorData value = this.errorData;
                    AdapterResolver.getAdapterFor(gson, VerificationCodeErrorData.class, value).write(writer, value);
                }
                // Parent fields are written after errorData, inside the same JSON object that
                // toJson opened.
                toErrorRespBody(gson, writer, nameWriter);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        // Rethrows the exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Error detail carrying a captcha HTML string, read under index 87 the same way codeLength is
     * read.
     */
    public static class VerificationCodeErrorData {
        private String captchaHtml;

        public String getCaptchaHtml() {
            return captchaHtml;
        }

        public void setCaptchaHtml(String captchaHtml) {
            this.captchaHtml = captchaHtml;
        }

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean hasValue = reader.peek() != JsonToken.NULL;
                if (fieldIndex != 87) {
                    reader.skipValue();
                    return;
                }
                if (hasValue) {
                    // Number and string tokens become text through nextString, and true or false
                    // becomes "true" or "false".
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        captchaHtml = reader.nextString();
                        return;
                    }
                    captchaHtml = Boolean.toString(reader.nextBoolean());
                    return;
                }
                captchaHtml = null;
                reader.nextNull();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // Compares with this, not null, so the field is always written.
                if ((Object) this != captchaHtml) {
                    nameWriter.writeFieldName(writer, 87);
                    // A null captchaHtml is written as JSON null by JsonWriter.value(String).
                    writer.value(captchaHtml);
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        // Rethrows the exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
