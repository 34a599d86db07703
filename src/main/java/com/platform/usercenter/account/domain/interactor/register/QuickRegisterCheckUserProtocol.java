/*
 * Asks the server to check a mobile number or email before quick registration, and parses its
 * typed reply. QuickRegCheckUserParam builds the signed request from the user's input, birthday,
 * captcha ticket and device context. parseData turns the reply into a TypeResponse that holds
 * either a QuickRegCheckUserResult or a QuickRegCheckUserError. On a failed reply that has an
 * error, it then parses any captcha HTML into a CaptchaPageResponse. The error and ErrorData
 * classes have streaming read and write methods keyed by integer field indexes, which their Gson
 * type adapters call.
 */
package com.platform.usercenter.account.domain.interactor.register;

import android.text.TextUtils;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.sdk.captcha.CaptchaPageResponse;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.net.TypeResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

public class QuickRegisterCheckUserProtocol extends SecurityProtocol<TypeResponse<QuickRegisterCheckUserProtocol.QuickRegCheckUserResult, QuickRegisterCheckUserProtocol.QuickRegCheckUserError>> {

    public static final String REGISTER_TYPE_REGISTER = "REGISTER";
    public static final String REGISTER_TYPE_REBIND = "REBIND";

    /**
     * Set only by parseData; null until a reply has been parsed.
     */
    private TypeResponse<QuickRegCheckUserResult, QuickRegCheckUserError> mResult;

    @Override
    protected TypeResponse<QuickRegCheckUserResult, QuickRegCheckUserError> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String jsonData) {
        mResult = TypeResponse.fromJson(jsonData,
                new TypeToken<TypeResponse<QuickRegCheckUserResult, QuickRegCheckUserError>>() {
                }.getType());
        // Captcha HTML is parsed here, once per reply, so that needShowCaptchaNow and the other
        // checks can read captchaHtmlEntity. The guards skip a null parse, a successful reply and
        // a reply without an error body.
        if (mResult != null && !mResult.success && mResult.error != null) {
            mResult.error.loadCaptchaHtmlIfNeed();
        }
    }

    public static class QuickRegCheckUserResult {
        public String processToken;
        public String nextStep;
    }

    /**
     * Error body for a failed check. Each boolean helper compares the inherited code with one
     * fixed error code, and errorData carries any captcha page.
     */
    public static class QuickRegCheckUserError extends CommonResponse.ErrorResp {
        private static final String ERROR_CODE_MOBILE_HAD_REGISTER_GUIDE = "1113002";
        private static final String ERROR_CODE_EMAIL_HAD_REGISTER_GUIDE = "1113003";
        private static final String ERROR_CODE_EMAIL_HAD_LOGIN_RECORD = "1113001";//该邮箱已有登录记录

        private static final String ERROR_DATE_OUT_OF_RANGE = "1120302";
        public ErrorData errorData;

        public boolean mobileHadRegitsered() {
            return ERROR_CODE_MOBILE_HAD_REGISTER_GUIDE.equals(code);
        }

        public boolean emailHadRegitsered() {
            return ERROR_CODE_EMAIL_HAD_REGISTER_GUIDE.equals(code);
        }

        public boolean emailHadLoginRecord() {
            return ERROR_CODE_EMAIL_HAD_LOGIN_RECORD.equals(code);
        }

        public boolean registerBirthOutOfRange() {
            return ERROR_DATE_OUT_OF_RANGE.equals(code);
        }

        /**
         * True only when a captcha page was parsed with usable HTML and the code is 15007 or
         * 2310003, ignoring case. With the same page and any other code it returns false, whereas
         * needShowCaptchaBeforeNextSubmit ignores the code.
         */
        public boolean needShowCaptchaNow() {
            return errorData != null && errorData.captchaHtmlEntity != null
                    && errorData.captchaHtmlEntity.pageHtmlAvail()
                    && ("15007".equalsIgnoreCase(code) || "2310003".equalsIgnoreCase(code));
        }

        /**
         * Does nothing if errorData was not read. A null or empty captchaHtml leaves
         * captchaHtmlEntity as it came from the JSON, possibly null; a non-empty one replaces it
         * with the parsed page.
         */
        void loadCaptchaHtmlIfNeed() {
            if (errorData != null) {
                if (!TextUtils.isEmpty(errorData.captchaHtml)) {
                    errorData.captchaHtmlEntity = CaptchaPageResponse.parserJson(errorData.captchaHtml);
                }
            }
        }

        public boolean needShowCaptchaBeforeNextSubmit() {
            return errorData != null && errorData.captchaHtmlEntity != null
                    && errorData.captchaHtmlEntity.pageHtmlAvail();
        }

        public CaptchaPageResponse getCaptchaHtmlEntity() {
            return errorData != null ? errorData.captchaHtmlEntity : null;
        }

        /**
         * Reads one JSON object field by field. IndexReader turns each name into an index,
         * fromJsonField acts on that index, and any throwable, checked or not, is rethrown
         * unchanged.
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
         * Index 51 is errorData, the same index toJsonBody writes it under. Every other index goes
         * to fromErrorRespJsonField, so the fields of the inherited error response are read there.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean notNull;
                while (true) {
                    // peek does not consume the token, so the value is still there for the adapter
                    // or for nextNull below.
                    notNull = reader.peek() != JsonToken.NULL;
                    if (fieldIndex == 51) {
                        break;
                    }
                    if (fieldIndex != 94 && fieldIndex != 118 && fieldIndex != 157 && fieldIndex != 162) {
                        fromErrorRespJsonField(gson, reader, fieldIndex);
                        return;
                    }
                    fromErrorRespJsonField(gson, reader, fieldIndex);
                    return;
                }
                if (notNull) {
                    errorData = gson.getAdapter(ErrorData.class).read(reader);
                    return;
                }
                // A JSON null clears errorData and must be consumed with nextNull; otherwise the
                // reader would stay on the value and the next field read would fail.
                errorData = null;
                reader.nextNull();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Wraps toJsonBody in the object braces. toJsonBody writes errorData under index 51 and
         * then the inherited fields through toErrorRespJsonBody.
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
                if ((Object) this != errorData) {
                    nameWriter.writeName(writer, 51);
                    ErrorData errorData = this.errorData;
                    // The current value is passed to the resolved adapter's write even when it is
                    // null.
                    AdapterResolver.getAdapterFor(gson, ErrorData.class, errorData).write(writer, errorData);
                }
                toErrorRespJsonBody(gson, writer, nameWriter);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast to T lets the reader's checked IOException escape methods that
            // declare no throws. The RuntimeException return type only lets callers write "throw
            // rethrow(...)".
            throw (T) thrown;
        }
    }

    /**
     * Captcha part of the error body. captchaHtml is the raw string from the JSON, and
     * captchaHtmlEntity is its parsed form, filled from JSON field 25 or by loadCaptchaHtmlIfNeed.
     */
    public static class ErrorData {
        private String captchaHtml;
        public CaptchaPageResponse captchaHtmlEntity;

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
         * Index 25 reads the parsed captcha entity and 87 the raw captcha HTML. Any other index is
         * skipped, so unknown fields do not stop the parse.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean notNull = reader.peek() != JsonToken.NULL;
                if (fieldIndex == 25) {
                    if (notNull) {
                        captchaHtmlEntity = gson.getAdapter(CaptchaPageResponse.class).read(reader);
                        return;
                    }
                    captchaHtmlEntity = null;
                    reader.nextNull();
                    return;
                }
                if (fieldIndex != 87) {
                    reader.skipValue();
                    return;
                }
                if (notNull) {
                    // A boolean token is kept as its text, so true becomes the string "true"
                    // instead of failing in nextString.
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
                if ((Object) this != captchaHtml) {
                    // Written with the same indexes fromJsonField reads (87 for the HTML, 25 for
                    // the entity), so writing and reading back restores both fields.
                    nameWriter.writeName(writer, 87);
                    writer.value(captchaHtml);
                }
                if ((Object) this != this.captchaHtmlEntity) {
                    nameWriter.writeName(writer, 25);
                    CaptchaPageResponse captchaHtmlEntity = this.captchaHtmlEntity;
                    AdapterResolver.getAdapterFor(gson, CaptchaPageResponse.class, captchaHtmlEntity).write(writer, captchaHtmlEntity);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows any throwable without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Request body for the check. Only one of email and mobile is set, chosen by isByEmail, and
     * the other stays null.
     */
    public static class QuickRegCheckUserParam extends INetParam {

        private String email;
        private String mobile;
        private String birthday;
        private String countryCallingCode;
        private String captchaTicket;
        @NoSign
        public DeviceContext context;
        private long timestamp;
        @NoSign
        private String sign;

        public QuickRegCheckUserParam(boolean isByEmail, String mobileOrEmail, String countryCallingCode, String jigouCaptchaTicket, String birthday) {
            if (isByEmail) {
                this.email = mobileOrEmail;
            } else {
                this.mobile = mobileOrEmail;
            }

            this.birthday = birthday;
            this.countryCallingCode = countryCallingCode;
            this.captchaTicket = jigouCaptchaTicket;
            // The device context and timestamp are captured when the param is built. sign is
            // computed last, so it reflects every field assigned above it.
            context = DeviceContext.getInstance(BaseApp.mContext);
            this.timestamp = System.currentTimeMillis();
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000070;
        }
    }
}
