/*
 * Darkens web pages while the system is in night mode. initTheme records whether a WebView follows
 * the system theme and applies the current mode. On a configuration change, notifyThemeChanged
 * walks the activity's view tree and updates each recorded WebView. The record is weakly keyed, so
 * it does not keep destroyed WebViews alive. Below Android Q nothing is applied, because force
 * dark is only set from Q on.
 */
package com.heytap.webview.extension.theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lets web pages follow the system's dark mode: a WebView set up with system theme support is
 * force-darkened while the system is in night mode, and updated when the configuration changes.
 */
public final class H5ThemeHelper {
    /**
     * Maps each WebView passed to initTheme to its supportSystemTheme flag; unrecorded WebViews
     * are never changed.
     */
    private static final Map<WebView, Boolean> THEMED_VIEWS = new WeakHashMap<>();

    private H5ThemeHelper() {
    }

    public static void initTheme(WebView webView, boolean supportSystemTheme) {
        if (webView == null) {
            return;
        }
        THEMED_VIEWS.put(webView, supportSystemTheme);
        boolean night = (webView.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        // A view that doesn't support the system theme is set to force-dark off even at night.
        applyTheme(webView, supportSystemTheme && night);
    }

    public static void notifyThemeChanged(Activity activity, Configuration newConfig) {
        if (activity == null || newConfig == null || activity.getWindow() == null) {
            return;
        }
        boolean night = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        notifyViews(activity.getWindow().getDecorView(), night);
    }

    private static void notifyViews(View view, boolean night) {
        // WebView is checked before ViewGroup, so the walk does not descend into a WebView's own
        // children.
        if (view instanceof WebView) {
            Boolean support = THEMED_VIEWS.get(view);
            if (support != null) {
                applyTheme((WebView) view, support && night);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                notifyViews(group.getChildAt(i), night);
            }
        }
    }

    private static void applyTheme(WebView webView, boolean dark) {
        // On older versions this does nothing, so pages keep their own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.getSettings().setForceDark(dark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }
}
