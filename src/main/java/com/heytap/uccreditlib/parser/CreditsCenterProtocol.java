/*
 * Builds, signs and sends the credits summary request and parses its reply. buildParam fills a
 * CreditsCenterParam from the context, token and clock and signs it. requestTask serializes the
 * param with toJson and posts it to the URL the param supplies. It wraps the reply body in an
 * anonymous CreditCommomResponse whose parserData runs CreditsCenterResult.fromJson on the "data"
 * object. The callback gets onReqStart before the request, then onReqFinish with the parsed
 * response, or with null on error. CreditsCenterInfo keeps the parsed fields plus a save time,
 * used to judge whether cached data is from the current day.
 */
package com.heytap.uccreditlib.parser;

import android.content.Context;

import com.privevik.BaseParam;
import com.privevik.ServerUrlHelper;
import com.privevik.TextBuilder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.annotation.Path;
import com.platform.usercenter.common.helper.TimeInfoHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditsCenterProtocol {

    @Path(path = "creditsCenterInfo")
    public static class CreditsCenterParam extends BaseParam {

        public String token;
        public String appPackage;
        public String imei;
        public String country;
        public String sign;

        public long timestamp;

        public CreditsCenterParam() {
        }

        /**
         * Writes the six fields under keys that match their names, and returns null if building
         * the object throws.
         */
        public static String toJson(CreditsCenterParam param) {
            JSONObject o = new JSONObject();

            try {
                o.put("token", param.token);
                o.put("appPackage", param.appPackage);
                o.put("timestamp", param.timestamp);
                o.put("imei", param.imei);
                o.put("country", param.country);

                o.put("sign", param.sign);

                return o.toString();
            } catch (JSONException e) {
                UCLogUtil.e(TextBuilder.start("catch exception = ").append(e.getMessage()).toString());
            } catch (Exception e2) {
                UCLogUtil.e(TextBuilder.start("catch exception = ").append(e2.getMessage()).toString());
            }
            return null;
        }

        /**
         * The context must be non-null, since the package name and the device value are read from
         * it.
         */
        public static CreditsCenterParam buildParam(Context c, String token) {
            CreditsCenterParam param = new CreditsCenterParam();
            param.token = token;
            param.appPackage = c.getPackageName();
            param.imei = UCDeviceInfoUtil.getOSIMEI(c);
            // The timestamp is read once, so the value sent and the value signed are the same.
            param.timestamp = System.currentTimeMillis();

            // The region is copied from the shared static at build time, so later changes to
            // CreditConstants.buzRegion do not reach a param that was already built.
            param.country = CreditConstants.buzRegion;

            // The signed text is token, "&", package, "&", then the timestamp term joined with the
            // ServerUrlHelper value. Country and imei are not part of it, but changing token,
            // appPackage or timestamp after this point makes sign stale.
            StringBuilder sb = new StringBuilder(128);
            sb.append(param.token)
                    .append("&")
                    .append(param.appPackage)
                    .append("&")
                    .append(param.timestamp + ServerUrlHelper.getValue(90000002));

            param.sign = Utilities.getMD5(sb.toString().getBytes());
            return param;
        }
    }

    public static class CreditsCenterResult implements UCBaseResult {
        /**
         * Parsed summary; its getters return 0 or null when data is absent.
         */
        public CreditsCenterInfo data;
        public int result;
        public String resultMsg;

        @Override
        public Object parseNetworkResponse(byte[] response) {
            return null;
        }

        /**
         * Reads the summary fields from the top level of the JSON it is given, which in
         * requestTask is the reply's "data" object.
         */
        public static CreditsCenterResult fromJson(String jsonString) {
            UCLogUtil.i("CreditsCenterResult = " + jsonString);
            try {
                JSONObject jobj = new JSONObject(jsonString);

                CreditsCenterResult result = new CreditsCenterResult();
                CreditsCenterInfo data = new CreditsCenterInfo();

                // A key is copied only when it is present and non-null; missing keys keep the
                // defaults, 0 for amount and null for strings and lists.
                if (!jobj.isNull("amount") && jobj.get("amount") != JSONObject.NULL) {
                    data.amount = jobj.getInt("amount");
                }
                if (!jobj.isNull("clearNotification") && jobj.get("clearNotification") != JSONObject.NULL) {
                    data.clearNotification = jobj.getString("clearNotification");
                }
                if (!jobj.isNull("clearTime") && jobj.get("clearTime") != JSONObject.NULL) {
                    data.clearTime = jobj.getString("clearTime");
                }
                if (!jobj.isNull("popButtonText") && jobj.get("popButtonText") != JSONObject.NULL) {
                    data.popButtonText = jobj.getString("popButtonText");
                }

                // A present but empty array gives an empty list rather than null, so an empty list
                // and a missing one stay distinct.
                if (!jobj.isNull("clearTips") && jobj.get("clearTips") != JSONObject.NULL) {
                    JSONArray jarray = jobj.getJSONArray("clearTips");
                    List<String> clearTips = new ArrayList<String>();
                    for (int i = 0; i < jarray.length(); i++) {
                        clearTips.add(jarray.getString(i));
                    }
                    data.clearTips = clearTips;
                }
                if (!jobj.isNull("credtisTips") && jobj.get("credtisTips") != JSONObject.NULL) {
                    JSONArray jarray = jobj.getJSONArray("credtisTips");
                    List<String> credtisTips = new ArrayList<String>();
                    for (int i = 0; i < jarray.length(); i++) {
                        credtisTips.add(jarray.getString(i));
                    }
                    data.credtisTips = credtisTips;
                }
                result.setData(data);
                return result;
            } catch (JSONException e) {
                UCLogUtil.e(TextBuilder.start("catch exception = ").append(e.getMessage()).toString());
            } catch (Exception e2) {
                UCLogUtil.e(TextBuilder.start("catch exception = ").append(e2.getMessage()).toString());
            }
            return null;
        }

        /**
         * Each getter returns the matching field of data, or 0 or null when no data has been set.
         */
        public int getAmount() {
            if (getData() == null) {
                return 0;
            }
            return getData().amount;
        }

        public List<String> getClearTips() {
            if (getData() == null) {
                return null;
            }
            return getData().clearTips;
        }

        public String getPopButtonText() {
            if (getData() == null) {
                return null;
            }
            return getData().popButtonText;
        }

        public String getClearTime() {
            if (getData() == null) {
                return null;
            }
            return getData().clearTime;
        }

        public List<String> getCredtisTips() {
            if (getData() == null) {
                return null;
            }
            return getData().credtisTips;
        }

        public String getClearNotification() {
            if (getData() == null) {
                return null;
            }
            return getData().clearNotification;
        }

        /**
         * True only when data exists and its saveTime falls on the same day as now. A freshly
         * parsed result has saveTime 0 until setSaveTime is called, so it counts as unavailable
         * unless 0 falls on the current day.
         */
        public boolean dataAvail() {
            return getData() != null && getData().dataAvailable();
        }

        public CreditsCenterInfo getData() {
            return data;
        }

        public void setData(CreditsCenterInfo data) {
            this.data = data;
        }

        public int getResult() {
            return result;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }
    }

    /**
     * Summary fields plus the time they were cached.
     */
    public static class CreditsCenterInfo {
        public String clearNotification;
        public List<String> clearTips;
        public List<String> credtisTips;
        public int amount;
        public String clearTime;
        public String popButtonText;

        //缓存时间
        public long saveTime;

        public CreditsCenterInfo() {
        }

        /**
         * The caller stamps when the data was stored; dataAvailable compares this time with the
         * current clock.
         */
        public void setSaveTime(long saveTime) {
            this.saveTime = saveTime;
        }

        public boolean dataAvailable() {
            boolean available = TimeInfoHelper.inSameDay(saveTime, System.currentTimeMillis());
            return available;
        }
    }

    /**
     * A null param returns at once without calling the callback. The callback may be null; each
     * notification checks for it.
     */
    public static void requestTask(final CreditsCenterParam param, final UCRequestCallBack<CreditCommomResponse<CreditsCenterProtocol.CreditsCenterResult>> callback){
        if(param==null){
            return;
        }
        OKHttpUtils
                .post()
                .url(param.getUrl())
                .content(CreditsCenterParam.toJson(param))
                .build()
                .execute(new Callback<CreditCommomResponse<CreditsCenterProtocol.CreditsCenterResult>>() {
                    @Override
                    public CreditCommomResponse<CreditsCenterResult> parseNetworkResponse(Response response, String s)
                            throws Exception {
                        // An anonymous subclass supplies parserData. It re-serializes the "data"
                        // object and parses it again with fromJson, and a null from fromJson
                        // becomes the response's data.
                        return new CreditCommomResponse<CreditsCenterResult>() {
                            @Override
                            public CreditsCenterResult parserData(JSONObject jobj) {
                                return CreditsCenterResult.fromJson(jobj.toString());
                            }
                        }.parseNetworkResponse(response.body().bytes());
                    }
                    @Override
                    public void onError(Call call, Exception e, String s) {
                        // Errors reach the caller as onReqFinish(null), so a null response must be
                        // treated as failure.
                        if(callback!=null){
                            callback.onReqFinish(null);
                        }
                    }

                    @Override
                    public void onBefore(Request request, String id) {
                        // The base onBefore runs first, then the caller is told the request is
                        // starting.
                        super.onBefore(request, id);
                        if(callback!=null){
                            callback.onReqStart();
                        }
                    }

                    @Override
                    public void onResponse(CreditCommomResponse<CreditsCenterProtocol.CreditsCenterResult> creditCommomResponse, String s) {
                        if(callback!=null){
                            callback.onReqFinish(creditCommomResponse);
                        }
                    }
                });

    }


}
