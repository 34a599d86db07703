/*
 * Applies the H5 theme to a WebView and installs the given client. With dark mode enabled,
 * system-theme support is always turned off; otherwise the caller's isSupportSystemTheme is passed
 * through.
 */
package com.nearme.webview.support;

import android.webkit.WebView;

import com.heytap.webview.extension.theme.H5ThemeHelper;
import com.nearme.utils.DarkModeUtil;
import com.nearme.webview.client.CacheWebViewClient;

public final class WebViewSetup {

    public static void setupWebView(WebView webView,
                                    CacheWebViewClient webViewClient,
                                    boolean isSupportSystemTheme) {
        H5ThemeHelper.initTheme(webView, DarkModeUtil.isDarkModeEnabled() ? false : isSupportSystemTheme);

        webView.setWebViewClient(webViewClient);
    }
}
