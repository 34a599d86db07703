/*
 * Fetches one page of credit history records and prepares it for display. buildParam signs a
 * CreditsRecordParam that carries a paging cursor, requestTime and index, and a first-load flag.
 * requestTask posts it and parses the reply's "data" object with CreditsRecordResult.fromJson into
 * a raw RecordServerData, without formatting. formatData then copies the paging fields onto the
 * result. It works out hasMore and autoLoadNext against a cutoff, the later of one year before
 * server time and the account creation time, and fills the display strings for each group's month
 * and each record's time.
 */
package com.heytap.uccreditlib.parser;

import android.content.Context;
import android.text.TextUtils;

import com.privevik.BaseParam;
import com.privevik.TextBuilder;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.platform.usercenter.annotation.Path;
import com.platform.usercenter.common.helper.TimeInfoHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditsHistoryRecordProtocol {

    @Path(path = "creditsRecord")
    public static class CreditsRecordParam extends BaseParam {

        public String token;
        public String appPackage;
        public String sign;
        public String country;
        public long timestamp;
        public long requestTime;
        public int index;
        public int firstFlag;

        public CreditsRecordParam() {
        }

        /**
         * Serializes all eight fields under keys that match their names, and returns null if
         * building the object throws.
         */
        public static String toJson(CreditsRecordParam param) {
            JSONObject o = new JSONObject();
            try {
                o.put("token", param.token);
                o.put("country", param.country);
                o.put("appPackage", param.appPackage);
                o.put("timestamp", param.timestamp);
                o.put("sign", param.sign);
                o.put("index", param.index);
                o.put("requestTime", param.requestTime);
                o.put("firstFlag", param.firstFlag);
                return o.toString();
            } catch (JSONException e) {
                UCLogUtil.e(TextBuilder.start("catch exception = ").append(e.getMessage()).toString());
            } catch (Exception e2) {
                UCLogUtil.e(TextBuilder.start("catch exception = ").append(e2.getMessage()).toString());
            }
            return null;
        }

        /**
         * isFirstLoad is sent as firstFlag 1, otherwise 0; requestTime and nextIndex are passed
         * through as the paging cursor.
         */
        public static CreditsRecordParam buildParam(Context c, String token, long requestTime, int nextIndex, boolean isFirstLoad) {
            CreditsRecordParam param = new CreditsRecordParam();
            param.appPackage = c.getPackageName();
            param.timestamp = System.currentTimeMillis();
            param.token = token;
            param.country = CreditConstants.buzRegion;

            param.requestTime = requestTime;
            param.index = nextIndex;
            param.firstFlag = isFirstLoad ? 1 : 0;
            UCLogUtil.i(TextBuilder.start("param requestTime  = ").append(TimeInfoHelper.getFormatTime(param.requestTime)).toString());


            // The signed text is token&package&timestamp&requestTime&index followed by
            // "/creditsRecord". For example, token "t", package "p", timestamp 100, requestTime
            // 200 and index 3 give "t&p&100&200&3/creditsRecord", then MD5 of its bytes. Country
            // and firstFlag are not in it, so changing any of the other five fields afterwards
            // makes sign stale.
            StringBuilder sb = new StringBuilder(128);
            sb.append(param.token)
                    .append("&")
                    .append(param.appPackage)
                    .append("&")
                    .append(param.timestamp)
                    .append("&")
                    .append(param.requestTime)
                    .append("&")
                    .append(param.index)
                    .append("/creditsRecord");

            param.sign = Utilities.getMD5(sb.toString().getBytes());
            return param;
        }


    }

    /**
     * 积分历史记录结果集体
     */
    public static class CreditsRecordResult implements UCBaseResult {
        /**
         * Groups ready for display; set only by formatData, and set to an empty list when the
         * server sent none.
         */
        public List<RecordGroupEntity> recordData;
        /**
         * Copied by formatData from the server's nextIndex and nextLoadTime.
         */
        public int nextIndex;
        public long nextRequestTime;
        public boolean hasMore;//有没有下一页
        public long createTime;//账号开户时间
        public long lastModifyTime;
        /**
         * Raw parse from fromJson; formatData reads it and copies parts of it onto the fields
         * above.
         */
        public RecordServerData recordServerData;

        /**
         * Set from formatData's from argument, where 1 means first load.
         */
        public boolean isFirstLoad;//是否是第一次加载
        public boolean autoLoadNext;//是否自动加载下一页

        /**
         * Responses that are null, or whose result is neither 10000 nor 10203, are returned
         * untouched. With no data at all, an empty result is installed so the caller still sees
         * isFirstLoad. The result object is changed in place, and the same response is returned.
         */
        public static CreditCommomResponse<CreditsRecordResult> formatData(CreditCommomResponse<CreditsRecordResult> response, Context context, int from) {
            if (response == null ||
                    response.getResult() != 10000 && response.getResult() != 10203) {
                //fail
                return response;
            } else {
                if (response.getData() != null) {
                    CreditsRecordResult recordResult = response.getData();
                    recordResult.isFirstLoad = from == 1 ? true : false;
                    RecordServerData data = recordResult.recordServerData;
                    // Without server data nothing else is filled in, and recordData stays null.
                    if (data == null) {
                        return response;
                    }
                    List<RecordGroupEntity> groups = data.groups;
                    if (Utilities.isNullOrEmpty(groups)){
                        groups = new ArrayList<RecordGroupEntity>();
                    }

                    // The cutoff is one year before the server's currentTime, raised to createTime
                    // when the account is newer. For example, with createTime five months before
                    // currentTime, the cutoff is createTime. A missing currentTime stays 0, so the
                    // cutoff becomes one year before the epoch, or createTime if that is later.
                    Calendar startTimeCalendar = Calendar.getInstance();
                    startTimeCalendar.setTimeInMillis(data.currentTime);
                    startTimeCalendar.add(Calendar.YEAR, -1);
                    long checkTime= startTimeCalendar.getTimeInMillis();
                    UCLogUtil.i(TextBuilder.start("endTime time = ").append(TimeInfoHelper.getFormatTime(checkTime)).toString());
                    long createTime = data.createTime;
                    if (checkTime <= createTime) {
                        checkTime = createTime;
                    }
                    recordResult.nextIndex = data.nextIndex;
                    recordResult.nextRequestTime = data.nextLoadTime;
                    // More pages exist only when the result is 10000, so 10203 never has more, and
                    // nextLoadTime is positive and not before the cutoff. With a cutoff of 1000, a
                    // nextLoadTime of 1500 gives true, while 500 or 0 gives false.
                    recordResult.hasMore = (response.getResult() == 10000 && recordResult.nextRequestTime > 0) && (recordResult.nextRequestTime >= checkTime);
                    recordResult.createTime = data.createTime;
                    recordResult.lastModifyTime = data.lastModifyTime;

                    UCLogUtil.i(TextBuilder.start("create time = ").append(TimeInfoHelper.getFormatTime(recordResult.createTime)).toString());
                    UCLogUtil.i("lastModifyTime = " + TimeInfoHelper.getFormatTime(recordResult.lastModifyTime));

                    // Counts the records across all groups on this page, for the autoLoadNext
                    // check.
                    int loadedRecode = 0;
                    for (RecordGroupEntity group : groups) {

                        Calendar cGroup = Calendar.getInstance();
                        cGroup.setTimeInMillis(group.date);
                        // Replaces any formatDate from the server with the month number 1 to 12 in
                        // the device's default time zone, followed by the localized month label; a
                        // group dated in March gives "3" plus that label.
                        group.formatDate = (cGroup.get(Calendar.MONTH) + 1) + context.getResources().getString(R.string.user_color_month);

                        List<RecordChildEntity> childList = group.list;
                        if (!Utilities.isNullOrEmpty(childList)) {
                            loadedRecode += childList.size();
                            for (RecordChildEntity child : childList) {
                                // Replaces any formatTime from the server with text built from the
                                // record's timestamp.
                                child.formatTime = TimeInfoHelper.getFormatTime(child.timestamp);
                            }
                        }
                    }
                    // Asks for the next page at once when more exist and this page is empty or
                    // short. With loadSize 20 and 12 records loaded, the result is true. If
                    // loadSize is missing, it stays 0, so this is true only for an empty page.
                    recordResult.autoLoadNext = (recordResult.hasMore && (Utilities.isNullOrEmpty(groups) || loadedRecode < data.loadSize));
                    recordResult.recordData = groups;
                    response.data = recordResult;
                } else {
                    CreditsRecordResult recordResult = new CreditsRecordResult();
                    recordResult.isFirstLoad = from == 1 ? true : false;
                    response.data = recordResult;
                }
                return response;
            }
        }

        @Override
        public Object parseNetworkResponse(byte[] response) {
            return null;
        }

        /**
         * Returns null for an empty string. Absent numeric fields stay 0, which affects the cutoff
         * and hasMore in formatData.
         */
        public static CreditsRecordResult fromJson(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }

            try {
                UCLogUtil.i("CreditsRecordResult = " + jsonString);

                JSONObject jobj = new JSONObject(jsonString);
                CreditsRecordResult result = new CreditsRecordResult();

                RecordServerData data = new RecordServerData();

                if (!jobj.isNull("createTime") && jobj.get("createTime") != JSONObject.NULL) {
                    data.createTime = jobj.getLong("createTime");
                }
                if (!jobj.isNull("lastModifyTime") && jobj.get("lastModifyTime") != JSONObject.NULL) {
                    data.lastModifyTime = jobj.getLong("lastModifyTime");
                }
                if (!jobj.isNull("nextIndex") && jobj.get("nextIndex") != JSONObject.NULL) {
                    data.nextIndex = jobj.getInt("nextIndex");
                }
                if (!jobj.isNull("nextLoadTime") && jobj.get("nextLoadTime") != JSONObject.NULL) {
                    data.nextLoadTime = jobj.getLong("nextLoadTime");
                }
                if (!jobj.isNull("loadSize") && jobj.get("loadSize") != JSONObject.NULL) {
                    data.loadSize = jobj.getInt("loadSize");
                }
                if (!jobj.isNull("currentTime") && jobj.get("currentTime") != JSONObject.NULL) {
                    data.currentTime = jobj.getLong("currentTime");
                }

                if (!jobj.isNull("groups") && jobj.get("groups") != JSONObject.NULL) {
                    JSONArray jGroups = jobj.getJSONArray("groups");
                    List<RecordGroupEntity> recordGroups = new ArrayList<RecordGroupEntity>();
                    for (int i = 0; i < jGroups.length(); i++) {
                        // Each element is cast to JSONObject. A non-object element throws
                        // ClassCastException, which is not a JSONException, so it leaves this
                        // method and is caught by the general handler in loadCommonJson, leaving
                        // data unset.
                        JSONObject jobjGroup = (JSONObject) jGroups.get(i);

                        RecordGroupEntity groupEntity = new RecordGroupEntity();
                        if (!jobjGroup.isNull("addTotal") && jobjGroup.get("addTotal") != JSONObject.NULL) {
                            groupEntity.addTotal = jobjGroup.getInt("addTotal");
                        }
                        if (!jobjGroup.isNull("subTotal") && jobjGroup.get("subTotal") != JSONObject.NULL) {
                            groupEntity.subTotal = jobjGroup.getInt("subTotal");
                        }

                        if (!jobjGroup.isNull("date") && jobjGroup.get("date") != JSONObject.NULL) {
                            groupEntity.date = jobjGroup.getLong("date");
                        }

                        if (!jobjGroup.isNull("formatDate") && jobjGroup.get("formatDate") != JSONObject.NULL) {
                            groupEntity.formatDate = jobjGroup.getString("formatDate");
                        }

                        // A missing list becomes null; formatData skips null lists when counting
                        // and formatting.
                        if (!jobjGroup.isNull("list") && jobjGroup.get("list") != JSONObject.NULL) {
                            JSONArray jlist = jobjGroup.getJSONArray("list");
                            List<RecordChildEntity>childRecord = new ArrayList<RecordChildEntity>();
                            for (int j = 0; j < jlist.length(); j++) {
                                JSONObject jsonEntity = (JSONObject) jlist.get(j);
                                RecordChildEntity entity = new RecordChildEntity();

                                if (!jsonEntity.isNull("timestamp") && jsonEntity.get("timestamp") != JSONObject.NULL) {
                                    entity.timestamp = jsonEntity.getLong("timestamp");
                                }
                                if (!jsonEntity.isNull("formatTime") && jsonEntity.get("formatTime") != JSONObject.NULL) {
                                    entity.formatTime = jsonEntity.getString("formatTime");
                                }
                                if (!jsonEntity.isNull("description") && jsonEntity.get("description") != JSONObject.NULL) {
                                    entity.description = jsonEntity.getString("description");
                                }
                                if (!jsonEntity.isNull("amount") && jsonEntity.get("amount") != JSONObject.NULL) {
                                    entity.amount = jsonEntity.getInt("amount");
                                }
                                if (!jsonEntity.isNull("type") && jsonEntity.get("type") != JSONObject.NULL) {
                                    entity.type = jsonEntity.getString("type");
                                }

                                childRecord.add(entity);
                            }
                            groupEntity.list = childRecord;
                        }else{
                            groupEntity.list = null;
                        }
                        recordGroups.add(groupEntity);

                    }//groups
                    data.groups = recordGroups;
                }else{
                    // Missing groups become null; formatData later swaps in an empty list.
                    data.groups = null;
                }
                result.recordServerData = data;
                return result;
            } catch (JSONException e) {
                // On a JSON error the result is null, and formatData then installs an empty
                // result.
                UCLogUtil.e(TextBuilder.start("catch exception = ").append(e.getMessage()).toString());
            }
            return null;
        }
    }

    /**
     * 分页加载一组数据，根据时间节点作为数据组区分
     */
    public static class RecordGroupEntity {
        /**
         * Totals are copied from the server as sent and are not recomputed from list.
         */
        public int addTotal;
        public int subTotal;
        public long date;
        /**
         * Overwritten by formatData with the month label.
         */
        public String formatDate;
        public List<RecordChildEntity>list;
    }

    public static class RecordChildEntity {
        public long timestamp;
        public String formatTime;
        public String description;
        public int amount;
        public String type;
        /**
         * Compares type with "add", ignoring case; a null type gives false.
         */
        public boolean isAdd() {
            return "add".equalsIgnoreCase(type);
        }
    }

    /**
     * Raw page as the server sent it; formatData copies its paging fields onto
     * CreditsRecordResult.
     */
    static final class RecordServerData {
        public long createTime;
        public long lastModifyTime;
        public int nextIndex;
        public long nextLoadTime;
        /**
         * Page size reported by the server; autoLoadNext compares the loaded count against it.
         */
        public int loadSize;
        /**
         * Server clock at reply time; the base of the one-year cutoff.
         */
        public long currentTime;
        public List<RecordGroupEntity>groups;
    }

    /**
     * Posts the page request, and returns without calling the callback when param is null. The
     * callback receives unformatted data, so formatData must run before the display fields are
     * used.
     */
    public static void requestTask(final CreditsRecordParam param, final UCRequestCallBack<CreditCommomResponse<CreditsRecordResult>> callback){
        if(param==null){
            return;
        }
        OKHttpUtils
                .post()
                .url(param.getUrl())
                .content(CreditsRecordParam.toJson(param))
                .build()
                .execute(new Callback<CreditCommomResponse<CreditsHistoryRecordProtocol.CreditsRecordResult>>() {
                    @Override
                    public CreditCommomResponse<CreditsRecordResult> parseNetworkResponse(Response response, String s)
                            throws Exception {
                        // An anonymous subclass re-serializes the "data" object and parses it
                        // again with fromJson.
                        return new CreditCommomResponse<CreditsRecordResult>() {
                            @Override
                            public CreditsRecordResult parserData(JSONObject jobj) {
                                return CreditsRecordResult.fromJson(jobj.toString());
                            }
                        }.parseNetworkResponse(response.body().bytes());
                    }

                    @Override
                    public void onError(Call call, Exception e, String s) {
                        // Errors are reported as onReqFinish(null).
                        if(callback!=null){
                            callback.onReqFinish(null);
                        }
                    }


                    @Override
                    public void onBefore(Request request, String id) {
                        // The base onBefore runs before the caller is told the request is
                        // starting.
                        super.onBefore(request, id);
                        if(callback!=null){
                            callback.onReqStart();
                        }
                    }

                    @Override
                    public void onResponse(CreditCommomResponse<CreditsHistoryRecordProtocol.CreditsRecordResult> creditCommomResponse, String s) {
                        if(callback!=null){
                            callback.onReqFinish(creditCommomResponse);
                        }
                    }
                });
    }


}
