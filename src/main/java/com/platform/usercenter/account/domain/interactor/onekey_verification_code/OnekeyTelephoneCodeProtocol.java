/*
 * Defines one server request and its reply. VerificationCodeParam carries the mobile number,
 * calling code, captcha ticket, timestamp and signature, and the inherited SecurityProtocol sends
 * it. The reply text goes to parseData, which uses Gson to parse it into an
 * OnekeyTelephoneCodeResponse. That response is held in mResult until getParserResult returns it.
 * The response nests an error, with optional captcha data, and a result holding a code length and
 * a process token. Each nested type has its own fromJson and toJson methods, called by the adapter
 * classes; they map JSON property names to small int indexes through IndexReader and NameWriter.
 */
package com.platform.usercenter.account.domain.interactor.onekey_verification_code;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

public class OnekeyTelephoneCodeProtocol extends SecurityProtocol<OnekeyTelephoneCodeProtocol.OnekeyTelephoneCodeResponse> {
    /**
     * Written by parseData and returned by getParserResult; it is null until a parse has assigned
     * it.
     */
    private OnekeyTelephoneCodeResponse mResult;

    @Override
    public void sendRequestByJson(int requestCode, INetParam param, INetResult<OnekeyTelephoneCodeResponse> callback) {
        // Passes all three arguments straight to SecurityProtocol.
        super.sendRequestByJson(requestCode, param, callback);
    }

    @Override
    protected OnekeyTelephoneCodeResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String result) {

        try {
            Gson gson = new Gson();
            // Gson returns null for an empty string, so mResult can be set to null without any
            // exception being thrown.
            OnekeyTelephoneCodeResponse response = gson.fromJson(result, OnekeyTelephoneCodeResponse.class);
            mResult = response;
        } catch (Exception e) {

        }

    }

    /**
     * Top-level reply with a success flag and nested error and data objects. It is filled in place
     * as properties arrive and written back in a fixed order.
     */
    public static class OnekeyTelephoneCodeResponse {
        public boolean success;

        public OnekeyTelephoneCodeError error;

        public OnekeyTelephoneCodeRusult data;

        /**
         * Looks only at the success flag; error and data are not consulted.
         */
        public boolean loginSuccess() {
            return success;
        }

        /**
         * Expects the reader to be at the start of an object. readIndex consumes each property
         * name and returns the int that fromJsonField dispatches on, so the value is the next
         * token. Keys may come in any order, and a repeated key overwrites the earlier value.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                // Peeked before dispatch so that a JSON null can be consumed with nextNull rather
                // than handed to an adapter.
                boolean notNull = reader.peek() != JsonToken.NULL;
                if (index != 97) {
                    if (index != 135) {
                        if (index != 151) {
                            // Unrecognised indexes are skipped whole, so extra properties, even
                            // nested objects or arrays, do not stop the parse.
                            reader.skipValue();
                            return;
                        }
                        if (notNull) {
                            error = gson.getAdapter(OnekeyTelephoneCodeError.class).read(reader);
                            return;
                        }
                        error = null;
                        reader.nextNull();
                        return;
                    }
                    if (notNull) {
                        // The boxed Boolean is unboxed here; this branch runs only for a non-null
                        // token.
                        success = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    // A null success leaves the field as it was (false on a new instance), whereas
                    // a null error or data resets that field to null.
                    reader.nextNull();
                    return;
                }
                if (notNull) {
                    data = gson.getAdapter(OnekeyTelephoneCodeRusult.class).read(reader);
                    return;
                }
                data = null;
                reader.nextNull();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * toJsonBody writes only names and values; the enclosing braces are added here.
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
                // success is written first under index 135, the same index fromJsonField reads it
                // from, so a written object reads back into the same fields.
                nameWriter.writeName(writer, 135);
                writer.value(success);
                if ((Object) this != this.error) {
                    nameWriter.writeName(writer, 151);
                    Class<OnekeyTelephoneCodeError> type = OnekeyTelephoneCodeError.class;
                    OnekeyTelephoneCodeError error = this.error;
                    // AdapterResolver chooses the adapter from gson using both the declared type
                    // and the current value.
                    AdapterResolver.getAdapterFor(gson, type, error).write(writer, error);
                }
                if ((Object) this != this.data) {
                    // data goes under index 97, matching the read side.
                    nameWriter.writeName(writer, 97);
                    Class<OnekeyTelephoneCodeRusult> type = OnekeyTelephoneCodeRusult.class;
                    OnekeyTelephoneCodeRusult data = this.data;
                    AdapterResolver.getAdapterFor(gson, type, data).write(writer, data);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows checked exceptions from the JSON streams without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Error body built on the shared ErrorResp. It adds errorData and leaves every other property
     * to the ErrorResp read and write helpers.
     */
    public static class OnekeyTelephoneCodeError extends CommonResponse.ErrorResp {
        public final static String GOOGLE_PHONE_NEED_IMAGE_CODE = "1112604"; // 发手机验证码之前需要拉取图形验证码
        /**
         * {
         * "captchaHtml": "验证码图片的HTML5字符串"
         * }
         */
        public VerificationCodeErrorData errorData;

        /**
         * Same loop as the response class: readIndex consumes each name, and each value is handled
         * by fromJsonField.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Index 51 fills errorData, index 107 is skipped, and any other index falls through to the
         * parent's handler.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                boolean notNull;
                // Index 107 names a constant, not a field, so its value is skipped; every index
                // leaves the loop on its first pass.
                while (true) {
                    notNull = reader.peek() != JsonToken.NULL;
                    if (index == 51) {
                        break;
                    }
                    if (index != 107) {
                        // fields not declared here are read by ErrorResp
                        fromJsonErrorRespField(gson, reader, index);
                        return;
                    }
                    reader.skipValue();
                    return;
                }
                // Reached only by the break for index 51, using the notNull value peeked on that
                // same pass.
                if (notNull) {
                    errorData = gson.getAdapter(VerificationCodeErrorData.class).read(reader);
                    return;
                }
                errorData = null;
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

        /**
         * errorData is written before the inherited properties from toJsonErrorRespBody, all
         * inside the braces added by toJson.
         */
        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                if ((Object) this != this.errorData) {
                    nameWriter.writeName(writer, 51);
                    Class<VerificationCodeErrorData> type = VerificationCodeErrorData.class;
                    VerificationCodeErrorData errorData = this.errorData;
                    AdapterResolver.getAdapterFor(gson, type, errorData).write(writer, errorData);
                }
                toJsonErrorRespBody(gson, writer, nameWriter);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows checked exceptions from the JSON streams without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    /**
     * Single-property payload; on read, every key other than index 87 is skipped.
     */
    public static class VerificationCodeErrorData {
        /**
         * 验证码图片的HTML5字符串
         */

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
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                boolean notNull = reader.peek() != JsonToken.NULL;
                // Only index 87 maps to captchaHtml.
                if (index != 87) {
                    reader.skipValue();
                    return;
                }
                if (notNull) {
                    // A JSON boolean is stored as its text, so {"captchaHtml": true} gives "true".
                    // nextString also returns numbers as text, and it throws on an object or
                    // array.
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        captchaHtml = reader.nextString();
                        return;
                    }
                    captchaHtml = Boolean.toString(reader.nextBoolean());
                    return;
                }
                captchaHtml = null;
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
                // Written under index 87, the same index fromJsonField reads, so the value
                // survives a write and read round trip.
                if ((Object) this != captchaHtml) {
                    nameWriter.writeName(writer, 87);
                    writer.value(captchaHtml);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows checked exceptions from the JSON streams without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Success payload carrying the code length and the process token.
     */
    public static class OnekeyTelephoneCodeRusult {
        /**
         * Defaults to 0 and keeps that value when the property is absent or null.
         */
        public int codeLength;

        /**
         * 连续验证码 token
         */
        public String processToken;

        public OnekeyTelephoneCodeRusult() {
        }

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Index 63 maps to codeLength, index 184 maps to processToken, and any other index is
         * skipped.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                boolean notNull = reader.peek() != JsonToken.NULL;
                if (index != 63) {
                    if (index != 184) {
                        reader.skipValue();
                        return;
                    }
                    if (notNull) {
                        // As with captchaHtml, a boolean token becomes "true" or "false" and other
                        // scalars are read as text.
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            processToken = reader.nextString();
                            return;
                        }
                        processToken = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    processToken = null;
                    reader.nextNull();
                    return;
                }
                if (notNull) {
                    try {
                        // nextInt accepts an int-valued number or numeric string. A value such as
                        // 6.5 or "abc" throws NumberFormatException, which is wrapped in
                        // JsonSyntaxException so callers see Gson's usual parse error.
                        codeLength = reader.nextInt();
                        return;
                    } catch (NumberFormatException e) {
                        throw new JsonSyntaxException(e);
                    }
                }
                // A null codeLength is consumed and the field keeps its previous value.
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
                nameWriter.writeName(writer, 63);
                // codeLength is always written, boxed so that the value(Number) overload is used;
                // processToken follows under index 184.
                writer.value(Integer.valueOf(codeLength));
                if ((Object) this != processToken) {
                    nameWriter.writeName(writer, 184);
                    writer.value(processToken);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows checked exceptions from the JSON streams without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }


    public static class VerificationCodeParam extends INetParam {
        public String mobile;

        public String countryCallingCode;

        public long timestamp;

        @NoSign
        public String sign;

        public String captchaTicket;

        public VerificationCodeParam(String token, String mobile, String countryCallingCode, String captchaTicket) {

            this.mobile = mobile;
            this.countryCallingCode = countryCallingCode;
            this.captchaTicket = captchaTicket;
            // Taken once at construction; the sign computed next depends on it.
            this.timestamp = System.currentTimeMillis();
            // Computed last, after every other field is set, because signWithAnnotation reads this
            // object; changing a field afterwards leaves sign out of step.
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            // The URL is looked up from the op id that getOpID returns.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {

            return 3000083;
        }
    }




}
