/*
 * Shared string keys, values, log tags and event IDs used to build and route statistics events.
 * StatHelper and StatisticsUtil use the key names for map entries, the two LOG_TAG values together
 * with the EVENT_ IDs to select the event, and FAIL and TOKEN for conditional handling.
 */
package com.heytap.msp.sdk.common.statics;

public class StatisticsConstant {

    public static final String TAG_PREFIX = "MSPSDK_";
    /**
     * Concatenating the int gives "MSPSDK_101"; these tags already start with TAG_PREFIX, so
     * StatisticsUtil.onCommon passes them through unchanged.
     */
    public static final String LOG_TAG_101 = TAG_PREFIX + 101;
    public static final String LOG_TAG_102 = TAG_PREFIX + 102;

    public static final String NO = "NO";
    public static final String YES = "YES";
    public static final String SUCCESS = "success";
    public static final String OTHER = "other";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String ACTIVITY_PACKAGE = "activity_package";
    public static final String ACTICITY_ACTION = "activity_action";
    public static final String ACTIVITY_TYPE = "activity_type";
    public static final String ACTIVITY_COMPONENT = "activity_component";
    public static final String REASON = "reason";
    public static final String REQUEST_COST = "request_cost";
    public static final String REQUEST_ID = "request_id";
    public static final String BIZ_NO = "biz_no";
    public static final String DOWNLOAD_TYPE = "download_type";
    public static final String APP_PACKAGE = "app_package";
    public static final String IPC_PROCESS = "ipc_process";
    public static final String IPC_TYPE = "ipc_type";
    //服务标识
    public static final String SERVICE_ID = "service_id";
    public static final String APP_ID = "appid";
    public static final String RESULT_ID = "result_id";
    public static final String FAIL_ID = "fail_id";
    //ipc方法名
    public static final String METHOD_NAME = "method_name";
    //ipc消耗时间
    public static final String DURATION = "duration";
    /**
     * StatHelper.onResult4Download compares resultId with this exact lowercase string to decide
     * whether to add fail_id.
     */
    public static final String FAIL = "fail";
    /**
     * Keys under which StatisticsUtil.getMap adds the module system ID and version from a
     * StatisticsInfo.
     */
    public static final String SYSTEM_ID = "moduleSystemId";
    public static final String VERSION = "moduleVersion";
    public static final String APP_NO_EXIST = "APP not exist";
    public static final String CHOICE = "choice";
    public static final String SDK_VERSION_NAME = "sdk_version_name";
    public static final String USER_NAME = "un";
    public static final String SSO_ID = "sid";
    /**
     * StatisticsUtil.onCommon looks for this key and masks its value as *** in the log output.
     */
    public static final String TOKEN = "tk";

    public static final String SERVICE_DISCONNECTED = "ServiceDisconnected";

    /**
     * Each event ID is passed as the eventID argument to the statistics library together with one
     * of the LOG_TAG values.
     */
    public static final String EVENT_BIZ_START = "101001";
    public static final String EVENT_APP_START = "101002";
    public static final String EVENT_NETWORK = "102002";
    public static final String EVENT_SDK_START = "101101";
    public static final String EVENT_CORE_BIZ = "102001";

    public static final String EVENT_APP_DOWNLOAD_GUIDE = "101102";
    public static final String EVENT_APP_DOWNLOAD_DIALOG_COUNT = "101104";
    public static final String EVENT_APP_DOWNLOAD_STAT = "101103";


    public static final String EVENT_APP_CAPACITY_CALL = "101003";
    public static final String EVENT_CORE_ACTIVITY = "102003";
    public static final String EVENT_SDK_BIND_SERVICE = "101105";
    public static final String EVENT_SDK_CHECK_PROVIDER = "101106";
    public static final String EVENT_KEYPATH_CALL = "101004";


    public static final String STEP_SDK_BIND_SERVICE_SEND = "1";
    public static final String STEP_SDK_BIND_SERVICE_BINDED = "2";
    public static final String STEP_SDK_SERVICE_DISCONNECTED = "3";
    public static final String SDK_BIND_SERVICE_WITHOUT_SERIVCE_ACT = "0";
    public static final String SDK_BIND_SERVICE_WITH_SERIVCE_ACT = "1";
    /**
     * Passed as the app code argument of the NearMeStatistics.onCommon call made by
     * StatisticsUtil.
     */
    public static final int APP_CODE = 20158;
}
