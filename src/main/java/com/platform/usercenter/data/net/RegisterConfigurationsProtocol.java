/*
 * Fetches, stores and reads back the registration configuration: a list of countries that need an
 * instructions tip and a per-country age map. parseData parses a response body into a
 * CommonResponse and, on success, saves its data as JSON through UCSPHelper. getRegisterConfig
 * later reads that saved string, falls back to the bundled register_config.json asset, and parses
 * the result with Gson. RegisterConfigResult also has index-based fromJson and toJson methods,
 * called by the optimized type adapter, which map fields to numeric indices through IndexReader
 * and NameWriter.
 */
package com.platform.usercenter.data.net;

import android.text.TextUtils;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.FileUtils;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.utils.JsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class RegisterConfigurationsProtocol extends SecurityProtocol<CommonResponse<RegisterConfigurationsProtocol.RegisterConfigResult>> {

    /**
     * Last parsed response, set by parseData whether or not it succeeded and returned by
     * getParserResult.
     */
    private CommonResponse<RegisterConfigResult> mResult;

    public void requestRegisterConfig(int requestCode) {
        sendRequestByJson(requestCode, new RegisterConfigParam(), new INetResult<CommonResponse<RegisterConfigResult>>() {
            @Override
            public void onSuccess(CommonResponse<RegisterConfigResult> result) {

            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }

    public static RegisterConfigResult getRegisterConfig() {
        String configJson = UCSPHelper.getRegisterConfig(BaseApp.mContext);
        // An empty or null saved string falls back to the asset; if the asset cannot be read or
        // parsing throws, the result is null, so callers must check it.
        return RegisterConfigResult.fromGson(TextUtils.isEmpty(configJson) ? readAssertConfig() : configJson);
    }

    private static String readAssertConfig() {
        String assertConfig = null;
        try {
            // Returns null when the asset cannot be read; the IOException is only printed.
            assertConfig = FileUtils.readStringFromAssert(BaseApp.mContext, "register_config.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assertConfig;
    }

    public static boolean checkIsWesternEurope() {
        RegisterConfigResult config = getRegisterConfig();
        // True only when UCRuntimeEnvironment.sIsExp is set, a config could be loaded, and the
        // current country from SDKAccountConfig.getCountry is in the instructions list; each call
        // rereads and reparses the stored config.
        return UCRuntimeEnvironment.sIsExp
                && config != null
                && config.needInstructionsTips(SDKAccountConfig.getCountry());
    }

    @Override
    protected CommonResponse<RegisterConfigResult> getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String jsonData) {
        // The anonymous TypeToken subclass keeps the full generic type, so the nested data type is
        // available to the parser.
        mResult = CommonResponse.fromJson(jsonData, new TypeToken<CommonResponse<RegisterConfigResult>>() {
        }.getType());
        // Only successful responses are saved; a failed one still stays in mResult for
        // getParserResult.
        if (mResult != null && mResult.isSuccess()) {
            write2DataBase(mResult.data);
        }
    }

    private void write2DataBase(RegisterConfigResult accountEntity) {
        if (accountEntity != null) {
            // Stored as a JSON string, the same one getRegisterConfig reads back; a null data
            // object leaves the previously saved config untouched.
            UCSPHelper.saveRegisterConfig(BaseApp.mContext, JsonUtils.toJson(accountEntity));
        }
    }

    public static class RegisterConfigParam extends INetParam {

        @Override
        public String getUrl() {
            // The URL is derived from the op id below, so the two change together.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000043;
        }
    }

    public static class RegisterConfigResult {
        private List<String> instructionsCountryList;
        private HashMap<String, Integer> minorRestrictionMap;

        public static RegisterConfigResult fromGson(String result) {
            RegisterConfigResult resultData = null;
            try {
                resultData = new Gson().fromJson(result, RegisterConfigResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        /**
         * 要不要说明文件tips提示
         */
        public boolean needInstructionsTips(String country) {
            // False for a null or empty list; otherwise it is an exact equals match on the country
            // string, so case matters.
            return !Utilities.isNullOrEmpty(instructionsCountryList) && instructionsCountryList.contains(country);
        }

        public int getLegalAge(String country) {
            // Example: with {"DE": 16}, getLegalAge("DE") gives 16 and "FR" gives -1; -1 is also
            // returned when the map is null or holds a null value for the country.
            if (minorRestrictionMap != null && minorRestrictionMap.get(country) != null) {
                return minorRestrictionMap.get(country);
            }
            return -1;
        }

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                // Reads one object: for each member the IndexReader turns the name into a field
                // index and fromJsonField consumes its value, so the loop ends when the object's
                // members run out.
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable undeclared) {
                // Checked exceptions such as IOException escape unchanged through rethrow,
                // although this method declares none.
                throw rethrow(undeclared);
            }
        }

        // Field indices: 17 = minorRestrictionMap, 140 = instructionsCountryList
        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                // Null is checked before dispatch so each known field can consume the null token
                // with nextNull and reset the field.
                boolean notNull = reader.peek() != JsonToken.NULL;
                if (fieldIndex != 17) {
                    if (fieldIndex != 140) {
                        // Unknown indices skip the whole value, nested or not, so the reader stays
                        // aligned for the next member.
                        reader.skipValue();
                        return;
                    }
                    if (notNull) {
                        instructionsCountryList = gson.getAdapter(new RegisterConfigurationsProtocol$RegisterConfigResultinstructionsCountryListTypeToken())
                                .read(reader);
                        return;
                    }
                    instructionsCountryList = null;
                    reader.nextNull();
                    return;
                }
                if (notNull) {
                    minorRestrictionMap = gson.getAdapter(new RegisterConfigurationsProtocol$RegisterConfigResultminorRestrictionMapTypeToken())
                            .read(reader);
                    return;
                }
                minorRestrictionMap = null;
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

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // The NameWriter produces the member names from indices, 140 for the country list
                // and then 17 for the map, matching the indices fromJsonField dispatches on.
                if ((Object) this != this.instructionsCountryList) {
                    nameWriter.writeName(writer, 140);
                    RegisterConfigurationsProtocol$RegisterConfigResultinstructionsCountryListTypeToken token = new RegisterConfigurationsProtocol$RegisterConfigResultinstructionsCountryListTypeToken();
                    List<String> countryList = this.instructionsCountryList;
                    // AdapterResolver picks the adapter from the token and the current value,
                    // which may be null.
                    AdapterResolver.getAdapterFor(gson, token, countryList).write(writer, countryList);
                }
                if ((Object) this != this.minorRestrictionMap) {
                    nameWriter.writeName(writer, 17);
                    RegisterConfigurationsProtocol$RegisterConfigResultminorRestrictionMapTypeToken token = new RegisterConfigurationsProtocol$RegisterConfigResultminorRestrictionMapTypeToken();
                    HashMap<String, Integer> restrictionMap = this.minorRestrictionMap;
                    AdapterResolver.getAdapterFor(gson, token, restrictionMap).write(writer, restrictionMap);
                }
            } catch (Throwable undeclared) {
                throw rethrow(undeclared);
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast lets any Throwable leave without a throws clause; the method
            // never returns normally, and its RuntimeException return type lets callers write
            // throw rethrow(...).
            throw (T) thrown;
        }
    }

}
