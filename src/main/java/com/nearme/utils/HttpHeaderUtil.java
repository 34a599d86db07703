package com.nearme.utils;

import android.os.Build;
import android.text.TextUtils;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.cdo.OcsTool;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.instant.router.Instant;
import com.nearme.network.internal.NetRequest;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.common.util.UCDeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public final class HttpHeaderUtil {
    /**
     * Evaluated once at class load; an empty channel becomes "8".
     */
    public static String channel = TextUtils.isEmpty(AppInfoUtil.getChannel(AppUtil.getAppContext())) ? "8" : AppInfoUtil.getChannel(AppUtil.getAppContext());

    public static String localeTag = null;
    public static Pattern digitsPattern;

    public static int headerVersion = 0;

    private static String deviceInfoCache = "";
    private static String userAgentCache = "";

    /**
     * The version-2 path builds headers without a request, so no signature headers are added, and
     * X-Token is then overwritten with an empty string. Otherwise the map is empty.
     */
    public static HashMap<String, String> getTokenHeaders(boolean isHeaderVersion2) {
            if (isHeaderVersion2) {
                HashMap<String, String> hashMap = buildHeaders(null);
                hashMap.put("X-Token", "");
                return hashMap;
            } else {
                return new HashMap<>();
            }
    }

    /**
     * Built once and cached, so a later change to headerVersion is not reflected. Format:
     * brand/model/osInt/osName/romVersion/headerVersion.
     */
    private static String getDeviceInfo() {
        if (!(!TextUtils.isEmpty(deviceInfoCache))) {
            deviceInfoCache = new StringBuilder(DeviceUtil.getBrand(AppUtil.getAppContext()))
                    .append("/")
                    .append(Build.MODEL)
                    .append("/")
                    .append(DeviceUtil.getOSIntVersion())
                    .append("/")
                    .append(DeviceUtil.getOSName())
                    .append("/")
                    .append(DeviceUtil.getMobileRomVersion())
                    .append("/")
                    .append(headerVersion)
                    .toString();
            return deviceInfoCache;
        } else {
            return deviceInfoCache;
        }
    }

    public static String getUserAgent() {
        // Cached after the first call. It is URL-encoded, or kept raw if UTF-8 is unavailable.
        if (TextUtils.isEmpty(userAgentCache)) {
            StringBuilder stringBuilder = new StringBuilder(getDeviceInfo());
            stringBuilder.append("/").append(channel).append("/").append(AppUtil.getAppVersionCode(AppUtil.getAppContext()));
            try {
                userAgentCache = URLEncoder.encode(stringBuilder.toString(), "UTF-8");
                return userAgentCache;
            } catch (UnsupportedEncodingException e) {
                userAgentCache = stringBuilder.toString();
                return userAgentCache;
            }
        } else {
            return userAgentCache;
        }
    }

    public static HashMap<String, String> buildHeaders(NetRequest request) {
        HashMap<String, String> map = new HashMap<>();
        String oaid = Utilities.getOuidFromCache();
        // One timestamp feeds the t header, hid and the signature, so all three must agree.
        String timestamp = "" + System.currentTimeMillis();
        // ocs is the device info plus the ROM name and version code, URL-encoded below.
        StringBuilder ocsBuilder = new StringBuilder(getDeviceInfo())
                .append("/")
                .append(DeviceUtil.getRomName())
                .append("/")
                .append(AppUtil.getAppVersionCode(AppUtil.getAppContext()));
        String ocs = ocsBuilder.toString();

        try {
            ocs = URLEncoder.encode(ocs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Unsupported encoding
        }

        // nw codes: -1 for a null or unlisted state, 0 unavailable, 1 wifi, 2/3/4 for 2G/3G/4G.
        try {
            NetworkUtil.NetworkState networkState = NetworkUtil.getCurrentNetworkState(AppUtil.getAppContext());
            int type = -1;
            if (networkState != null) {
                if (NetworkUtil.NetworkState.UNAVAILABLE.getName().equals(networkState.getName())) {
                    type = 0;
                } else if (NetworkUtil.NetworkState.WIFI.getName().equals(networkState.getName())) {
                    type = 1;
                } else if (NetworkUtil.NetworkState.NET_2G.getName().equals(networkState.getName())) {
                    type = 2;
                } else if (NetworkUtil.NetworkState.NET_3G.getName().equals(networkState.getName())) {
                    type = 3;
                } else if (NetworkUtil.NetworkState.NET_4G.getName().equals(networkState.getName())) {
                    type = 4;
                }
            }
            map.put("nw", String.valueOf(type));
        } catch (Throwable ignored) {
            // falls back to the unencoded value
            ocs = ocsBuilder.toString();
        }

        String hid = UCDeviceInfoUtil.getHid(AppUtil.getAppContext(), Long.parseLong(timestamp));
        map.put("pid", "000");
        map.put("User-Agent", getUserAgent());
        map.put("t", timestamp);
        map.put("hid", hid);
        map.put("ocs", ocs);
        map.put("ch", channel);
        // Set in the static block, for example "en-US", or "en-US;" followed by the region when a
        // region exists.
        map.put("locale", localeTag);
        map.put("oaid", oaid);
        map.put("X-Token", AccountManager.getInstance().authToken);
        map.put("owt", AccountUtils.getUserData());
        map.put("hv", "2");
        map.put("pkg", AppUtil.getPackageName(AppUtil.getAppContext()));
        map.put("apv", AppUtil.getAppVersionName(AppUtil.getAppContext()));
        map.put("sn", UCDeviceInfoUtil.getSn());
        map.put("X-NfcSupport", UCDeviceInfoUtil.getNfcSupport());
        map.put("Ins-Ver", Instant.getVersion(AppUtil.getAppContext()));
        map.put("otav", UCDeviceInfoUtil.getOtaVersion());
        boolean isLightOn = !DarkModeUtil.isSystemDarkModeOn(AppUtil.getAppContext());
        map.put("lightMode", isLightOn ? "1" : "2");
        // EnvTg is sent only in the DT environment.
        if (EnvConfig.isDtEnv()) {
            map.put("EnvTg", "DT");
        }

        // oak and the signature headers are added only when OcsTool is enabled. A failure is
        // logged and keeps the headers built so far. Signatures need a non-null request.
        if (OcsTool.getInstance().enabled) {
            try {
                map.put("oak", OcsTool.getKey("103"));
                if (request != null) {
                    // deviceKey is hid followed directly by oaid.
                    HashMap<String, String> signatureHeaders = buildSignatureHeaders(request, ocs, timestamp, hid + oaid);
                    map.putAll(signatureHeaders);
                }
            } catch (Throwable e) {
                LogUtil.w("Wallet_HeaderUtil", e.getLocalizedMessage());
            }
        }
        return map;
    }

    /**
     * sign covers ocs+timestamp+deviceKey+path+query; for example path "/a/b" and query "x=1" add
     * "/a/bx=1". A malformed URL signs with an empty path and query. If sign fails, the map is
     * returned empty and there is no sg.
     */
    private static HashMap<String, String> buildSignatureHeaders(NetRequest request, String ocs, String timestamp, String deviceKey) {
        String path;
        String query;
        HashMap<String, String> map = new HashMap<>();

        try {
            URI uri = new URI(request.getUrl());
            query = uri.getQuery();
            if (TextUtils.isEmpty(query)) {
                query = "";
            }

            path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                path = "";
            }
        } catch (URISyntaxException e) {
            path = "";
            query = "";
            e.printStackTrace();
        }

        try {
            String paramString = new StringBuilder(ocs)
                    .append(timestamp)
                    .append(deviceKey)
                    .append(path)
                    .append(query)
                    .toString();

            String sign = OcsTool.sign(paramString, paramString.length());
            map.put("sign", sign);
        } catch (Throwable e) {
            LogUtil.w("Wallet_HeaderUtil", e.getLocalizedMessage());
            return map;
        }

        try {
            String encodedPathQuery = path + query;
            try {
                encodedPathQuery = URLEncoder.encode(encodedPathQuery, "UTF-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }

            String sign = map.get("sign");
            // sg uses the encoded path+query and deviceKey+timestamp, the reverse of the order
            // used in the sign input.
            String signature = OcsTool.signRequest(request, encodedPathQuery, deviceKey + timestamp, sign);
            map.put("sg", signature);
            return map;
        } catch (Throwable e2) {
            LogUtil.w("Wallet_HeaderUtil", e2.getLocalizedMessage());
            return map;
        }
    }

    static {
        String region = AppUtil.getRegion();
        Locale defaultLanguage = Locale.getDefault();
        String localeString = defaultLanguage.getLanguage() + "-" + defaultLanguage.getCountry();
        if (!TextUtils.isEmpty(region)) {
            localeString = localeString + ";" + region;
        }

        localeTag = localeString;
        // "*" also matches the empty string.
        digitsPattern = Pattern.compile("[0-9]*");
    }
}
