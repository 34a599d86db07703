/*
 * Entry point for opening an oaps target (scheme, host and path kept in a parameter map) from a
 * client app. A caller fills params through Builder, calls build, then calls launch. On Android 10
 * and later, launch sends most paths through CompatLauncher; otherwise it hands the request to
 * ApiUtils.launch after a version check, and it reports result codes to the optional callback.
 * tryLaunch answers, without launching, whether the target host's package is enabled and supports
 * a path, asking its content provider first and local tables second. setChannelInfo writes static
 * ApiUtils state that later requests read.
 */
package com.fenrenia.oaps.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenrenia.oaps.ApiUtils;
import com.fenrenia.oaps.Base64Decoder;
import com.fenrenia.oaps.CompatLaunchCallback;
import com.fenrenia.oaps.ContentUriBuilder;
import com.fenrenia.oaps.JumpDispatcher;
import com.fenrenia.oaps.MarketLauncher;
import com.fenrenia.oaps.OpMarketLauncher;
import com.fenrenia.oaps.PackageUtils;
import com.fenrenia.oaps.UriConfig;
import com.fenrenia.oaps.api.callback.AbstractQueryCallback;
import com.fenrenia.oaps.compat.launch.CompatLauncher;
import com.fenrenia.oaps.param.MethodParams;
import com.fenrenia.oaps.param.ParamWriter;
import com.fenrenia.oaps.param.RequestParams;
import com.fenrenia.oaps.param.ResultBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> 对外SDK接口</p>
 */
public final class AppLauncher {

    /**
     * Launch state taken from the Builder at build time; params is the builder's own map, not a
     * copy, so edits to the builder after build still reach this launcher.
     */
    Context context;
    Map<String, Object> params;
    AbstractQueryCallback callback;
    ContentValues values;

    private AppLauncher(Context context,
            Map<String, Object> params,
            AbstractQueryCallback callback,
            ContentValues values) {
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.values = values;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Codes reported here are 1 when the compatibility launch succeeds and -8 when it fails; -9,
     * for a failed version check, goes to CompatLaunchCallback, and all other outcomes come from
     * ApiUtils.launch.
     */
    public final void launch() {

        Context context = this.context;
        Map<String, Object> params = this.params;
        AbstractQueryCallback callback = this.callback;
        ContentValues values = this.values;


        // Android 10及以上, 非下载类路径走兼容方式调起
        if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT) {

            // The listed paths keep the regular route even on Android 10 and later; every other
            // path is opened by CompatLauncher and never reaches the version check.
            boolean compat = true;

            // For example, a path of "/dl/v2" sets compat to false and falls through to the
            // version check, while any path not in the list is launched the compatible way.
            UriConfig targetUri = UriConfig.of(params);
            String path = targetUri.getPath();
            if ("/predown".equals(path)
                    || "/dl".equals(path)
                    || "/dl/v2".equals(path)
                    || "/dl/x".equals(path)
                    || "/order/dtb".equals(path)
                    || "/dl/rdt".equals(path)
                    || "/bootreg/dat".equals(path)
                    || "/dl/cloud".equals(path)
                    || "/cta".equals(path)
                    || "/book/sql".equals(path)
                    || "/book/sql2".equals(path)
                    ) {
                compat = false;
            }

            if (compat) {
                // The copy receives the app id, the version and the host rewrite done inside
                // CompatLauncher.launch, so the caller's map keeps its own host; a null params
                // yields an empty request.
                Map<String, Object> requestMap = new HashMap<String, Object>();
                if (params != null) {
                    requestMap.putAll(params);
                }
                // The app id comes from setChannelInfo; when it is unset or empty, no app id is
                // written.
                if (!TextUtils.isEmpty(ApiUtils.appId)) {
                    ParamWriter.of(requestMap).setAppId(ApiUtils.appId);
                }
                // Version tag sent with every compatibility request.
                requestMap.put("version", "3.0.1");


                boolean ret = CompatLauncher.launch(context, requestMap);
                if (callback != null) {
                    Map<String, Object> resultMap = new HashMap<String, Object>();
                    if (ret) {
                        ResultBuilder//
                                .of(resultMap)
                                .setCode(1)
                                .setMessage("call success");
                    } else {
                        ResultBuilder//
                                .of(resultMap)
                                .setCode(-8)
                                .setMessage("fail: " + "fail to launch by compatibility way");
                    }
                    // The callback receives the augmented requestMap rather than the original
                    // params, with the result wrapped as a cursor built from resultMap.
                    callback.onResult(requestMap, ApiUtils.toCursor(resultMap));
                }
                // Returning here stops the request from also going down the regular route below.
                return;
            }
        }


        // 检查游戏中心版本
        boolean gcVersionOk = PackageUtils.isGameCenterVersionOk(context, params);

        // Below Android 10, or for a listed path, the request reaches ApiUtils.launch only when
        // PackageUtils accepts the installed version.
        if (gcVersionOk) {
            ApiUtils.launch(context, params, callback, values);
        } else {

            Map<String, Object> resultMap = new HashMap<String, Object>();
            ResultBuilder//
                    .of(resultMap)
                    .setCode(-9);

            // On a failed version check the user callback is wrapped in CompatLaunchCallback,
            // which gets code -9 together with the untouched params.
            new CompatLaunchCallback(context, callback)//
                    .onResult(params, ApiUtils.toCursor(resultMap));
        }
    }


    /**
     * <p> 检查GAMECENTER(MARKET)是否支持目标路径</p>
     */
    public static boolean tryLaunch(Context context, Map<String, Object> params) {

        UriConfig targetUri = UriConfig.of(params);

        // The host names the target: "gc", "mk" (either of two market packages counts) or "mk_op";
        // any other host skips the enabled check and keeps the flag true.
        String pkgName = targetUri.getHost();
        boolean gameCenterEnabled = true;
        if ("gc".equals(pkgName)) {
            gameCenterEnabled = isPackageEnabled(context, "com.nearme.gamecenter");
        } else if ("mk".equals(pkgName)) {
            gameCenterEnabled = isPackageEnabled(context, Base64Decoder.decodeBase64("Y29tLm9wcG8ubWFya2V0"))
                    || isPackageEnabled(context, "com.heytap.market");
        } else if ("mk_op".equals(pkgName)) {
            gameCenterEnabled = isPackageEnabled(context, Base64Decoder.decodeBase64("Y29tLm9uZXBsdXMubWFya2V0"));
        }
        // 若GAMECENTER(MARKET)被停用或者不存在，不支持
        if (!gameCenterEnabled) {
            // A disabled or missing target is unsupported, and no provider query is made.
            return false;
        }

        String path = UriConfig.of(params).getPath();
        // 版本不满足时, 由本地判断路径是否支持
        if (!PackageUtils.isGameCenterVersionOk(context, params)) {
            // When the version is too old, the local table of JumpDispatcher decides, for every
            // host including "mk" and "mk_op".
            return JumpDispatcher.isPathSupported(context, path);
        }
        // 查询PATH是否存在
        Map<String, Object> requestMap = new HashMap<String, Object>();
        // A copy of params is rewritten into a request for path "/support" on the same host, with
        // the original path under "tp"; e.g. host "mk" with path "/dl/x" becomes scheme oaps, host
        // mk, path /support, tp /dl/x.
        requestMap.putAll(params);
        ((ParamWriter) new RequestParams(requestMap)//
                .put("tp", path))//
                .setScheme("oaps")//
                .setHost(pkgName)
                .setPath("/support");

        // ApiUtils.prepareParams and ContentUriBuilder turn the map into a content URI string; a
        // null cursor from the query falls through to the local checks below.
        Uri uri = Uri.parse(ContentUriBuilder.buildUri(ApiUtils.prepareParams(requestMap)));
        // 调用 提供者
        Cursor cursor = ApiUtils.query(context, uri);

        if (cursor != null) {
            try {
                List<Map<String, Object>> rows = ApiUtils.readRows(cursor);
                closeCursor(cursor);

                // The path is supported only when the provider's rows, merged into one map, carry
                // result code 1; any exception while reading counts as unsupported.
                return 1 == ResultBuilder.of(ApiUtils.toMap(rows)).getCode();
            } catch (Exception e) {
                return false;
            } finally {
                // closeCursor skips a cursor that is already closed, so closing again after the
                // explicit close above is harmless.
                closeCursor(cursor);
            }
        }

        // Without a cursor, each known host falls back to its own local path table; unknown hosts
        // are unsupported.
        if ("gc".equals(pkgName)) {
            return JumpDispatcher.isPathSupported(context, path);
        }
        if ("mk".equals(pkgName)) {
            return MarketLauncher.isPathSupported(context, path);
        }
        if ("mk_op".equals(pkgName)) {
            return OpMarketLauncher.isPathSupported(context, path);
        }
        return false;
    }

    /**
     * A null or already closed cursor is left alone, and errors from close are swallowed.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }


    /**
     * True only when package info exists and its application is enabled;
     * MATCH_UNINSTALLED_PACKAGES also returns packages uninstalled with data kept, which still
     * need the enabled flag. Any lookup failure, such as an unknown name, gives false.
     */
    private static boolean isPackageEnabled(Context context, String pkgName) {
        boolean enabled = false;
        try {

            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.MATCH_UNINSTALLED_PACKAGES);

            if (info != null && info.applicationInfo != null && info.applicationInfo.enabled) {
                enabled = true;
            }
        } catch (Exception e) {
            // ignore
        }

        return enabled;
    }

    /**
     * Stores the app id and frn in static ApiUtils fields that later requests read (launch reads
     * appId) and clears ApiUtils.cache with them; the effect is process-wide, not per launcher.
     */
    public static void setChannelInfo(String app, String frn) {

        ApiUtils.frn = frn;
        ApiUtils.appId = app;
        ApiUtils.cache = null;
    }

    public static final class Builder {

        /**
         * The request map handed to the built AppLauncher; each setter writes one key into it
         * through a wrapper.
         */
        public Map<String, Object> params = new HashMap<String, Object>();
        public Context context;
        AbstractQueryCallback callback;
        ContentValues values;

        private Builder() {
        }

        /** 调用源端 */
        public final Builder setSource(String v) {

            // Source becomes the scheme, target the host and path the path of the oaps request.
            UriConfig.of(params).setScheme(v);
            return this;
        }

        /** 调用目标 */
        public final Builder setTarget(String v) {
            UriConfig.of(params).setHost(v);
            return this;
        }

        /** 调用目标中的路径 */
        public final Builder setPath(String v) {
            UriConfig.of(params).setPath(v);
            return this;
        }

        /** 设置m参数 */
        public final Builder setMethod(String v) {
            // Writes the "m" parameter through MethodParams.
            new MethodParams(params).put("m", v);
            return this;
        }

        /** 设置goback参数 */
        public final Builder setGoBack() {
            // goback is always written as the string "1".
            ParamWriter.of(params)//
                    .put("goback", "1");
            return this;
        }

        public final com.fenrenia.oaps.api.AppLauncher build() {
            // values is never null after build; an empty ContentValues is used when none was set.
            if (values == null) {
                values = new ContentValues();
            }
            return new com.fenrenia.oaps.api.AppLauncher(context, params, callback, values);
        }
    }
}
