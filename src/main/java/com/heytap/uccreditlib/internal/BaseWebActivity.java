/*
 * Hosts one web page in a FadingWebView built in code and placed inside the layout's container,
 * with an error view that takes the page's place. onCreate builds the view and gives it a
 * CreditWebViewClient bound to this activity. It then lets the subclass set url through
 * initContentView and calls load; tapping the error view calls load again. The static accessors
 * give that client the view, handler, error view and container it shares with this class.
 * onDestroy clears the handler's queue and tears the web view down.
 */
package com.heytap.uccreditlib.internal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.widget.FadingWebView;
import com.heytap.uccreditlib.widget.WebErrorView;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.privevik.CreditWebViewClient;

/**
 * A credits page that shows one web address ({@link #url}, set by the subclass in
 * {@link #initContentView()}): the web view in a container, and an error view shown instead when
 * loading fails or takes more than 30 seconds (see CreditWebViewClient).
 */
public class BaseWebActivity extends BaseActivity {

    public String url;
    public FadingWebView webView;
    public LinearLayout container;
    public WebErrorView errorView;
    /**
     * Bound to the main looper, so tasks posted here can touch the views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // For the web view client and its timeout task in com.privevik.
    public static WebView getWebView(BaseWebActivity activity) {
        return activity.webView;
    }

    public static Handler getHandler(BaseWebActivity activity) {
        return activity.handler;
    }

    public static WebErrorView getErrorView(BaseWebActivity activity) {
        return activity.errorView;
    }

    public static View getContainer(BaseWebActivity activity) {
        return activity.container;
    }

    /** Hides the page and shows the error view. */
    public static void hideContainer(BaseWebActivity activity) {
        activity.container.setVisibility(View.INVISIBLE);
        activity.errorView.updateState(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies only the container and the error view; the web view is added to the
        // container below.
        setContentView(R.layout.credits_activity_credit_none_ref_webview);
        container = (LinearLayout) findViewById(R.id.wv_container);
        errorView = (WebErrorView) findViewById(R.id.web_error_view);

        webView = new FadingWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new CreditWebViewClient(this));
        container.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // With false, the bar is opaque and the container gets top padding equal to the bar's
        // height once it is measured.
        setupToolbar(false, container, webView);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

        // Must run before load, which does nothing while url is empty.
        initContentView();
        load();
    }

    /** Sets {@link #url}; called once the views exist. */
    public void initContentView() {
    }

    private void load() {
        if (TextUtils.isEmpty(url) || webView == null) {
            return;
        }
        // When offline, the error view is shown at once and no request is made.
        if (!NetInfoHelper.isConnectNet(this)) {
            container.setVisibility(View.INVISIBLE);
            errorView.updateState(false);
            return;
        }
        errorView.showLoading();
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Walks back through the page's own history first and leaves the activity only when there
        // is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes pending tasks on the handler so none of them runs after the activity is
            // gone.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // The view is detached from the container before it is stopped and destroyed; nulling
            // it makes load return early afterwards.
            container.removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
