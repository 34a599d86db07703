/*
 * Sends the account-rebind request and turns its JSON reply into a NormalRebindResponse.
 * NormalRebindParam holds a timestamp and a process token and computes its sign in the
 * constructor. The request goes through SecurityProtocol, and parseData fills mResult, which
 * getParserResult hands back. Each response type also has a fromJson/toJson pair that maps integer
 * field indexes from an IndexReader or NameWriter to fields, and the companion TypeAdapter classes
 * create instances and call these pairs. Data nests as response to result (data) and to error,
 * then errorData. readStringValue is shared by the string fields of the result.
 */
package com.platform.usercenter.account.domain.interactor.normal_rebind;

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

import java.io.IOException;

/**
 * 账号换绑
 */
public class NormalRebindProtocol extends SecurityProtocol<NormalRebindProtocol.NormalRebindResponse> {

    @Override
    public void sendRequestByJson(int opId, INetParam param, INetResult<NormalRebindResponse> callback) {
        super.sendRequestByJson(opId, param, callback);
    }

    /**
     * Last parsed reply. It is null until parseData succeeds, and it keeps its earlier value when
     * parsing throws, since the assignment never runs.
     */
    private NormalRebindProtocol.NormalRebindResponse mResult;

    @Override
    protected NormalRebindProtocol.NormalRebindResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        try {
            Gson gson = new Gson();
            // A null or empty data string makes Gson return null here, so callers of
            // getParserResult must handle a null response as well as a failed parse.
            mResult = gson.fromJson(data, NormalRebindProtocol.NormalRebindResponse.class);
        } catch (Exception e) {

        }
    }

    /**
     * Reads a string value, turning a boolean token into its text and a JSON null into null.
     */
    private static String readStringValue(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        // A boolean token becomes its text, so true is stored as "true" instead of making
        // nextString throw.
        if (reader.peek() == JsonToken.BOOLEAN) {
            return Boolean.toString(reader.nextBoolean());
        }
        // Strings and numbers are returned as text, so a number 86 becomes "86". An object or
        // array here makes JsonReader throw.
        return reader.nextString();
    }

    public static class NormalRebindParam extends INetParam {
        /**
         * Set when the object is created, before the constructor body runs, so the sign computed
         * there already covers this value.
         */
        public long timestamp = System.currentTimeMillis();

        public String processToken;

        @NoSign
        public String sign;

        public NormalRebindParam(String processToken) {
            this.processToken = processToken;
            // The sign is computed once from the fields as they are at this point. Assigning
            // processToken or timestamp later leaves sign describing the old values.
            String signStr = UCSignHelper.signWithAnnotation(this);
            // The signature string from UCSignHelper is reduced to its MD5 hex digest before it is
            // stored.
            this.sign = MD5Util.md5Hex(signStr);
        }

        @Override
        public String getUrl() {
            // The endpoint URL is looked up from the same operation id that getOpID returns.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000071;
        }

    }

    /**
     * Error part of the reply. It adds errorData on top of the fields ErrorResp already reads and
     * writes, and declares two error-code string constants.
     */
    public static class NormalRebindError extends CommonResponse.ErrorResp {

        public static final String ERROR_CODE_15007 = "15007";

        public static final String ERROR_CODE_2310003 = "2310003";

        /**
         * Null when the reply has no value at index 51 or has a JSON null there.
         */
        public NormalRebindErrorData errorData;

        /**
         * Reads one object: the IndexReader turns each name into an index, which goes to
         * fromJsonField until the object ends. The same loop appears in every response type here.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Routes one field by index, and the loop body runs at most once. Index 51 breaks out to
         * read errorData, 102 and 103 are skipped, and any other index goes to readErrorRespField.
         * For example, i = 51 with a null token sets errorData to null and consumes the null,
         * while i = 102 discards the value whatever its type.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int i) {
            try {
                boolean hasValue;
                while (true) {
                    // Peeked before branching, and peek does not consume, so every path below
                    // still reads or skips the value itself.
                    hasValue = reader.peek() != JsonToken.NULL;
                    if (i == 51) {
                        break;
                    }
                    if (i != 102 && i != 103) {
                        readErrorRespField(gson, reader, i);
                        return;
                    }
                    reader.skipValue();
                    return;
                }
                if (hasValue) {
                    errorData = gson.getAdapter(NormalRebindErrorData.class).read(reader);
                    return;
                }
                errorData = null;
                reader.nextNull();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Output order is errorData under index 51 first, then the inherited ErrorResp fields.
         */
        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // always true: the field is written even when it is null
                if ((Object) this != this.errorData) {
                    nameWriter.writeName(writer, 51);
                    Class<NormalRebindErrorData> type = NormalRebindErrorData.class;
                    NormalRebindErrorData errorData = this.errorData;
                    AdapterResolver.getAdapterFor(gson, type, errorData).write(writer, errorData);
                }
                writeErrorRespBody(gson, writer, nameWriter);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Throws any Throwable without wrapping, checked ones such as IOException included,
         * because the unchecked cast to T is erased at runtime and T is inferred as
         * RuntimeException at each call. The RuntimeException return type only lets callers write
         * throw rethrow(...), so the compiler treats the catch block as ending there.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Holds no fields: fromJsonField skips every value and toJsonBody writes nothing, so any
     * object reads to an empty instance and writes back as {}.
     */
    public static class NormalRebindErrorData {

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int i) {
            try {
                // skipValue also consumes a whole nested object or array, which keeps the reader
                // aligned for the next name.
                reader.skipValue();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Top-level reply with a success flag, result data and an error, each read and written by
     * integer field index.
     */
    public static class NormalRebindResponse {

        public boolean success;
        public NormalRebindResult data;
        public NormalRebindProtocol.NormalRebindError error;

        /**
         * Returns the parsed success flag. It is false when the field is missing or null, because
         * a new instance starts at false and a null never overwrites it.
         */
        public boolean loginSuccess() {
            return success;
        }

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int i) {
            try {
                // Checked once so each case can either read a value or consume the null. Every
                // branch must move the reader past the value.
                boolean hasValue = reader.peek() != JsonToken.NULL;
                switch (i) {
                    case 97:
                        if (hasValue) {
                            data = gson.getAdapter(NormalRebindResult.class).read(reader);
                        } else {
                            data = null;
                            reader.nextNull();
                        }
                        break;
                    case 135:
                        if (hasValue) {
                            // The boxed Boolean from the adapter is unboxed into the primitive
                            // field.
                            success = gson.getAdapter(Boolean.class).read(reader);
                        } else {
                            // A null success is consumed but not stored, so the field keeps its
                            // prior value instead of being reset.
                            reader.nextNull();
                        }
                        break;
                    case 151:
                        if (hasValue) {
                            error = gson.getAdapter(NormalRebindError.class).read(reader);
                        } else {
                            error = null;
                            reader.nextNull();
                        }
                        break;
                    default:
                        // Unknown indexes are skipped, so extra fields in the reply do not break
                        // parsing.
                        reader.skipValue();
                        break;
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Writes success (index 135), then error (151), then data (97). Reading does not depend on
         * this order, since fromJsonField dispatches by index.
         */
        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                nameWriter.writeName(writer, 135);
                writer.value(success);
                // always true: the fields are written even when they are null
                if ((Object) this != this.error) {
                    nameWriter.writeName(writer, 151);
                    Class<NormalRebindError> type = NormalRebindError.class;
                    NormalRebindError error = this.error;
                    AdapterResolver.getAdapterFor(gson, type, error).write(writer, error);
                }
                if ((Object) this != this.data) {
                    nameWriter.writeName(writer, 97);
                    Class<NormalRebindResult> type = NormalRebindResult.class;
                    NormalRebindResult data = this.data;
                    AdapterResolver.getAdapterFor(gson, type, data).write(writer, data);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * User details returned in the reply. String fields go through readStringValue, and
     * registerTime goes through Gson's Long adapter.
     */
    public static class NormalRebindResult {
        private String countryCallingCode;
        private String email;
        private String redirectUrl;
        private String userName;
        private String mobile;
        private String avatar;
        private String accountName;
        private long registerTime;

        public String getCountryCallingCode() {
            return countryCallingCode;
        }

        public void setCountryCallingCode(String countryCallingCode) {
            this.countryCallingCode = countryCallingCode;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getRegisterTime() {
            return registerTime;
        }

        public void setRegisterTime(long registerTime) {
            this.registerTime = registerTime;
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

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Maps an index to a field. For example, index 172 with the token true stores mobile as
         * "true", and index 20 with null leaves registerTime at its previous value, which is 0 on
         * a new instance.
         */
        protected void fromJsonField(Gson gson, JsonReader reader, int i) {
            try {
                switch (i) {
                    case 7:
                        countryCallingCode = readStringValue(reader);
                        break;
                    case 20:
                        if (reader.peek() != JsonToken.NULL) {
                            // Unboxed into the primitive field. The null check above keeps a null
                            // Long from reaching that unboxing.
                            registerTime = gson.getAdapter(Long.class).read(reader);
                        } else {
                            reader.nextNull();
                        }
                        break;
                    case 60:
                        email = readStringValue(reader);
                        break;
                    case 68:
                        avatar = readStringValue(reader);
                        break;
                    case 95:
                        redirectUrl = readStringValue(reader);
                        break;
                    case 147:
                        accountName = readStringValue(reader);
                        break;
                    case 172:
                        mobile = readStringValue(reader);
                        break;
                    case 175:
                        userName = readStringValue(reader);
                        break;
                    default:
                        reader.skipValue();
                        break;
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * Writes avatar and registerTime first, then the other strings. A null String given to
         * JsonWriter.value goes through its nullValue path.
         */
        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // always true: the fields are written even when they are null
                if ((Object) this != avatar) {
                    nameWriter.writeName(writer, 68);
                    writer.value(avatar);
                }
                nameWriter.writeName(writer, 20);
                // The adapter is looked up for the primitive long type, while the value is passed
                // boxed as a Long.
                Class<Long> type = long.class;
                Long registerTimeValue = registerTime;
                AdapterResolver.getAdapterFor(gson, type, registerTimeValue).write(writer, registerTimeValue);
                if ((Object) this != userName) {
                    nameWriter.writeName(writer, 175);
                    writer.value(userName);
                }
                if ((Object) this != accountName) {
                    nameWriter.writeName(writer, 147);
                    writer.value(accountName);
                }
                if ((Object) this != countryCallingCode) {
                    nameWriter.writeName(writer, 7);
                    writer.value(countryCallingCode);
                }
                if ((Object) this != email) {
                    nameWriter.writeName(writer, 60);
                    writer.value(email);
                }
                if ((Object) this != mobile) {
                    nameWriter.writeName(writer, 172);
                    writer.value(mobile);
                }
                if ((Object) this != redirectUrl) {
                    nameWriter.writeName(writer, 95);
                    writer.value(redirectUrl);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
}
