/*
 * Posts a signed daily sign-in info request and turns the reply into plain objects.
 * GetSignInfoParam gathers device and account fields and computes sign when it is built, and
 * requestTask posts its JSON body through OKHttpUtils. The reply body goes through a
 * CreditCommomResponse whose parserData hook hands a JSONObject to GetSignInfoResult.fromJson,
 * which fills one SignInfoResultData holding a list of RuleEntity entries and a list of continuous
 * dates. The caller's UCRequestCallBack gets onReqStart before the request goes out, then
 * onReqFinish with the parsed result on a response or null on an error. GetSignInfoResult.toJson
 * writes the data back out as a JSON string under a data key.
 */
package com.heytap.uccreditlib.parser;

import android.content.Context;
import android.text.TextUtils;

import com.privevik.BaseRequestParam;
import com.privevik.ServerUrlHelper;
import com.privevik.TextBuilder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.annotation.Path;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.tools.ClientIdUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSignInfoProtocol {
    /**
     * A null param returns at once without any network call, so the caller gets neither onReqStart
     * nor onReqFinish.
     */
    public static void requestTask(GetSignInfoParam param, final UCRequestCallBack<CreditCommomResponse<GetSignInfoResult>> callback) {
        if (param == null) {
            return;
        }
        OKHttpUtils.post().url(param.getUrl()).content(GetSignInfoParam.toJson(param)).build().execute(new Callback<CreditCommomResponse<GetSignInfoResult>>() {
            @Override
            public final void onBefore(Request request, String requestId) {
                // The super call lets the base Callback do its own onBefore handling before the
                // caller is told the request is starting.
                super.onBefore(request, requestId);
                if (callback != null) {
                    callback.onReqStart();
                }
            }

            @Override
            public final void onResponse(CreditCommomResponse<GetSignInfoResult> result, String requestId) {
                if (callback != null) {
                    callback.onReqFinish(result);
                }
            }

            // Wraps the raw body bytes in an anonymous CreditCommomResponse whose parserData hook
            // turns the JSONObject it receives into a GetSignInfoResult. The returned object has
            // the type that onResponse receives and forwards.
            @Override
            public final CreditCommomResponse<GetSignInfoResult> parseNetworkResponse(Response response, String requestId) throws Exception {
                CreditCommomResponse<GetSignInfoResult> creditCommomResponse = new CreditCommomResponse<GetSignInfoResult>() {
                    @Override
                    public GetSignInfoResult parserData(JSONObject json) {
                        // The JSONObject is written back to a string and parsed again by fromJson,
                        // so a JSONException inside fromJson makes parserData return null.
                        return GetSignInfoResult.fromJson(json.toString());
                    }
                };
                return creditCommomResponse.parseNetworkResponse(response.body().bytes());
            }

            // On error the callback gets onReqFinish with a null result, so a failed request
            // still ends the call that onReqStart began.
            @Override
            public final void onError(Call call, Exception e, String requestId) {
                if (callback != null) {
                    callback.onReqFinish(null);
                }
            }
        });
    }

    /**
     * Request body for the daily sign-in info call. The constructor fills the sent fields and
     * signs them once, and sign is not recomputed when a field changes, so build a new instance
     * for each request.
     */
    @Path(path = "dailySignInfo")
    public static class GetSignInfoParam extends BaseRequestParam {
        public String appPackage;
        public String country;
        public String imei;
        public String model;
        public String sign;
        public String token;
        public long timestamp;
        /**
         * toJson does not write these two fields, so they never reach the request body.
         */
        public long mCurTime;
        public String mUserName;

        public GetSignInfoParam(Context context, String token) {
            // timestamp is set before the null check, so it is the only field filled when context
            // is null; in that case sign, token and the device fields stay null.
            timestamp = System.currentTimeMillis();
            if (context != null) {
                this.appPackage = context.getPackageName();
                this.imei = ClientIdUtils.getClientId(context);
                this.model = SystemInfoHelper.getModel();
                this.country = CreditConstants.buzRegion;
                this.token = token;
                // UpdateSign must run after token, appPackage and timestamp are set, because the
                // signature is built from those three values.
                UpdateSign();
            }
        }

        /**
         * Joins token and appPackage with "&", appends timestamp followed by the suffix from
         * ServerUrlHelper.getSuffix, and stores the MD5 of those bytes (platform default charset)
         * as sign. For token "t", appPackage "p" and timestamp 1000, the hashed text is "t&p&1000"
         * plus that suffix. A null token or package shows up as the text "null" because of string
         * concatenation.
         */
        private void UpdateSign() {
            StringBuilder sb = new StringBuilder();
            sb.append(this.token + "&");
            sb.append(this.appPackage + "&");
            sb.append(this.timestamp + ServerUrlHelper.getSuffix(90000000));
            this.sign = Utilities.getMD5(sb.toString().getBytes());
            UCLogUtil.i(TextBuilder.createBuilder("sign = ").append(this.sign).toString());
        }

        /**
         * Writes the seven request fields into a JSON object. org.json drops a key whose value is
         * null, so fields left null by a null context are missing from the body. Returns null if a
         * put fails, and requestTask then passes that null on as the request content.
         */
        public static String toJson(GetSignInfoParam param) {
            JSONObject json = new JSONObject();
            try {
                json.put("appPackage", param.appPackage);
                json.put("imei", param.imei);
                json.put("model", param.model);
                json.put("sign", param.sign);
                json.put("token", param.token);
                json.put("country", param.country);
                json.put("timestamp", param.timestamp);
                UCLogUtil.i(new StringBuilder().append("GetSignInfoParam = ").append(json.toString()).toString());
                return json.toString();
            } catch (JSONException e) {
                UCLogUtil.e(TextBuilder.createBuilder("catch exception = ").append(e.getMessage()).toString());
                return null;
            }
        }
    }

    /**
     * Wrapper for the parsed reply. fromJson fills only data, so result and resultMsg keep their
     * defaults unless set through the setters.
     */
    public static class GetSignInfoResult implements UCBaseResult {
        public SignInfoResultData data;
        public int result;
        public String resultMsg;

        public SignInfoResultData getData() {
            return this.data;
        }

        public int getResult() {
            return this.result;
        }

        public String getResultMsg() {
            return this.resultMsg;
        }

        public void setData(SignInfoResultData data) {
            this.data = data;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        @Override // com.heytap.usercenter.accountsdk.http.UCBaseResult
        public Object parseNetworkResponse(byte[] response) {
            return null;
        }

        /**
         * Parses the top level of the given text as the sign-in data. Each scalar key that is
         * missing or JSON null leaves its field at the Java default: 0 for numbers, null for ssoid
         * and the lists. Empty or null input returns null. A JSONException, such as a non-numeric
         * value under an int key or a ruleList that is not an array, logs the text and returns
         * null for the whole result rather than a partly filled one.
         */
        public static GetSignInfoResult fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                GetSignInfoResult getSignInfoResult = new GetSignInfoResult();
                UCLogUtil.i(new StringBuilder().append("GetSignInfoResult = ").append(json).toString());
                SignInfoResultData signInfoResultData = new SignInfoResultData();
                if (!jsonObject.isNull("continuousTimes") && jsonObject.get("continuousTimes") != JSONObject.NULL) {
                    signInfoResultData.setContinuousTimes(jsonObject.getInt("continuousTimes"));
                }
                if (!jsonObject.isNull("nextRoundCredit") && jsonObject.get("nextRoundCredit") != JSONObject.NULL) {
                    signInfoResultData.setNextRoundCredit(jsonObject.getInt("nextRoundCredit"));
                }
                if (!jsonObject.isNull("todayStatus") && jsonObject.get("todayStatus") != JSONObject.NULL) {
                    signInfoResultData.setTodayStatus(jsonObject.getInt("todayStatus"));
                }
                if (!jsonObject.isNull("currentTime") && jsonObject.get("currentTime") != JSONObject.NULL) {
                    signInfoResultData.setCurrentTime(jsonObject.getLong("currentTime"));
                }
                if (!jsonObject.isNull("amount") && jsonObject.get("amount") != JSONObject.NULL) {
                    signInfoResultData.amount=jsonObject.getLong("amount");
                }
                if (!jsonObject.isNull("ssoid") && jsonObject.get("ssoid") != JSONObject.NULL) {
                    // optString turns a non-string value, such as a number, into its text form.
                    signInfoResultData.ssoid=jsonObject.optString("ssoid");
                }
                // Rules are kept in array order, one RuleEntity per element. An empty array still
                // sets an empty list, while a missing key leaves ruleList null.
                if (!jsonObject.isNull("ruleList") && jsonObject.get("ruleList") != JSONObject.NULL) {
                    JSONArray ruleArray = jsonObject.getJSONArray("ruleList");
                    List<RuleEntity> ruleEntities = new ArrayList<>();
                    for (int i = 0; i < ruleArray.length(); i++) {
                        // In each rule, credit and date are read as strings and the other four
                        // keys as ints. getString also accepts a number and returns its text.
                        JSONObject ruleObject = (JSONObject) ruleArray.get(i);
                        RuleEntity ruleEntity = new RuleEntity();
                        if (!ruleObject.isNull("credit") && ruleObject.get("credit") != JSONObject.NULL) {
                            ruleEntity.setCredit(ruleObject.getString("credit"));
                        }
                        if (!ruleObject.isNull("date") && ruleObject.get("date") != JSONObject.NULL) {
                            ruleEntity.setDate(ruleObject.getString("date"));
                        }
                        if (!ruleObject.isNull("credits") && ruleObject.get("credits") != JSONObject.NULL) {
                            ruleEntity.setCredits(ruleObject.getInt("credits"));
                        }
                        if (!ruleObject.isNull("endDay") && ruleObject.get("endDay") != JSONObject.NULL) {
                            ruleEntity.setEndDay(ruleObject.getInt("endDay"));
                        }
                        if (!ruleObject.isNull("startDay") && ruleObject.get("startDay") != JSONObject.NULL) {
                            ruleEntity.setStartDay(ruleObject.getInt("startDay"));
                        }
                        if (!ruleObject.isNull("status") && ruleObject.get("status") != JSONObject.NULL) {
                            ruleEntity.setStatus(ruleObject.getInt("status"));
                        }
                        ruleEntities.add(ruleEntity);
                    }
                    signInfoResultData.setRuleEntities(ruleEntities);
                }
                // continuousDate becomes a list of Longs in array order; for example, [1, 2] gives
                // [1L, 2L]. An element that cannot be read as a long aborts the whole parse.
                if (!jsonObject.isNull("continuousDate") && jsonObject.get("continuousDate") != JSONObject.NULL) {
                    JSONArray dateArray = jsonObject.getJSONArray("continuousDate");
                    List<Long> dates = new ArrayList<>();
                    for (int i = 0; i < dateArray.length(); i++) {
                        dates.add(dateArray.getLong(i));
                    }
                    signInfoResultData.setContinuousDate(dates);
                }
                getSignInfoResult.setData(signInfoResultData);
                return getSignInfoResult;
            } catch (JSONException e) {
                UCLogUtil.e(TextBuilder.createBuilder("catch exception = ").append(e.getMessage()).toString());
                UCLogUtil.i(json);
                return null;
            }
        }

        /**
         * Rebuilds a JSON string with the data fields nested under a data key, for example
         * {"data":{"continuousTimes":3,...}}. A null info gives "" and a null data gives
         * {"data":{}}. ruleList and continuousDate are written only when non-empty, so an empty
         * list and a null list both leave no key in the output.
         */
        public static String toJson(GetSignInfoResult info) {
            if (info == null) {
                return "";
            }
            try {
                JSONObject jsonObject = new JSONObject();
                SignInfoResultData data = info.getData();
                JSONObject dataObject = new JSONObject();
                if (data != null) {
                    dataObject.put("continuousTimes", data.continuousTimes);
                    dataObject.put("nextRoundCredit", data.nextRoundCredit);
                    dataObject.put("todayStatus", data.todayStatus);
                    dataObject.put("currentTime", data.currentTime);
                    if (data.ruleList != null && data.ruleList.size() > 0) {
                        JSONArray ruleArray = new JSONArray();
                        for (int i = 0; i < data.ruleList.size(); i++) {
                            RuleEntity ruleEntity = data.ruleList.get(i);
                            JSONObject ruleObject = new JSONObject();
                            // A null credit or date removes that key from the rule object, so
                            // fromJson later treats it as missing.
                            ruleObject.put("credit", ruleEntity.credit);
                            ruleObject.put("date", ruleEntity.date);
                            ruleObject.put("credits", ruleEntity.credits);
                            ruleObject.put("endDay", ruleEntity.endDay);
                            ruleObject.put("startDay", ruleEntity.startDay);
                            ruleObject.put("status", ruleEntity.status);
                            ruleArray.put(ruleObject);
                        }
                        dataObject.put("ruleList", ruleArray);
                    }
                    if (data.continuousDate != null && data.continuousDate.size() > 0) {
                        JSONArray dateArray = new JSONArray();
                        for (int i = 0; i < data.continuousDate.size(); i++) {
                            dateArray.put(data.continuousDate.get(i));
                        }
                        dataObject.put("continuousDate", dateArray);
                    }
                }
                jsonObject.put("data", dataObject);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Plain holder for the sign-in data. Fields start at 0 or null, and fromJson sets only those
     * present in the reply.
     */
    public static class SignInfoResultData {
        public long amount;
        public int continuousTimes;
        public List<Long> continuousDate;
        public long currentTime;
        public int nextRoundCredit;
        public List<RuleEntity> ruleList;
        public int todayStatus;
        public String ssoid;

        public long getAmount() {
            return this.amount;
        }

        public List<Long> getContinuousDate() {
            return this.continuousDate;
        }

        public int getContinuousTimes() {
            return this.continuousTimes;
        }

        public long getCurrentTime() {
            return this.currentTime;
        }

        public int getNextRoundCredit() {
            return this.nextRoundCredit;
        }

        public List<RuleEntity> getRuleEntities() {
            return this.ruleList;
        }

        public int getTodayStatus() {
            return this.todayStatus;
        }

        public void setContinuousDate(List<Long> continuousDate) {
            this.continuousDate = continuousDate;
        }

        public void setContinuousTimes(int continuousTimes) {
            this.continuousTimes = continuousTimes;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public void setNextRoundCredit(int nextRoundCredit) {
            this.nextRoundCredit = nextRoundCredit;
        }

        public void setRuleEntities(List<RuleEntity> ruleEntities) {
            this.ruleList = ruleEntities;
        }

        public void setTodayStatus(int todayStatus) {
            this.todayStatus = todayStatus;
        }

        public String getSsoid() {
            return this.ssoid;
        }

        public void setSsoid(String ssoid) {
            this.ssoid = ssoid;
        }
    }

    /**
     * One sign-in reward rule parsed from a ruleList element; any key the element lacks leaves its
     * field at 0 or null.
     */
    public static class RuleEntity {
        public String credit;
        public int credits;
        public String date;
        public int endDay;
        public int startDay;
        public int status;

        public String getCredit() {
            return this.credit;
        }

        public int getCredits() {
            return this.credits;
        }

        public String getDate() {
            return this.date;
        }

        public int getEndDay() {
            return this.endDay;
        }

        public int getStartDay() {
            return this.startDay;
        }

        public int getStatus() {
            return this.status;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setCredits(int credits) {
            this.credits = credits;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setEndDay(int endDay) {
            this.endDay = endDay;
        }

        public void setStartDay(int startDay) {
            this.startDay = startDay;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
