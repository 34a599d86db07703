/*
 * Defines the request, reply and error shapes for a registration call that sends a process token
 * and a password. It also turns the server's JSON reply into a NormalRegsResponse. parseData
 * stores the parsed reply in mResult, which getParserResult hands back to the SecurityProtocol
 * base. When the reply's success flag is set and it carries data, that data is written to the
 * database through the login result proxy. NormalRegsResponse and NormalRegsError also have
 * hand-written streaming fromJson and toJson methods, which the two TypeAdapter classes call. In
 * them an IndexReader maps each JSON name to an integer index, and a NameWriter writes a name back
 * from its index.
 */
package com.platform.usercenter.account.domain.interactor.normal_regs;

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
import com.platform.usercenter.support.db.model.NormalRegsResult;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

import java.util.List;

public class NormalRegsProtocol extends SecurityProtocol<NormalRegsProtocol.NormalRegsResponse> {

    /**
     * Set only by parseData and returned as it is by getParserResult; it is null on a new instance
     * until a parse yields a value.
     */
    private NormalRegsResponse mResult;
    private String token;

    @Override
    public void sendRequestByJson(int type, INetParam data, INetResult<NormalRegsResponse> callBack) {
        super.sendRequestByJson(type, data, callBack);
    }

    @Override
    protected NormalRegsResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String rsp) {
        // A parse exception is swallowed, so mResult keeps its previous value (null on a new
        // instance), and that is what getParserResult then returns.
        try {
            mResult = new Gson().fromJson(rsp, NormalRegsResponse.class);
        } catch (Exception e) {
            //ignore
        }
        // Persisting needs all three: a parsed reply, success true and non-null data. The result
        // of data.copy() is written together with the requesting app's info from
        // GlobalReqPackageManager.
        if (mResult != null && mResult.loginSuccess() && mResult.data != null) {
            AccountProxyFactoryManager.getInstance().provideLoginResultProxy().writeToDatabase(BaseApp.mContext, mResult.data.copy(), GlobalReqPackageManager.getInstance().getReqAppInfo());
        }
    }

    /**
     * Reply body: a success flag plus optional data and error objects, with the streaming read and
     * write used by NormalRegsResponseTypeAdapter.
     */
    public static class NormalRegsResponse {
        public NormalRegsResult data;
        public NormalRegsError error;
        public boolean success;

        public boolean loginSuccess() {
            return success;
        }

        /**
         * Each JSON name becomes an index through the IndexReader, and fromJsonField handles its
         * value. fromJsonField must consume exactly that one value, or the next readIndex call
         * would not start at a name. Any Throwable, checked ones included, goes out unchanged
         * through rethrow.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        // field indices: 97 = data, 135 = success, 151 = error
        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                int present;
                if (reader.peek() != JsonToken.NULL) {
                    present = 1;
                } else {
                    present = 0;
                }
                // An unknown index has its value skipped, so unexpected keys are ignored rather
                // than failing the read.
                if (index != 97) {
                    if (index != 135) {
                        if (index != 151) {
                            reader.skipValue();
                            return;
                        }
                        if (present != 0) {
                            error = gson.getAdapter(NormalRegsError.class).read(reader);
                            return;
                        }
                        error = null;
                        reader.nextNull();
                        return;
                    }
                    if (present != 0) {
                        success = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    // A null success is consumed but leaves the primitive field unchanged, so
                    // {"success":null} leaves success false on a new instance. A null data or
                    // error, by contrast, sets that field to null.
                    reader.nextNull();
                    return;
                }
                if (present != 0) {
                    data = gson.getAdapter(NormalRegsResult.class).read(reader);
                    return;
                }
                data = null;
                reader.nextNull();
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        /**
         * Writes success first, then error, then data. The NameWriter emits each name from its
         * index, and each value goes through the adapter that AdapterResolver picks for the
         * declared class and the actual value.
         */
        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                nameWriter.writeName(writer, 135);
                writer.value(success);
                if ((Object) this != this.error) {
                    nameWriter.writeName(writer, 151);
                    Class<NormalRegsError> errorClass = NormalRegsError.class;
                    NormalRegsError error = this.error;
                    AdapterResolver.getAdapterFor(gson, errorClass, error).write(writer, error);
                }
                if ((Object) this != this.data) {
                    nameWriter.writeName(writer, 97);
                    Class<NormalRegsResult> dataClass = NormalRegsResult.class;
                    NormalRegsResult data = this.data;
                    AdapterResolver.getAdapterFor(gson, dataClass, data).write(writer, data);
                }
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        // rethrows checked exceptions without declaring them
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown as it is.
            // The RuntimeException return type only lets callers write throw rethrow(...) so the
            // compiler sees that path end.
            throw (T) thrown;
        }
    }

    /**
     * Adds registration error code constants to CommonResponse.ErrorResp, along with streaming
     * entry points that hand the real field work to the parent's methods.
     */
    public static class NormalRegsError extends CommonResponse.ErrorResp {

        //去引导完善
        public static final String ERROR_GUIDE_GOOGLE_INFOS_NOT_SET = "1111017";

        //去引导完善
        public static final String ERROR_GUIDE_GOOGLE_BIRTHDAY_NOT_SET = "1120304";

        // 谷歌邮箱已被注册, 去引导完善信息
        public static final String ERROR_GUIDE_GOOGLE_EMAIL_EXIT = "2310802";

        //账号或密码错误
        private static final String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";

        /**
         * Same loop as NormalRegsResponse.fromJson: each name is read as an index and its value is
         * dispatched to fromJsonField.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        protected void fromJsonField(Gson gson, JsonReader reader, int index) {
            try {
                // indices 2, 32, 40 and 72 are skipped here; all others go to the parent's fields
                if (index == 2 || index == 32 || index == 40 || index == 72) {
                    reader.peek();
                    JsonToken nullToken = JsonToken.NULL;
                    reader.skipValue();
                    return;
                }
                // Every other index goes to the inherited fromErrorRespField.
                fromErrorRespField(gson, reader, index);
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        /**
         * Writing is left entirely to the inherited toErrorRespBody, since this class adds no
         * instance fields of its own.
         */
        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            toErrorRespBody(gson, writer, nameWriter);
        }

        // rethrows checked exceptions without declaring them
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Request parameters: a process token and a password, plus device context, a creation
     * timestamp and an MD5 signature computed over the object.
     */
    public static class NormalRegsParam extends INetParam {
        @NoSign
        public DeviceContext context;
        public String processToken;
        public String password;
        /**
         * Set by the field initializer, which runs before the constructor body, so it already
         * holds a value when the sign is computed.
         */
        public long timestamp = System.currentTimeMillis();

        @NoSign
        public String sign;

        public NormalRegsParam(String processToken, String password) {
            this.password = password;
            this.context = DeviceContext.getInstance(BaseApp.mContext);
            this.processToken = processToken;
            // The sign must be computed last, after all other fields are assigned. Changing a
            // field after construction leaves sign matching the old values.
            this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public int getOpID() {
            return 3000026;
        }

        @Override
        public String getUrl() {
            // The HTTPS endpoint is built from getOpID, so changing the op ID also changes the
            // URL.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }
    }

    /**
     * Plain holder with getters and setters only: whether the account is registered, a process
     * token, and a list of profile entries, each flagged necessary or not.
     */
    public static class NormalRegsErrorData {

        private boolean registered;
        private String processToken;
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
