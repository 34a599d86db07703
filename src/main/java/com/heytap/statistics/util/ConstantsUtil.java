package com.heytap.statistics.util;

public class ConstantsUtil {
    public final static int SDK_VERSION = 54022;
    public static final int INVALID_APP_ID = 2147483647;//Integer.MAX_VALUE;
    public static final String TOKEN = "YOUR_TOKEN";
    public static final String CONFIG_TOKEN = "YOUR_CONFIG_TOKEN";
    public static final String DEFAULT_APP_ID = "YOUR_APP_ID";
    public static final String DEFAULT_LOG_TAG = "0";
    public static final String SPLITER = "\u0001";
    public static final String SPLITER_AFTER_KEY = "\u0002";
    public static final String SPLITER_AFTER_VALUE = "\u0001";
    public static final String TYPE_COMMON = "common";
    
    static final String BRAND_O = Base64Util.base64Decode("T1BQTw==");
    static final String BRAND_ONE = Base64Util.base64Decode("T25lUGx1cw==");
    static final String BRAND_R = Base64Util.base64Decode("cmVhbG1l");
    static final String INNER_TELE_CLASS = Base64Util.base64Decode("YW5kcm9pZC50ZWxlcGhvbnkuQ29sb3JPU1RlbGVwaG9ueU1hbmFnZXI=");
    static final String ROM_VERSION = Base64Util.base64Decode("cm8uYnVpbGQudmVyc2lvbi5vcHBvcm9t");

    public static final String IS_EUROPE_PROPERTIES = Base64Util.base64Decode("b3Bwby5kY3MuZW5hYmxlLmFub255bW91cw==");
    public static final String CTA_PROPERTIES = Base64Util.base64Decode("b3Bwb19jdGFfdXNlcl9leHBlcmllbmNl");
    public static final String IS_WX_PROPERTIES = Base64Util.base64Decode("b3Bwby52ZXJzaW9uLmV4cA==");
    
    static final String REGION_MASK_PROPERTIES = Base64Util.base64Decode("cm8ub3Bwby5yZWdpb25tYXJr");
    static final String REGION_PROPERTIES = Base64Util.base64Decode("cGVyc2lzdC5zeXMub3Bwby5yZWdpb24=");
    static final String ONE_LABEL_PROPERTIES = Base64Util.base64Decode("Y29tLm9uZXBsdXMubW9iaWxlcGhvbmU=");
    static final String ONE_PARAM_SERVICE_PROPERTIES = Base64Util.base64Decode("Y29tLm9uZXBsdXMub3MuSVBhcmFtU2VydmljZSRTdHVi");
    
    public class DataFilter {
        // 数据需要
        public static final int DATA_NEED = 1;
        
        // 数据拒绝
        public static final int DATA_REFUSE = 0;
        
        // 数据还未判定
        public static final int DATA_NOT_VERIFY = -1;
    }
    
    private ConstantsUtil() {
    }
}
