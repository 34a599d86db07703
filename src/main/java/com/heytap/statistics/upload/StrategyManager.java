package com.heytap.statistics.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseIntArray;

import com.heytap.statistics.helper.BalanceOfCountHelper;
import com.heytap.statistics.helper.JsonObject;
import com.heytap.statistics.storage.PreferenceHandler;
import com.heytap.statistics.util.AESUtil;
import com.heytap.statistics.util.ApkInfoUtil;
import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.StatTimeUtil;
import com.heytap.statistics.util.StatisticsUtil;
import com.heytap.statistics.util.SystemInfoUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyManager {

    private static final String TAG = "StrategyManager";
    // 1小时，高网络阻断状态重试时间单位为milliseconds
    private static final long NET_BLOCK_RETRY_TIME = 60 * 60 * 1000;
    private static final long SMALLEST_NET_BLOCK_RETRY_TIME = NET_BLOCK_RETRY_TIME / 5;
    private Context mContext;
    private Set<String> mDataFilterSet = new HashSet<>();

    private Set<String> mRealTimeDataSet = new HashSet<>();
    private Set<String> mSpecialLogTagSet = new HashSet<>();
    private Set<String> mRegionFilterSet = new HashSet<>();
    // 最大存储条数
    private int mInfoNumLimit = 100;
    // 数据保存时长
    private int mDataKeepDuration = 128;
    // upload period
    private int mUploadPeriod = 5;
    // 拉取配置更新间隔
    private SparseIntArray mConfigUpdatePeriod = new SparseIntArray();
    // 退到后台到上报的时间间隔
    private int mAppPauseTimeout;
    private long mLastNetBlockTime;

    private AbsRegionJudge mRegionJudge;
    private long mNetBlockRetryTime;

    private static volatile StrategyManager mInstance;
    private static final Object LOCK_OBJECT = new Object();

    private String mSecretKey; // AES key
    private int mSecretKeyID;

    private static final String COUNTRY_BLOCKED_INDICATOR = "country_blocked_indicator";
    private static final String KEY_UPLOAD_HOST = "uploadHost";
    private static final String KEY_INTERVAL = "interval";
    private static final String DEFAULT_WX_HOST_NAME = "wDefault";
    private static final String DEFAULT_EUROPE_HOST_NAME = "eDefault";
    private static final String DEFAULT_CN_HOST_NAME = "cDefault";
    private String mHostName;
    private boolean mHasUploadHostConfig;

    private OidModel mOidModel; // only pre-Q

    private StrategyManager(Context context) {
        mContext = context.getApplicationContext();
        mDataFilterSet = PreferenceHandler.getStringSet(mContext, "data_filter", mDataFilterSet);
        mRealTimeDataSet = PreferenceHandler.getStringSet(mContext, "realtime_data", mRealTimeDataSet);
        mSpecialLogTagSet = PreferenceHandler.getStringSet(mContext, "special_logtag", mSpecialLogTagSet);
        mRegionFilterSet = PreferenceHandler.getStringSet(mContext, "regionFilter_new", mRegionFilterSet);
        mInfoNumLimit = PreferenceHandler.getInt(mContext, "limit", mInfoNumLimit);
        mUploadPeriod = PreferenceHandler.getInt(mContext, "uploadPeriod", mUploadPeriod);
        // 拉取配置更新间隔
        mConfigUpdatePeriod.put(13, PreferenceHandler.getInt(mContext, "dataConfigUpdatePeriod", 12));
        mConfigUpdatePeriod.put(14, PreferenceHandler.getInt(mContext, "globalConfigUpdatePeriod", 12));
        mConfigUpdatePeriod.put(12, PreferenceHandler.getInt(mContext, "keyConfigUpdatePeriod", 12));
        mDataKeepDuration = PreferenceHandler.getInt(mContext, "keepDataDuration", mDataKeepDuration);

        // 高网络阻断相关
        mLastNetBlockTime = PreferenceHandler.getLong(mContext, "last_net_block_time", 0);

        String encryptKey = PreferenceHandler.getString(mContext, "sk", "");
        if (!TextUtils.isEmpty(encryptKey)) {
            mSecretKey = new AESUtil("YOUR_16_BYTE_KEY").decrypt(encryptKey);
        }
        mSecretKeyID = PreferenceHandler.getInt(mContext, "sk_id", 0);
        mAppPauseTimeout = PreferenceHandler.getInt(mContext, "appPauseTimeout", mAppPauseTimeout);

        mHostName = PreferenceHandler.getString(mContext, "hostName", "");
        mHasUploadHostConfig = PreferenceHandler.getBoolean(mContext, "has_multi_upload_host_config", false);
        mRegionJudge = (SystemInfoUtil.isBrandO() || SystemInfoUtil.isBrandR()) ?
                (new ORRegionJudge(mContext)) : (new OneRegionJudge(mContext));

        // Android Q以下才使用OidModel
        if (!StatisticsUtil.isAboveAndroidQ()) {
            mOidModel = new OidModel(mContext);
        }
    }

    public static StrategyManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized ((StrategyManager.class)) {
                if (null == mInstance) {
                    mInstance = new StrategyManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 判断数据是否需要上报
     *
     * @param appID
     * @param type
     * @param logTag
     * @param eventID
     * @return 1 for need upload, 0 for not needed, -1 if the data config is empty
     */
    public int isDataNeeded(int appID, int type, String logTag, String eventID) {
        int result = 0;
        // appid为 Integer.MAX_VALUE 时使用本应用的appCode
        if (appID == Integer.MAX_VALUE) {
            appID = ApkInfoUtil.getAppCode(mContext);
        }
        // 外销版本按地区黑名单过滤
        if (mRegionJudge.isWxVersion() && !isForeignDataNeeded(type)) {
            LogUtil.d(TAG, "isDataNeeded: false, appId: %s, type: %s, logTag: %s, eventID: %s, Region Forbid",
                    appID, type, logTag, eventID);
            return result;
        }
        result = 1;
        // 类型2、8不上报，类型10、11按数据配置判断
        if (type == 2 || type == 8) {
            result = 0;
        } else if (type == 10 || type == 11) {
            result = isCommonDataNeeded(appID, logTag, eventID);
        }
        LogUtil.d(TAG, "isDataNeeded: %s, appId: %s, type: %s, logTag: %s, eventID: %s", result, appID, type, logTag, eventID);

        return result;
    }

    private boolean isForeignDataNeeded(int type) {
        synchronized (LOCK_OBJECT) {
            if (mRegionFilterSet.isEmpty()) {
                LogUtil.d(TAG, "region config is empty, isForeignDataNeeded true");
                return true;
            }
            return !mRegionFilterSet.contains(SystemInfoUtil.getRegion(mContext));
        }
    }

    public void updateDataConfigs(JSONObject jsonObject) throws JSONException {
        synchronized (LOCK_OBJECT) {
            Set<String> tempSpecialLogSet = new HashSet<>();
            Set<String> tempRealTimeSet = new HashSet<>();
            Set<String> tempDataFilterSet = new HashSet<>();
            JsonObject jo = JsonObject.create(jsonObject);
            String checksum = jo.getString("checksum");
            JSONArray events = jo.getJSONArray("events");
            JSONObject joRules = jo.getJSONObject("rules");
            JsonObject jsonObjectRules = null;
            if (null != joRules) {
                jsonObjectRules = JsonObject.create(joRules);
            }
            for (int i = 0; i < events.length(); i++) {
                JSONObject jsonEvents = events.getJSONObject(i);
                JsonObject joEvent = JsonObject.create(jsonEvents);
                String appID = joEvent.getString("appID");
                // 判断AppID是否在黑名单
                JSONObject joRules1 = null;
                if (null != jsonObjectRules) {
                    joRules1 = jsonObjectRules.getJSONObject(appID);
                }
                JsonObject rules1 = null;
                if (null != joRules1) {
                    rules1 = JsonObject.create(joRules1);
                }
                JSONArray appIDArray = null;
                if (null != rules1) {
                    appIDArray = rules1.getJSONArray("APP");
                }
                if (appIDArray != null) {
                    boolean isAppIDBlock = false;
                    for (int j = 0; j < appIDArray.length(); j++) {
                        JSONObject jsonObjectAppid = appIDArray.getJSONObject(j);
                        JsonObject joAppid = JsonObject.create(jsonObjectAppid);
                        if (appID.equals(joAppid.getString("appid")) || "-1".equals(joAppid.getString("appid"))) {
                            isAppIDBlock = true;
                            LogUtil.d(TAG, "blocked by appid blacklist: %s", joAppid.toString());
                            break;
                        }
                    }
                    if (isAppIDBlock) {
                        continue;
                    }
                }

                JSONArray businesses = joEvent.getJSONArray("businesses");
                JSONArray appCategory = null;
                if (null != rules1) {
                    appCategory = rules1.getJSONArray("EVCate");
                }
                JSONArray appEvid = null;

                for (int k = 0; k < businesses.length(); k++) {
                    JsonObject joBusiness = JsonObject.create(businesses.getJSONObject(k));
                    String evCate = joBusiness.getString("evcate");
                    // 判断statTag是否在黑名单
                    boolean isStatTagBlock = false;
                    if (appCategory != null) {
                        for (int j = 0; j < appCategory.length(); j++) {
                            JSONObject jsonObjectAppModle = appCategory.getJSONObject(j);
                            JsonObject joModle = JsonObject.create(jsonObjectAppModle);
                            if (evCate.equals(joModle.getString("evcate")) && appID.equals(joModle.getString("appid"))) {
                                isStatTagBlock = true;
                                LogUtil.d(TAG, "blocked by evcate blacklist: %s", joModle.toString());
                                break;
                            }
                        }
                        if (isStatTagBlock) {
                            continue;
                        }
                    }

                    int storeType = joBusiness.getInt("store_type");
                    if (storeType == 1) {
                        tempSpecialLogSet.add(evCate);
                    }
                    JSONArray eventArray = joBusiness.getJSONArray("eventTrackings");
                    if (null != rules1) {
                        appEvid = rules1.getJSONArray("EVID");
                    }
                    for (int p = 0; p < eventArray.length(); p++) {
                        JSONObject jsonObjectEvent = eventArray.getJSONObject(p);
                        JsonObject joEventTrackings = JsonObject.create(jsonObjectEvent);
                        int trigger = joEventTrackings.getInt("trigger");
                        // 判断evid是否在黑名单
                        String evid = joEventTrackings.getString("evid");
                        boolean isEvidBlock = false;
                        if (appEvid != null) {
                            for (int j = 0; j < appEvid.length(); j++) {
                                JSONObject jsonObjectAppEvid = appEvid.getJSONObject(j);
                                JsonObject joEvid = JsonObject.create(jsonObjectAppEvid);
                                if (evid.equals(joEvid.getString("evid")) && evCate.equals(joEvid.getString("evcate")) && appID.equals(joEvid.getString("appid"))) {
                                    isEvidBlock = true;
                                    LogUtil.d(TAG, "blocked by EVID blacklist: %s", joEvid.toString());
                                    break;
                                }
                            }
                            if (isEvidBlock) {
                                continue;
                            }
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(appID).append("\u0001").append(evCate)
                                .append("\u0001").append(evid);
                        tempDataFilterSet.add(stringBuilder.toString());
                        if (trigger == 0) {
                            tempRealTimeSet.add(stringBuilder.toString());
                        }
                    }
                }
            }
            // 插入一条假数据，表示已成功收到配置
            if (tempDataFilterSet.isEmpty()) {
                LogUtil.d(TAG, "insert a fake data to indicate dcs has received config successfully");
                tempDataFilterSet.add(COUNTRY_BLOCKED_INDICATOR);
            }
            LogUtil.d(TAG, "updateDataConfigs end dataFilterSet: %s, realTimeDataSet: %s, specialLogTagSet: %s",
                    tempDataFilterSet, tempRealTimeSet, tempSpecialLogSet);
            PreferenceHandler.setStringSet(mContext, "data_filter", tempDataFilterSet);
            PreferenceHandler.setStringSet(mContext, "realtime_data", tempRealTimeSet);
            PreferenceHandler.setStringSet(mContext, "special_logtag", tempSpecialLogSet);
            PreferenceHandler.setString(mContext, "config_checksum13", checksum);

            mSpecialLogTagSet = tempSpecialLogSet;
            mRealTimeDataSet = tempRealTimeSet;
            mDataFilterSet = tempDataFilterSet;
        }
    }

    public void updateKeyConfig(JSONObject jsonObject) throws JSONException {
        JsonObject jo = JsonObject.create(jsonObject);
        String checksum = jo.getString("checksum");
        mSecretKeyID = jo.getInt("secretKeyID");
        mSecretKey = jo.getString("secretKey");
        PreferenceHandler.setString(mContext, "config_checksum12", checksum);
        PreferenceHandler.setInt(mContext, "sk_id", mSecretKeyID);
        if (!TextUtils.isEmpty(mSecretKey)) {
            AESUtil aes = new AESUtil("YOUR_16_BYTE_KEY");
            byte[] encryptContent = aes.encrypt(mSecretKey.getBytes());
            String encryptContentStr = new String(Base64.encode(encryptContent, Base64.DEFAULT));
            if (!TextUtils.isEmpty(encryptContentStr)) {
                PreferenceHandler.setString(mContext, "sk", encryptContentStr);
            }
        }
    }

    public void updateGlobalConfig(JSONObject jsonObject) throws JSONException {
        JsonObject jo = JsonObject.create(jsonObject);
        String checksum = jo.getString("checksum");
        JSONObject conf = jo.getJSONObject("conf");
        JsonObject joConf = JsonObject.create(conf);
        LogUtil.d(TAG, "updateGlobalConfig config: %s", joConf);
        mUploadPeriod = joConf.getInt("uploadPeriod");
        mAppPauseTimeout = joConf.getInt("appPauseTimeout");
        mDataKeepDuration = joConf.getInt("keepDataDuration");
        mInfoNumLimit = joConf.getInt("limit");
        // 拉取配置更新间隔
        int dataConfigUpdatePeriod = joConf.getInt("dataConfigUpdatePeriod");
        int globalConfigUpdatePeriod = joConf.getInt("globalConfigUpdatePeriod");
        int keyConfigUpdatePeriod = joConf.getInt("keyConfigUpdatePeriod");

        // 多域上报逻辑单独处理
        dealUploadHostName(joConf);

        // 下发的interval用于阻断上传
        long banSpace = joConf.getLong(KEY_INTERVAL);
        updateBalSpace(banSpace);

        synchronized (LOCK_OBJECT) {
            // 拉取配置更新间隔
            mConfigUpdatePeriod.put(13, dataConfigUpdatePeriod);
            mConfigUpdatePeriod.put(14, globalConfigUpdatePeriod);
            mConfigUpdatePeriod.put(12, keyConfigUpdatePeriod);

            Set<String> tempRegionFilter = new HashSet<>();
            String regionFilters = joConf.getString("regionFilter");
            if (!TextUtils.isEmpty(regionFilters)) {
                String[] regionFilterArray = regionFilters.split("&");
                if (regionFilterArray.length > 0) {
                    tempRegionFilter.addAll(Arrays.asList(regionFilterArray));
                }
                PreferenceHandler.setStringSet(mContext, "regionFilter_new", tempRegionFilter);
                mRegionFilterSet = tempRegionFilter;
            }
        }

        PreferenceHandler.setInt(mContext, "uploadPeriod", mUploadPeriod);
        PreferenceHandler.setInt(mContext, "appPauseTimeout", mAppPauseTimeout);
        // 拉取配置更新间隔
        PreferenceHandler.setInt(mContext, "dataConfigUpdatePeriod", dataConfigUpdatePeriod);
        PreferenceHandler.setInt(mContext, "globalConfigUpdatePeriod", globalConfigUpdatePeriod);
        PreferenceHandler.setInt(mContext, "keyConfigUpdatePeriod", keyConfigUpdatePeriod);

        PreferenceHandler.setString(mContext, "hostName", mHostName);
        PreferenceHandler.setInt(mContext, "keepDataDuration", mDataKeepDuration);
        PreferenceHandler.setInt(mContext, "limit", mInfoNumLimit);
        PreferenceHandler.setString(mContext, "config_checksum14", checksum);
    }

    public boolean hasUploadHostConfig() {
        return mHasUploadHostConfig;
    }

    private void updateBalSpace(long interval) {
        if (interval <= 0) {
            return;
        }
        BalanceOfCountHelper.getInstance(mContext).setBanSpaceIfNeed(interval);
    }

    private int isCommonDataNeeded(int appID, String logTag, String eventID) {
        if (mDataFilterSet.isEmpty()) {
            LogUtil.d(TAG, "data config is empty, isCommonDataNeeded false");
            // 配置为空不能判定都不需要上报了，留给外部使用
            return -1;
        }

        String dataFilterItem = createOldFilter(logTag, eventID);
        String newStyleDataFilterItem = createNewFilter(appID, logTag, eventID);

        synchronized (LOCK_OBJECT) {
            if (mDataFilterSet.contains(dataFilterItem) || mDataFilterSet.contains(newStyleDataFilterItem)) {
                LogUtil.d(TAG, "isCommonDataNeeded return true");
                return 1;
            } else {
                return 0;
            }
        }
    }

    public boolean isRealTimeDataInternal(int appID, String logTag, String eventID) {
        String realTimeDataItem = createOldFilter(logTag, eventID);
        String newStyleRealTimeDataItem = createNewFilter(appID, logTag, eventID);
        synchronized (LOCK_OBJECT) {
            if (mRealTimeDataSet.contains(realTimeDataItem) || mRealTimeDataSet.contains(newStyleRealTimeDataItem)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRealTimeData(int appID, String logTag, String eventID) {
        String realTimeDataItem = createOldFilter(logTag, eventID);
        String newStyleRealTimeDataItem = createNewFilter(appID, logTag, eventID);
        return mRealTimeDataSet.contains(realTimeDataItem) || mRealTimeDataSet.contains(newStyleRealTimeDataItem);
    }

    private String createOldFilter(String logTag, String eventID) {
        return new StringBuilder().append(logTag).append("\u0001").append(eventID).toString();
    }

    private String createNewFilter(int appID, String logTag, String eventID) {
        return new StringBuilder().append(appID).append("\u0001").append(logTag)
                .append("\u0001").append(eventID).toString();
    }

    public String getCommonType(String logTag) {
        LogUtil.d(TAG, "getType logTag: %s", logTag);
        StringBuilder result = new StringBuilder().append("common");
        synchronized (LOCK_OBJECT) {
            if (mSpecialLogTagSet.contains(logTag)) {
                result.append(logTag);
            } else {
                result.append("0");
            }
        }
        LogUtil.d(TAG, "getType result: %s", result.toString());
        return result.toString();
    }

    public String getSecretKey() {
        return mSecretKey;
    }


    public int getSecretKeyID() {
        return mSecretKeyID;
    }



    int getInfoNumLimit() {
        return mInfoNumLimit;
    }

    public int getAppPauseTimeout() {
        return mAppPauseTimeout;
    }

    public int getUploadPeriod() {
        return mUploadPeriod;
    }

    public int getConfigUpdatePeriod(int configCode) {
        // 拉取配置更新间隔
        if (mConfigUpdatePeriod.indexOfKey(configCode) >= 0) {
            return mConfigUpdatePeriod.get(configCode);
        } else {
            return 12;
        }
    }

    public long getDataKeepDuration() {
        return mDataKeepDuration * 60 * 60 * 1000L;
    }

    public String getHostName() {
        return mHostName;
    }

    public OidModel getOidModel() {
        return mOidModel;
    }

    public boolean isEurope() {
        return mRegionJudge.isEurope();
    }

    public boolean isWxVersion() {
        return mRegionJudge.isWxVersion();
    }

    public boolean isInVersion() {
        return mRegionJudge.isInVersion();
    }

    void setLastNetBlockTime(long lastNetBlockTime) {
        mLastNetBlockTime = lastNetBlockTime;
        PreferenceHandler.setLong(mContext, "last_net_block_time", lastNetBlockTime);

        if (lastNetBlockTime > 0 && 0 == mNetBlockRetryTime) {
            // 计算随机重试时间
            mNetBlockRetryTime = (long) (Math.random() * (NET_BLOCK_RETRY_TIME - SMALLEST_NET_BLOCK_RETRY_TIME))
                    + SMALLEST_NET_BLOCK_RETRY_TIME;
            LogUtil.d(TAG, "重试时间mNetBlockRetryTime = %s", mNetBlockRetryTime);
        }
    }

    public boolean isEnableUploadIfNetBlock() {
        if (StatTimeUtil.getCurrentTime() - mLastNetBlockTime >= mNetBlockRetryTime) {
            setLastNetBlockTime(0);
            return true;
        }
        return false;
    }

    private void dealUploadHostName(JsonObject jsonObject) throws JSONException {
        String tempHostName = null;
        if (!jsonObject.isEmpty(KEY_UPLOAD_HOST)) {
            mHasUploadHostConfig = true;

            String uploadHost = jsonObject.getString(KEY_UPLOAD_HOST);
            JsonObject jsonObjectUploadHost = JsonObject.create(new JSONObject(uploadHost));

            String region;
            if (SystemInfoUtil.isBrandOne(mContext) && mRegionJudge.isInVersion()) {
                region = "IN";
            } else {
                region = SystemInfoUtil.getRegion(mContext);
            }
            if (!TextUtils.isEmpty(region)) {
                JSONArray hostNameArray = jsonObjectUploadHost.getJSONArray(region.toUpperCase());
                if (null != hostNameArray && hostNameArray.length() > 0) {
                    tempHostName = hostNameArray.getString(0);
                }
                // 地区未配置域名时使用默认域名
                if (TextUtils.isEmpty(tempHostName)) {
                    String defaultKey;
                    if (mRegionJudge.isEurope()) {
                        defaultKey = DEFAULT_EUROPE_HOST_NAME;
                    } else if (mRegionJudge.isWxVersion()) {
                        defaultKey = DEFAULT_WX_HOST_NAME;
                    } else {
                        defaultKey = DEFAULT_CN_HOST_NAME;
                    }
                    tempHostName = jsonObjectUploadHost.getString(defaultKey);
                }
            }
        } else {
            mHasUploadHostConfig = false;
        }

        // 无多域名配置且为国内版时使用单域名hostName
        mHostName = TextUtils.isEmpty(tempHostName) && mRegionJudge.isCnVersion() ? jsonObject.getString("hostName") : tempHostName;
        PreferenceHandler.setBoolean(mContext, "has_multi_upload_host_config", mHasUploadHostConfig);
    }
}
