package com.privevik;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.usercenter.accountsdk.UCIStatisticsDispatcher;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics and window helpers of the credits pages. Events go to the dispatcher the app set with
 * UCCreditAgent.setStatisticsDispatcher; without one they are only logged.
 */
public final class StatisticsHelper {

    /** The statistics category of the credits pages. */
    public static final String CATEGORY_CREDITS = "credits";

    private static volatile UCIStatisticsDispatcher dispatcher;

    private StatisticsHelper() {
    }

    public static void setDispatcher(UCIStatisticsDispatcher statisticsDispatcher) {
        dispatcher = statisticsDispatcher;
    }

    /** A page or click event without extra values. */
    public static void onEvent(String eventId, Context context) {
        reportEvent(context, eventId, null);
    }

    /** A page-view point; reported like {@link #onEvent(String, Context)}. */
    public static void reportPoint(String eventId, Context context) {
        reportEvent(context, eventId, null);
    }

    public static void reportEvent(Activity activity, String eventId, HashMap<String, String> values) {
        reportEvent((Context) activity, eventId, values);
    }

    public static void reportEvent(Context context, String eventId, Map<String, String> values) {
        Map<String, String> map = values == null ? new HashMap<String, String>() : new HashMap<>(values);
        if (context != null) {
            map.put("pkg", context.getPackageName());
        }
        UCIStatisticsDispatcher target = dispatcher;
        UCLogUtil.d("credits statistics " + eventId + " " + map);
        if (target != null) {
            try {
                target.onStatistics(CreditConstants.APP_CODE, CATEGORY_CREDITS, eventId, map);
            } catch (Exception e) {
                UCLogUtil.e("credits statistics dispatch failed: " + e);
            }
        }
    }

    /** Dark status bar icons, for a light bar background. */
    public static void setDarkStatusBar(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light status bar icons, for a dark or image background. */
    public static void setLightStatusBar(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Lays the page out under a transparent status bar with light icons, for pages whose header
     * image runs to the top of the screen.
     */
    public static void applyWindowStyle(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setLightStatusBar(window);
    }

    /** Called before a page of the credits web view is loaded; logs the address. */
    public static void beforeLoadUrl(WebView webView, String url) {
        UCLogUtil.i("credits web load " + url);
    }
}
