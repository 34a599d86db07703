/*
 * Sends a password-setting request and turns the JSON reply into a GoogleSetPasswordResponse.
 * SetPasswordParam carries the password, a process token and a creation timestamp, and computes
 * its MD5 sign in the constructor; its URL is built from a fixed operation id. The reply string
 * goes through parseData, which stores the result in mResult for getParserResult to return. The
 * response type also has streaming read and write methods keyed by integer field indices, which
 * the adapter in this package calls.
 */
package com.platform.usercenter.account.domain.interactor.password;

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

public class GoogleSetPasswordProtocol extends SecurityProtocol<GoogleSetPasswordProtocol.GoogleSetPasswordResponse> {

    /**
     * Stays null until a parse succeeds; a failed parse leaves whatever value it held before.
     */
    private GoogleSetPasswordResponse mResult;

    @Override
    public void sendRequestByJson(int opId, INetParam protocol, INetResult<GoogleSetPasswordResponse> httpCallback) {
        super.sendRequestByJson(opId, protocol, httpCallback);
    }

    @Override
    protected GoogleSetPasswordResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String s) {
        try {
            // Any exception from Gson is caught and dropped, so malformed JSON never reaches the
            // caller and mResult is left unchanged.
            mResult = new Gson().fromJson(s, GoogleSetPasswordResponse.class);
        } catch (Exception e) {
        }

    }

    public static class SetPasswordParam extends INetParam {

        /**
         * Field initializers run before the constructor body, so this already holds its value when
         * the sign is computed.
         */
        public long timestamp = System.currentTimeMillis();
        public String processToken;
        public String password;
        @NoSign
        public String sign;

        public SetPasswordParam(String password, String processToken) {
            this.processToken = processToken;
            this.password = password;
            // Computed last, after password and processToken are assigned, so the helper sees
            // every value it may read; sign itself is still null at this point. The helper's
            // output is hashed with MD5 to a hex string.
            sign = MD5Util
                    .md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000080;
        }
    }

    public static class GoogleSetPasswordResponse {
        public boolean success;

        public CommonResponse.ErrorResp error;
        public String data;

        public boolean loginSuccess() {
            return success;
        }

        /**
         * Expects the reader to be at the start of an object; indexReader maps each field name to
         * an int that fromJsonField dispatches on.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.readIndex(reader));
            }
            reader.endObject();
        }

        // Field indices: 97 = data, 135 = success, 151 = error
        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
            // Peeked once so each case can either read a value or consume an explicit null.
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                case 97:
                    if (notNull) {
                        // A boolean is kept as its text, so true becomes "true"; numbers and
                        // strings go through nextString.
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            data = reader.nextString();
                        } else {
                            data = Boolean.toString(reader.nextBoolean());
                        }
                    } else {
                        data = null;
                        reader.nextNull();
                    }
                    break;
                case 135:
                    if (notNull) {
                        success = gson.getAdapter(Boolean.class).read(reader);
                    } else {
                        // A null success leaves the field unchanged, which is false for a new
                        // object, whereas data and error are reset to null.
                        reader.nextNull();
                    }
                    break;
                case 151:
                    if (notNull) {
                        error = gson.getAdapter(CommonResponse.ErrorResp.class).read(reader);
                    } else {
                        error = null;
                        reader.nextNull();
                    }
                    break;
                default:
                    // Unknown indices skip the whole value, nested objects and arrays included, so
                    // extra reply fields are ignored.
                    reader.skipValue();
                    break;
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) throws IOException {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) throws IOException {
            // success is always written first, even when false.
            nameWriter.writeName(writer, 135);
            writer.value(success);
            if ((Object) this != this.error) {
                nameWriter.writeName(writer, 151);
                Class<CommonResponse.ErrorResp> errorType = CommonResponse.ErrorResp.class;
                CommonResponse.ErrorResp error = this.error;
                AdapterResolver.getAdapterFor(gson, errorType, error).write(writer, error);
            }
            if ((Object) this != data) {
                nameWriter.writeName(writer, 97);
                writer.value(data);
            }
        }
    }
}
