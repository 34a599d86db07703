package com.heytap.uccreditlib.internal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.widget.FadingWebView;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.privevik.ActivityWindowHolder;
import com.privevik.CreditJsInterface;

/**
 * A credits web page with the JS bridge of the credits market ("OppoCredit" in the page):
 * the subclass gives the layout, the web clients and the content setup, and sets
 * {@link #creditsCallback} before {@code super.onCreate} to answer the page's requests.
 */
public abstract class CreditActivity extends BaseActivity {

    /** The name the credits pages call the bridge by. */
    public static final String JS_INTERFACE_NAME = "OppoCredit";

    /** The credits balance last reported by a credits page (UCCreditAgent.getCreditsBalance). */
    public static int creditsBalance = 0;

    public FadingWebView webView;
    /** The address to show; from the "url" extra, may be replaced by the subclass. */
    public String url;
    /** The address the page started with. */
    public String startUrl;
    /** How the page was opened (CreditConstants.START_FROM_*). */
    public int extraParam;
    /** The menu the page asked for through the bridge (JSON), applied when the menu is prepared. */
    public String menuConfig;

    /** The subclass's answer to the page; {@link #callback} and {@link #webCallback} are the same. */
    public WebCallback creditsCallback;
    public WebCallback callback;
    public WebCallback webCallback;

    public abstract int getLayoutId();

    public abstract WebChromeClient createWebChromeClient();

    public abstract WebViewClient createWebViewClient();

    /** Sets up the page once the layout is in place; usually calls {@link #prepareWebView()}. */
    public abstract void initContent();

    /** Shows the page's menu item. */
    public abstract void showMenu();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = creditsCallback;
        webCallback = creditsCallback;
        Intent intent = getIntent();
        if (intent != null) {
            try {
                url = intent.getStringExtra("url");
                extraParam = intent.getIntExtra(CreditConstants.CREDIT_MARKET_ACTIVITY_START_FROM,
                        CreditConstants.START_FROM_DEFAULT);
            } catch (Exception e) {
                UCLogUtil.e("bad credits intent: " + e);
            }
        }
        setContentView(getLayoutId());
        initContent();
    }

    /** Creates {@link #webView} with the bridge and the subclass's clients. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void prepareWebView() {
        webView = new FadingWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        webView.addJavascriptInterface(new CreditJsInterface(this), JS_INTERFACE_NAME);
        webView.setWebChromeClient(createWebChromeClient());
        webView.setWebViewClient(createWebViewClient());
        if (useTransparentStatusBar) {
            webView.setScrollListener(new ActivityWindowHolder(this, getWindow()));
        }
    }

    /** Back in the page's history, or closes the page. */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /** Drops the references to the page's callbacks. */
    public void releaseResources() {
        creditsCallback = null;
        callback = null;
        webCallback = null;
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * What the app does for the page's bridge calls; every call does nothing by default.
     */
    public static class WebCallback {
        public void onLogin(WebView webView, String url) {
        }

        public void onCopyCode(WebView webView, String code) {
        }

        public void onLocalRefresh(WebView webView, String url) {
        }

        public void reloadUrl(WebView webView, String url) {
        }
    }
}
