/*
 * Sends a birthday-setting request carrying a third-party token, type and id, and parses the JSON
 * reply into GoogleSetBirthdayResponse. SetBirthdayParam fills its fields, stamps the time and
 * signs itself in its constructor; its operation id selects the mobile HTTPS URL. parseData turns
 * the reply into the response with a default Gson and keeps it in mResult, which getParserResult
 * hands back to the inherited request flow. The response and error classes also have streaming
 * readJson/writeJson methods that map each field to a fixed integer index through IndexReader and
 * NameWriter; the type adapters below call these. BirthdayErrorData is a plain bean for a process
 * token, a registered flag and a list of absent profile entries.
 */
package com.platform.usercenter.account.domain.interactor.birthday;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.account.domain.interactor.login.GoogleLoginProtocol;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.db.model.GoogleLoginResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

import java.util.List;

/**
 * The parser result is whatever parseData last stored; requests go through the inherited
 * sendRequestByJson unchanged.
 */
public class GoogleSetBirtdayProtocol extends SecurityProtocol<GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse> {

    /**
     * Set only by parseData and stays null until a reply has been parsed.
     */
    private GoogleSetBirthdayResponse mResult;

    @Override
    public void sendRequestByJson(int appId, INetParam protocolParams, INetResult<GoogleSetBirthdayResponse> netResult) {
        super.sendRequestByJson(appId, protocolParams, netResult);
    }

    @Override
    protected GoogleSetBirthdayResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String jsonData) {
        try {
            Gson gson = new Gson();
            // getParserResult returns what this assignment stores, so the result is only there
            // after parseData has run.
            mResult = gson.fromJson(jsonData, GoogleSetBirthdayResponse.class);
        } catch (Exception e) {
        }
    }
    
    /**
     * Reply body with a success flag, login data and error details; the streaming methods use
     * index 135 for success, 151 for error and 97 for data on both read and write.
     */
    public static class GoogleSetBirthdayResponse {

        public boolean success;
        public GoogleLoginResult data;
        public GoogleBirthdayError error;

        /**
         * Returns only the success flag; it does not check that data is present.
         */
        public boolean loginSuccess() {
            return success;
        }

        /**
         * Reads one JSON object, handing each key's index from indexReader to readJsonField. Each
         * call must consume exactly one value, or hasNext and endObject fall out of step.
         */
        public void readJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    readJsonField(gson, reader, indexReader.readFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void readJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                // Peeked before dispatch so that a JSON null can be consumed with nextNull instead
                // of being given to an adapter.
                boolean hasValue = reader.peek() != JsonToken.NULL;
                if (fieldIndex != 97) {
                    if (fieldIndex != 135) {
                        if (fieldIndex != 151) {
                            // Any other index is skipped, so extra keys in the reply are consumed
                            // and the object loop keeps going.
                            reader.skipValue();
                            return;
                        }
                        if (hasValue) {
                            error = gson.getAdapter(GoogleBirthdayError.class).read(reader);
                            return;
                        }
                        // A JSON null clears error, so a reused instance keeps no stale error.
                        error = null;
                        reader.nextNull();
                        return;
                    }
                    if (hasValue) {
                        success = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    // A null success only consumes the token, so the field keeps its current value
                    // (false on a new instance) and is not reset like error and data.
                    reader.nextNull();
                    return;
                }
                if (hasValue) {
                    data = gson.getAdapter(GoogleLoginResult.class).read(reader);
                    return;
                }
                // A JSON null clears data, the same way the error field is cleared.
                data = null;
                reader.nextNull();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Opens and closes the object around writeJsonBody, which writes only the fields.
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
                // success goes first under index 135; error (151) and data (97) follow in that
                // order.
                nameWriter.writeFieldName(writer, 135);
                writer.value(success);
                if ((Object) this != this.error) {
                    nameWriter.writeFieldName(writer, 151);
                    Class<GoogleBirthdayError> type = GoogleBirthdayError.class;
                    GoogleBirthdayError error = this.error;
                    AdapterResolver.getAdapterFor(gson, type, error).write(writer, error);
                }
                if ((Object) this != this.data) {
                    nameWriter.writeFieldName(writer, 97);
                    Class<GoogleLoginResult> type = GoogleLoginResult.class;
                    GoogleLoginResult data = this.data;
                    AdapterResolver.getAdapterFor(gson, type, data).write(writer, data);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Throws a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Error body that adds errorData, at index 51, to the fields that the ErrorResp parent reads
     * and writes. The constant holds a fixed error-code string.
     */
    public static class GoogleBirthdayError extends CommonResponse.ErrorResp {
        public static final String ERROR_GUIDE_GOOGLE_INFOS_NOT_SET = "1111017";
        public GoogleLoginProtocol.LoginErrorData errorData;

        /**
         * Same object loop as the response reader: one readJsonField call per key, each consuming
         * one value.
         */
        public void readJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    readJsonField(gson, reader, indexReader.readFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Every index peeks once; all but 51 go to the parent reader, which consumes the value.
         */
        protected void readJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean hasValue;
                do {
                    hasValue = reader.peek() != JsonToken.NULL;
                } while (false);
                if (fieldIndex != 51) {
                    readErrorRespField(gson, reader, fieldIndex);
                    return;
                }
                if (hasValue) {
                    errorData = gson.getAdapter(GoogleLoginProtocol.LoginErrorData.class).read(reader);
                    return;
                }
                // A JSON null clears errorData before the null token is consumed.
                errorData = null;
                reader.nextNull();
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

        /**
         * errorData is written first; writeErrorRespBody then adds the parent's fields inside the
         * object that writeJson opened.
         */
        protected void writeJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                if ((Object) this != this.errorData) {
                    nameWriter.writeFieldName(writer, 51);
                    Class<GoogleLoginProtocol.LoginErrorData> type = GoogleLoginProtocol.LoginErrorData.class;
                    GoogleLoginProtocol.LoginErrorData errorData = this.errorData;
                    AdapterResolver.getAdapterFor(gson, type, errorData).write(writer, errorData);
                }
                writeErrorRespBody(gson, writer, nameWriter);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Throws a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static class SetBirthdayParam extends INetParam {
        public long timestamp;

        @NoSign
        public String sign;

        public String birthday;

        public String thirdPartyToken;

        public String thirdPartyType;

        public String thirdPartyId;

        public SetBirthdayParam(String birthday, String thirdPartyToken, String thirdPartyType, String thirdPartyId) {
            // Timestamp is taken at construction, so it is part of the signed fields.
            this.timestamp = System.currentTimeMillis();
            this.birthday = birthday;
            this.thirdPartyToken = thirdPartyToken;
            this.thirdPartyType = thirdPartyType;
            this.thirdPartyId = thirdPartyId;
            // The signature is computed only after every other field is set, and sign is the MD5
            // hex of that string; changing a field after construction leaves sign out of date.
            String signStrOrderByString = UCSignHelper.signWithAnnotation(this);
            sign = MD5Util.md5Hex(signStrOrderByString);
        }


        @Override
        public int getOpID() {
            return 3000079;
        }

        @Override
        public String getUrl() {
            // URL is looked up from the operation id above.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }
    }

    /**
     * Plain bean: a process token, a registered flag and a list of entries that each pair a
     * profile string with a necessary flag.
     */
    public static class BirthdayErrorData {

        private String processToken;
        private boolean registered;

        private List<ProfileAbsentBean> profileAbsent;

        public boolean isRegistered() {
            return registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }


        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public List<ProfileAbsentBean> getProfileAbsent() {
            return profileAbsent;
        }

        public void setProfileAbsent(List<ProfileAbsentBean> profileAbsent) {
            this.profileAbsent = profileAbsent;
        }

        public static class ProfileAbsentBean {

            private boolean necessary;
            private String profile;

            public boolean isNecessary() {
                return necessary;
            }

            public void setNecessary(boolean necessary) {
                this.necessary = necessary;
            }

            public String getProfile() {
                return profile;
            }

            public void setProfile(String profile) {
                this.profile = profile;
            }
        }
    }
}
