/*
 * Sends the one-key registration-and-login request and turns its JSON reply into an
 * OnekeyRegsLoginResponse. OnekeyRegsLoginParam holds the process token, birthday and password,
 * along with a timestamp and the device context. It signs itself in its constructor and takes its
 * URL from its op ID. When a reply body arrives, parseData decodes it with Gson. Only if the
 * success flag is set and a payload exists does it hand a copy of the payload to the login-result
 * proxy to be written to the database. getParserResult then returns that same decoded object. The
 * nested readFields and writeFields pairs stream each response type member by member, keyed by
 * integer indexes that an IndexReader and a NameWriter supply.
 */
package com.platform.usercenter.account.domain.interactor.sms_regs_login;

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

public class OnekeyRegsLoginProtocol extends SecurityProtocol<OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse> {

    /**
     * Shared between parseData, which sets it, and getParserResult, which returns it; it is null
     * until a decode succeeds.
     */
    private OnekeyRegsLoginResponse mResult;

    @Override
    public void sendRequestByJson(int opID, INetParam param, INetResult<OnekeyRegsLoginResponse> callback) {
        super.sendRequestByJson(opID, param, callback);
    }

    @Override
    protected OnekeyRegsLoginResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        try {
            // Any exception from decoding is swallowed here, so the assignment does not happen and
            // mResult keeps whatever it held before this call.
            mResult = new Gson().fromJson(data, OnekeyRegsLoginResponse.class);
        } catch (Exception e) {
        }
        // All three checks gate the database write: a decoded reply, a true success flag and a
        // non-null payload. A failed reply, or one with no payload, writes nothing.
        if (mResult != null && mResult.loginSuccess() && mResult.data != null) {
            AccountProxyFactoryManager.getInstance().provideLoginResultProxy()
                    .writeToDatabase(BaseApp.mContext,
                            mResult.data.copy(),
                            GlobalReqPackageManager.getInstance().getReqAppInfo());
        }
    }

    /**
     * Decoded reply holding the success flag, an optional error object and the login payload.
     * loginSuccess reports only the flag, whether or not data or error is present.
     */
    public static class OnekeyRegsLoginResponse {
        public OnekeyLoginResult data;
        public OnekeyRegsLoginError error;
        public boolean success;

        public boolean loginSuccess() {
            return success;
        }

        /**
         * Consumes one JSON object. For each member, the IndexReader yields the field's index and
         * readField decides what to do with the value. Any exception is rethrown unchanged through
         * sneakyThrow rather than wrapped.
         */
        public void readFields(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    readField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // index is the field's number in the optimized name table
        protected void readField(Gson gson, JsonReader reader, int index) {
            try {
                // The null check comes first so that a JSON null is consumed with nextNull and
                // never passed to an adapter.
                boolean hasValue = reader.peek() != JsonToken.NULL;
                // Dispatch by index: 97 fills data, 135 fills success and 151 fills error. Any
                // other index is skipped, so unknown members do not stop parsing. For example, a
                // member with index 135 and value true sets success to true.
                if (index != 97) {
                    if (index != 135) {
                        if (index != 151) {
                            reader.skipValue();
                            return;
                        }
                        if (hasValue) {
                            error = gson.getAdapter(OnekeyRegsLoginError.class).read(reader);
                            return;
                        }
                        error = null;
                        reader.nextNull();
                        return;
                    }
                    if (hasValue) {
                        // The adapter's Boolean is unboxed into the primitive field; a null cannot
                        // reach it because hasValue was checked first.
                        success = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    // A null success leaves the field as it was (false on a new object), whereas a
                    // null data or error resets that field to null.
                    reader.nextNull();
                    return;
                }
                if (hasValue) {
                    data = gson.getAdapter(OnekeyLoginResult.class).read(reader);
                    return;
                }
                data = null;
                reader.nextNull();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Wraps writeBody in the object's braces; the members come out in the order success,
         * error, data.
         */
        public void writeFields(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                writeBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // a field never refers to this object, so every field is written, nulls included
        protected void writeBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                nameWriter.writeFieldName(writer, 135);
                writer.value(success);
                if ((Object) this != this.error) {
                    nameWriter.writeFieldName(writer, 151);
                    Class<OnekeyRegsLoginError> type = OnekeyRegsLoginError.class;
                    OnekeyRegsLoginError error = this.error;
                    // AdapterResolver receives both the declared type and the current value when
                    // choosing which adapter writes the error member.
                    AdapterResolver.getAdapterFor(gson, type, error).write(writer, error);
                }
                if ((Object) this != this.data) {
                    nameWriter.writeFieldName(writer, 97);
                    Class<OnekeyLoginResult> type = OnekeyLoginResult.class;
                    OnekeyLoginResult data = this.data;
                    AdapterResolver.getAdapterFor(gson, type, data).write(writer, data);
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Rethrows any Throwable, checked ones included, without wrapping. The cast to T is erased
         * at runtime, so callers need no throws clause. The RuntimeException return type exists
         * only so that callers can write "throw sneakyThrow(...)"; the method itself always
         * throws.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Error object of the reply. It adds errorData to the inherited ErrorResp and leaves every
     * other member to readErrorRespField and writeErrorRespBody.
     */
    public static class OnekeyRegsLoginError extends CommonResponse.ErrorResp {

        public OnekeyRegsLoginErrorData errorData;
        private static final String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";

        public void readFields(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    readField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        protected void readField(Gson gson, JsonReader reader, int index) {
            try {
                boolean hasValue;
                // The loop body runs exactly once, so this amounts to a single peek for a JSON
                // null.
                do {
                    hasValue = reader.peek() != JsonToken.NULL;
                } while (false);
                // Only index 51 (errorData) is handled here. Every other index, known or not, goes
                // to the inherited ErrorResp reader.
                if (index != 51) {
                    readErrorRespField(gson, reader, index);
                    return;
                }
                if (hasValue) {
                    errorData = gson.getAdapter(OnekeyRegsLoginErrorData.class).read(reader);
                    return;
                }
                errorData = null;
                reader.nextNull();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public void writeFields(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                writeBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        protected void writeBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // errorData is written first, followed by the inherited members from
                // writeErrorRespBody.
                if ((Object) this != this.errorData) {
                    nameWriter.writeFieldName(writer, 51);
                    Class<OnekeyRegsLoginErrorData> type = OnekeyRegsLoginErrorData.class;
                    OnekeyRegsLoginErrorData errorData = this.errorData;
                    AdapterResolver.getAdapterFor(gson, type, errorData).write(writer, errorData);
                }
                writeErrorRespBody(gson, writer, nameWriter);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Detail payload of an error, holding a single text value under index 146.
     */
    public static class OnekeyRegsLoginErrorData {
        public String string;

        public void readFields(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    readField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        protected void readField(Gson gson, JsonReader reader, int index) {
            try {
                boolean hasValue = reader.peek() != JsonToken.NULL;
                // Any index other than 146 is skipped, so extra members in the error detail are
                // ignored.
                if (index != 146) {
                    reader.skipValue();
                    return;
                }
                if (hasValue) {
                    // Accepts a JSON boolean as well as a string. A boolean becomes "true" or
                    // "false", while anything else goes through nextString, which in Gson also
                    // returns a number as text. For example, false is stored as "false".
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        string = reader.nextString();
                        return;
                    }
                    string = Boolean.toString(reader.nextBoolean());
                    return;
                }
                string = null;
                reader.nextNull();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public void writeFields(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                writeBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        protected void writeBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                if ((Object) this != string) {
                    nameWriter.writeFieldName(writer, 146);
                    // When string is null, JsonWriter writes a JSON null for this member.
                    writer.value(string);
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Request body for op 3000090, signed once in its constructor.
     */
    public static class OnekeyRegsLoginParam extends INetParam {
        /**
         * Captured at construction, so it is set before the constructor computes sign.
         */
        public long timestamp = System.currentTimeMillis();
        @NoSign
        public DeviceContext context = DeviceContext.getInstance(BaseApp.mContext);
        public String processToken;
        public String birthday;
        public String password;
        @NoSign
        public String sign;

        public OnekeyRegsLoginParam(String processToken, String birthday, String password) {
            this.processToken = processToken;
            this.birthday = birthday;
            this.password = password;
            // The signature is computed last, after the three arguments are stored, so it covers
            // their values. The result of signWithAnnotation over this object is hashed to MD5
            // hex. Fields changed after construction are not reflected in sign.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            // The URL is derived from the op ID, so changing getOpID also changes the endpoint.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000090;
        }
    }
}
