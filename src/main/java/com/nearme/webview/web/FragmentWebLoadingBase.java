/*
 * Hosts a web page in a fragment. It reads the URL and title from the arguments, turns the URL's
 * query parameters into back-key and display flags, configures the WebView settings and user
 * agent, and then loads the page through loadWithTimeout. Navigation callbacks from
 * CallbackWebViewClient send non-web schemes to intents or the router, send blank-target links and
 * listed file suffixes outside the WebView, and record per-URL load timing for statistics. Errors
 * on the current page can first fall back from a CDN URL to its source, and otherwise swap the web
 * container for an error view that EventBus retry and network events reload. The jsBackControl
 * object is shared state that decides how back presses are handled, and a bus event whose hash
 * matches this WebView can replace it.
 */
package com.nearme.webview.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Version;
import com.nearme.common.lib.utils.WeakHandler;
import com.nearme.common.util.AppUtil;
import com.nearme.offline.respo.CdnDegradeManager;
import com.nearme.router.Router;
import com.nearme.utils.AppInstallUtils;
import com.nearme.wallet.common.DeviceStatusDispatcher;
import com.nearme.wallet.common.util.UCDeviceInfoUtil;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.statistic.ComponentStatisticManager;
import com.nearme.webview.R;
import com.nearme.webview.event.JSBackControlParams;
import com.nearme.webview.jsbridge.JsBridgeConfig;
import com.nearme.webview.jsbridge.JsWebChromeClient;
import com.nearme.webview.jsbridge.WebManager;
import com.nearme.webview.support.FileChooser;
import com.nearme.webview.support.UrlLauncher;
import com.nearme.webview.support.WebViewSetup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CallbackWebViewClient.Callback so the client created in initData reports page start,
 * finish, errors and link overrides back to this fragment; subclasses adjust behaviour through
 * allowEmptyUrl, shouldShowErrorPage, createChromeClient and isBlankTarget.
 */
public class FragmentWebLoadingBase extends BaseFragment implements CallbackWebViewClient.Callback {
    /**
     * Argument keys read by initData; a missing url argument becomes an empty string, which
     * finishes the activity unless allowEmptyUrl returns true.
     */
    public static String ARG_URL = "url";
    public static String ARG_TITLE_KEY = Router.KEY_TITLE;
    public static final String ARG_EXTRA_KEY = Router.KEY_EXTRA;
    private static final String TAG = "FragmentWebLoadingBase";
    /**
     * Either found in the layout or built in initView; onDestroy sets it to null, which is why
     * most callbacks check it first.
     */
    public TimeoutCheckWebView webView;
    public String title;
    /**
     * Created only when initView builds the WebView itself, and before createChromeClient, which
     * receives it.
     */
    public FileChooser loadingHelper;
    /**
     * Created in onAttach so it exists before initView sets its resultCode and callback; onDestroy
     * clears its activity.
     */
    public WebManager bridge;
    protected LinearLayout container;
    protected ViewGroup rootView;
    protected JsBridgeConfig jsBridge;
    protected CallbackWebViewClient webHelper;

    /**
     * Together with lastLoadTime, lets evaluateJavascript2 drop an identical script that repeats
     * within 200 ms.
     */
    private String lastUrl;
    private long lastLoadTime;
    private JsWebChromeClient chromeClient;
    /**
     * The last UrlLauncher posted by openInNewPage; a newer link removes it from the handler queue
     * if it has not run yet.
     */
    private UrlLauncher pendingTask;
    /**
     * Set from the isTranslucentBg and ignoreDark query parameters in initData, before the WebView
     * is set up.
     */
    private boolean translucentBg = false;
    private boolean ignoreDark = false;
    /**
     * url
     */
    protected String url;

    /**
     * 是否正常加载中
     */
    private boolean loading;

    /**
     * Filled from the URL's query parameters in initData; setJSBackControlParams can later replace
     * the whole object.
     */
    protected JSBackControlParams jsBackControl = new JSBackControlParams();

    /**
     * 已检查过CDN降级的URL
     */
    private List<String> cdnTriedUrls = new ArrayList<>();
    /**
     * Keyed by page URL: onPageLoadStart stores the start time and onPageFinished reads and
     * removes it; a URL that starts again overwrites its earlier time.
     */
    private Map<String, Long> loadStartTimes = new HashMap<>();

    public static FragmentWebLoadingBase newInstance() {
        return new FragmentWebLoadingBase();
    }

    /**
     * handleMessage is empty; here the handler only queues runnables, and onDestroy drops any that
     * have not run.
     */
    protected WeakHandler<FragmentWebLoadingBase> handler = new WeakHandler<FragmentWebLoadingBase>(this) {
        @Override
        public void handleMessage(Message msg, FragmentWebLoadingBase fragmentWebLoadingBase) {
        }
    };
    /**
     * Filled in initData from the default locale and from region plus language, e.g. region "CN"
     * and language "zh-CN" give "CN/zh-CN".
     */
    protected String country;
    protected String deviceInfo;

    /**
     * Filled by loadBrowserSuffixes; link paths ending with any entry open in an external
     * browsable activity.
     */
    private List<String> browserSuffixes = new ArrayList<>();

    /**
     * URL prefixes that onPageLoadStart does not record as the referrer.
     */
    private String[] trustedHosts = new String[]{"https://wx.tenpay.com"};
    /**
     * The last recorded page URL, sent as the Referer header when shouldOverrideUrlLoading loads a
     * link under the trusted prefix.
     */
    private String referrer;

    /**
     * Has to be called before initData to change the JSBridge version placed in the user agent;
     * without it the version is 1.
     */
    public final void setJsBridge(JsBridgeConfig jsBridge) {
        this.jsBridge = jsBridge;
    }

    public final JSBackControlParams getJsBackControl() {
        return jsBackControl;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initView uses the bridge right after this, for resultCode and JsBridgeInterface, so it
        // must exist before any view is built.
        this.bridge = new WebManager(context);
        this.bridge.setActivity(mBaseActivity);
    }

    /**
     * Dereferences webView without a null check, so the WebView must already be set up by
     * initView.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL, "");
            title = getArguments().getString(ARG_TITLE_KEY);
        }
        // Finishes the host activity when the URL is missing, unless a subclass allows an empty
        // URL.
        if (!allowEmptyUrl() && TextUtils.isEmpty(url)) {
            LogUtil.e("url is empty or null.");
            closeActivity();
            return;
        }

        setHasOptionsMenu(true);
        // Shadows the lastUrl field and only ever holds the URL from the arguments.
        String lastUrl = url;
        if (!TextUtils.isEmpty(lastUrl)) {
            try {
                UrlQuerySanitizer uriSanitize = new UrlQuerySanitizer(lastUrl);
                // An absent parameter yields false, because "true".equalsIgnoreCase(null) is
                // false; any parsing exception keeps the earlier value.
                jsBackControl.interceptBackKey = "true".equalsIgnoreCase(uriSanitize.getValue("interruptbackkey"));
            } catch (Exception e) {
                // ignore
            }
        }
        if (!TextUtils.isEmpty(lastUrl)) {
            try {
                UrlQuerySanitizer uriSanitize = new UrlQuerySanitizer(lastUrl);
                translucentBg = "true".equalsIgnoreCase(uriSanitize.getValue("isTranslucentBg"));
            } catch (Exception e) {
                // ignore
            }
        }

        if (!TextUtils.isEmpty(lastUrl)) {
            // The substring check skips parsing when the parameter name does not appear in the URL
            // at all.
            if (lastUrl.contains("ignoreDark")) {
                try {
                    Uri uri = Uri.parse(lastUrl);
                    ignoreDark = "true".equalsIgnoreCase(uri.getQueryParameter("ignoreDark"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Absent or exactly "true" enables intercept_back; e.g. intercept_back=false or
        // intercept_back=1 both disable it.
        applyInterceptBack(lastUrl);

        try {
            Uri uri = Uri.parse(lastUrl);
            String canGoBack = uri.getQueryParameter("canGoBack");
            // Defaults to true: only a canGoBack value of "false", in any case, turns it off.
            boolean flag = !"false".equalsIgnoreCase(canGoBack);
            jsBackControl.canGoBack = flag;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Uri uri = Uri.parse(lastUrl);
            jsBackControl.onBackRefresh = "true".equalsIgnoreCase(uri.getQueryParameter("onBackRefresh"));
        } catch (Exception e) {
            // ignore
        }

        if (!TextUtils.isEmpty(lastUrl) && lastUrl.contains("returnToWalletIndex")) {
            try {
                Uri uri = Uri.parse(lastUrl);
                String returnToWalletIndex = uri.getQueryParameter("returnToWalletIndex");
                boolean flag = "true".equalsIgnoreCase(returnToWalletIndex);
                // Also accepts the encoded form returnToWalletIndex%3Dtrue (Uri.encode escapes
                // '='), which appears when the flag sits inside another URL that is itself a query
                // value.
                if (!flag && (lastUrl.contains(Uri.encode("returnToWalletIndex=true")) || lastUrl.contains
                        ("returnToWalletIndex=true"))) {
                    flag = true;
                }
                jsBackControl.returnToWalletIndex = flag;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Passed on only when true, so a WebView that already ignores dark mode is left as it is.
        if (ignoreDark) {
            webView.setIgnoreDark(ignoreDark);
        }
        WebSettings webSettings = initWebSettings(webView);
        int jsVersion = 1;
        if (jsBridge != null) {
            jsVersion = jsBridge.version;
        }
        String userAgent = webSettings.getUserAgentString();
        AppUtil.getAppContext();
        // Appends to the default agent, e.g. default + " JSBridge/1 " + app type + "/" + version
        // tag, so pages can detect the bridge version.
        webSettings.setUserAgentString(userAgent + " JSBridge/" + jsVersion + " " + com.nearme.wallet.common.hepler.AppInfoUtil.getAppType() + "/" + com.nearme.wallet.common.hepler.AppInfoUtil.getVersionTag(webView.getContext()));

        // Text zoom is fixed at 100 unless the URL has isbigfont=true and the language is zh-CN;
        // e.g. isbigfont=true under en-US still fixes it at 100.
        if (!isBigFontUrl(url) || !"zh-CN".equalsIgnoreCase(UCDeviceInfoUtil.getLanguage())) {// 非大字体模式页面或非中文环境固定文字缩放
            webSettings.setTextZoom(100);
        }
        webHelper = new CallbackWebViewClient(this);
        // A translucent page passes false to setupWebView and clears the WebView background so the
        // activity behind shows through.
        if (translucentBg) {
            WebViewSetup.setupWebView(webView, webHelper, false);
            webView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            WebViewSetup.setupWebView(webView, webHelper, true);
        }
        country = Locale.getDefault().getCountry();
        deviceInfo = UCDeviceInfoUtil.getRegion() + "/" + UCDeviceInfoUtil.getLanguage();
        hasJump = false;
        // The first load happens only when the network-permission preference is set; otherwise
        // initData loads nothing.
        if (SPreferenceCommonHelper.getNetPermission()) {
            LogUtil.w("FragmentWebLoadingBase complete initData, begin requestUrl");
            requestUrl(url);
        }
        // Suffixes are loaded after the first request; they only matter later in
        // shouldOverrideUrlLoading.
        loadBrowserSuffixes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ref_webview;
    }

    @Override
    public void initView(View view) {
        container = view.findViewById(R.id.wv_container);
        rootView = (ViewGroup) view.findViewById(R.id.root);
        webView = container.findViewById(R.id.fragement_webview_id);
        // When the layout already holds a WebView, none of the setup below runs: no chrome client,
        // JavaScript interfaces, download listener or bridge callback is attached.
        if (webView == null) {
            try {
                webView = new TimeoutCheckWebView(getActivity());
            } catch (Exception e) {
                webView = new TimeoutCheckWebView(getActivity());
            }
            // The same hash is matched by setJSBackControlParams and used by onDestroy to remove
            // the device-status receiver.
            bridge.resultCode = webView.hashCode();
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setId(R.id.fragement_webview_id);
            container.addView(webView);
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            webView.setFadingEdgeLength(0);
            webView.setVerticalScrollBarEnabled(false);

            loadingHelper = new FileChooser(this.mBaseActivity);
            // Must come after loadingHelper is built, because createChromeClient passes it in; the
            // cast requires overrides to return a JsWebChromeClient.
            chromeClient = (JsWebChromeClient) createChromeClient();
            chromeClient.url = url;
            webView.setWebChromeClient(chromeClient);
            // Exposes a no-op placeholder interface and the real bridge interface, which is wired
            // to bridge and to this fragment.
            webView.addJavascriptInterface(new JsEmptyBridge(), "defaultIntf");
            webView.addJavascriptInterface(new JsBridgeInterface(bridge, this), "RainbowBridgeEx");
            // Returning true consumes the long press, so the WebView's own long-press handling
            // only runs when Version.hasM() is true.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Forbid onLongClick before 6.0
                    return !Version.hasM();
                }
            });
            // Downloads are handed to any activity that views the URL; when none exists the
            // exception is only printed.
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                    }
                }
            });
            // Holds the WebView weakly, so bridge results cannot keep a destroyed WebView alive.
            bridge.callback = new JsEvalCallback(webView);
        }
    }

    @Override
    public int getErrorViewId() {
        return R.id.web_error_view;
    }

    @Override
    public int getErrorViewStudId() {
        return R.id.web_error_view_stub;
    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListener() {
        // Returns early because initView may leave webView unset.
        if (null == webView) {
            return;
        }
        webView.setOnContentChangeListener(new TimeoutCheckWebView.OnContentChangeListener() {
            @Override
            public void onContentChange() {
                if (webView != null) {
                    // Posted so the measurement runs after the content change has been laid out.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                // A measure spec of 0 is UNSPECIFIED, so the result is the full
                                // content height; e.g. content 2000 minus view 1200 gives an
                                // overlapHeight of 800.
                                webView.measure(0, 0);
                                int measureHeight = webView.getMeasuredHeight();
                                overlapHeight = measureHeight - webView.getHeight();

                            }
                        }
                    });
                }
            }
        });

        webView.setOnScrollListener(new TimeoutCheckWebView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int scrollY) {
            }

            @Override
            public void onScrollChanged(int scrollY) {
                // The gradient is reported only when the page overflows by at least 738, as
                // scrollY/738: scrollY 369 gives 0.5, and anything past 738 gives 1.
                if (overlapHeight >= 738) {
                    if (scrollY <= 738) {
                        if (gradualListener != null) {
                            gradualListener.onGradualChange(scrollY / 738.0);
                        }
                    }
                    if (scrollY > 738) {
                        if (gradualListener != null) {
                            gradualListener.onGradualChange(1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, so a hidden tab's page is not resumed.
        if (isHidden() || null == webView) {
            return;
        }
        hasJump = false;
        webView.onResume();
        // Calls the page's own resume() only if it defines one; the 200 ms debounce in
        // evaluateJavascript2 applies here too.
        runJavascript("javascript:if(window.resume){resume()}");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            // The WebView is paused only when getTabType() is empty, so a page with a tab type
            // keeps running while the fragment is paused.
            if(TextUtils.isEmpty(getTabType())){
                webView.onPause();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The argument title takes precedence; the chrome client sets a page title only when this
        // one is empty.
        if (getActivity() != null && isAdded() && !TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Static, and returns the settings so callers can keep adjusting them: scripts, DOM storage
     * and a database in the app-private "database" directory are on, file and content access are
     * off, and from Lollipop on mixed content uses compatibility mode.
     */
    public static WebSettings initWebSettings(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(view.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 移除系统默认注入的JS接口
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        return settings;
    }

    /**
     * Overridable factory; the page title is used only when no argument title exists and the title
     * does not start with "http", e.g. a title that is just the page URL.
     */
    protected WebChromeClient createChromeClient() {
        return new JsWebChromeClient(this.getActivity(), bridge, loadingHelper){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isAdded() && TextUtils.isEmpty(FragmentWebLoadingBase.this.title) && !
                        TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    getActivity().setTitle(title);
                }
            }
        };
    }

    /**
     * Goes through loadWithTimeout instead of loadUrl; with no WebView it only logs.
     */
    public final void requestUrl(String url) {

        if (webView != null) {
            webView.loadWithTimeout(url);
        } else {
            LogUtil.w(TAG, "requestUrl:mWebView is null");
        }
    }

    @Override
    public final WebView getWebView() {
        return webView;
    }

    @Override
    public final String getUrl() {
        return url;
    }

    /**
     * Keeps the chrome client's copy of the URL in step with this fragment's.
     */
    @Override
    public final void setUrl(String url) {
        this.url = url;
        chromeClient.url = url;
    }

    public final void closeActivity() {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }


    private static boolean isJavascriptUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("javascript:");
    }

    /**
     * Discards the result; only strings beginning with "javascript:" actually run.
     */
    public final void runJavascript(String url) {
        evaluateJavascript2(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Drops a spec equal to the last one sent within 200 ms; a dropped call does not reset the
     * timer, so calls at 0, 150 and 250 ms run at 0 and 250. A dropped call never invokes its
     * callback, and a spec that does run is posted to the main thread.
     */
    private void evaluateJavascript2(final String spec, final android.webkit.ValueCallback<String> callback) {
        final long currentTime = System.currentTimeMillis();
        if (TextUtils.equals(spec, lastUrl) && currentTime - lastLoadTime < 200) {
            // ignore
        } else {
            lastLoadTime = currentTime;
            lastUrl = spec;
            if (isJavascriptUrl(spec) && isAdded() && webView != null) {
                com.nearme.wallet.utils.ThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i(TAG, "run js method = " + spec);
                        webView.evaluateJavascript(spec, callback);
                    }
                });
            }
        }
    }

    /**
     * Returns true when the press was consumed: with interceptBack and history it goes back; with
     * interceptBackKey it defers to the page; otherwise false lets the caller handle it.
     */
    public boolean handleBackPressed() {
        boolean interceptBackHandlerFlag = false;
        if (jsBackControl.interceptBack && webView.canGoBack()) {
            LogUtil.w(TAG, "webview can goback = " + webView.canGoBack());
            webView.goBack();
            interceptBackHandlerFlag = true;
        } else if (jsBackControl.interceptBackKey) {
            if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
                closeActivity();
            }
            if (!com.nearme.wallet.common.hepler.NetworkHelper.isNetworkAvailable(BaseApplication.mContext)) {
                initErrorView();
                mErrorView.showError(false, 3, null);
                container.setVisibility(View.GONE);
            } else {
                // The WebView reports the result as JSON, so a page without window.back yields
                // "null" rather than "true" and the activity finishes.
                evaluateJavascript2("javascript:(function(){if(window.back){try{window.back();" +
                        "return true;}catch(e){return false;}}})()", new ValueCallback<String>
                        () {
                    @Override
                    public void onReceiveValue(String s) {
                        // If this script was debounced, the callback never runs and the activity
                        // stays open.
                        if (!TextUtils.equals(s, "true") ) {
                            closeActivity();
                        }
                    }
                });
            }
            interceptBackHandlerFlag = true;
        }
        return interceptBackHandlerFlag;
    }

    /**
     * Same parsing rule as the other flags: only an isbigfont value of "true", in any case,
     * counts, and any parse failure gives false.
     */
    private static boolean isBigFontUrl(String lastUrl) {
        boolean result = false;
        if (!TextUtils.isEmpty(lastUrl)) {
            try {
                UrlQuerySanitizer uriSanitize = new UrlQuerySanitizer(lastUrl);
                result = "true".equalsIgnoreCase(uriSanitize.getValue("isbigfont"));
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Accepts only events whose subscribeHash equals this WebView's hashCode, the value stored in
     * bridge.resultCode, so events for other web fragments are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setJSBackControlParams(JSBackControlParams jsBackControlParams) {
        if (jsBackControlParams != null && webView.hashCode() == jsBackControlParams
                .subscribeHash) {
            jsBackControl = jsBackControlParams;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        // Reloads the current URL only while the error view is showing, so a retry during normal
        // browsing does nothing.
        if (event != null && null != mErrorView && mErrorView.getVisibility() == View.VISIBLE) {
            requestUrl(url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuary(NetStateChangeEvent event) {
        // Same rule for network changes: reloads only when the network is back and the error view
        // is visible.
        if (event != null && !event.isNoneNet()) {
            if (null != mErrorView && mErrorView.getVisibility() == View.VISIBLE) {
                requestUrl(url);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no bus event reaches a WebView that is being torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (webView != null) {
            // The receiver is keyed by the WebView hash, so it must be removed while webView is
            // still set.
            DeviceStatusDispatcher.getInstance(webView.getContext()).removeReceiver(webView.hashCode());
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.setTag(null);
            webView.destroy();
            webView.setWebViewClient(null);
            if (webHelper != null) {
                // Breaks the link from the client back to this fragment so late callbacks cannot
                // reach it.
                webHelper.callback = null;
            }
            webHelper = null;
            webView = null;
        }
        if (null != mErrorView) {
            mErrorView.reset();
        }
        handler.removeCallbacksAndMessages(null);
        bridge.clearActivity();
        super.onDestroy();
    }


    /**
     * Returning true stops the WebView from loading the link itself, and returning false lets it
     * load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
            try {

                // The two payment-app schemes show a dialog when their app is missing; when the
                // app is installed they fall through to the router below.
                if (url.startsWith("weixin://wap/pay?")) {
                    if (!AppInstallUtils.isWeChatInstalled(getActivity())) {
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.wchat_uninstalled).setMessage(R.string.weixin_uninstalled_tip).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return true;
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    if (!AppInstallUtils.isAlipayInstalled(getActivity())) {
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.alipa_uninstalled).setMessage(R.string.alipay_uninstalled_tip).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return true;
                    }
                } else if (url.startsWith("tel:")) {
                    // tel links return here and never reach the router.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                new Router.RouterBuilder(view.getContext()).init().url(url).build().navigate();
                return true;
            } catch (Exception e) {
                // Any failure, e.g. no activity for the intent, returns false so the WebView tries
                // the URL itself.
                return false;
            }
        } else {
            // Links under the trusted prefix carry the last recorded page as the Referer header.
            if (url.startsWith("https://wx.tenpay.com/")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referrer);
                view.loadUrl(url, extraHeaders);
                return true;
            }
            if (isBlankTarget(url)) {
                openInNewPage(view.getContext(), url);
                return true;
            }
            if (isBrowserFileUrl(url)) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // Ordinary web links the WebView loads itself also become the next referrer.
            referrer = url;
            return false;
        }
    }


    /**
     * Matches the text anywhere in the URL, e.g. a query containing "target=_blank".
     */
    protected boolean isBlankTarget(String url) {
        return !TextUtils.isEmpty(url) && url.contains("target=_blank");
    }

    /**
     * Posts rather than launching at once; a launch still queued is replaced, and the code given
     * to UrlLauncher is 1103 when onBackRefresh is set and 1101 otherwise.
     */
    public void openInNewPage(Context context, String url) {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        if (jsBackControl.onBackRefresh) {
            pendingTask = new UrlLauncher(context, url, 1103);
        } else {
            pendingTask = new UrlLauncher(context, url, 1101);
        }
        handler.post(pendingTask);
    }


    /**
     * Splits the preference on the literal "$|$", e.g. ".pdf$|$.apk" gives ".pdf" and ".apk";
     * empty pieces are skipped and the list is not cleared first.
     */
    private void loadBrowserSuffixes() {
        String webOpenBrowserFileSuffixList = SPreferenceCommonHelper.getWebOpenBrowserFileSuffixList();
        if (!TextUtils.isEmpty(webOpenBrowserFileSuffixList)) {
            String[] split = webOpenBrowserFileSuffixList.split("\\$\\|\\$");
            if (split.length == 0) {
                return;
            }
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    browserSuffixes.add(s);
                }
            }
        }
    }

    private boolean isBrowserFileUrl(String url) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                for (String browserSuffix : browserSuffixes) {
                    if (path.endsWith(browserSuffix)) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            //
        }
        return result;
    }


    /**
     * Marks a normal load in progress, records its start time, and records the URL as the referrer
     * unless it starts with a trusted prefix.
     */
    @Override
    public final void onPageLoadStart(String url) {
        loading = true;

        //记录页面开始加载时间
        loadStartTimes.put(url, System.currentTimeMillis());

        boolean isNotTrusted = true;
        for (String trustedHost : trustedHosts) {
            if (url.startsWith(trustedHost)) {
                isNotTrusted = false;
                break;
            }
        }
        if (isNotTrusted) {
            referrer = url;
        }
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        // Adopts the finished URL as current, so after a redirect the error checks and retries use
        // the final address.
        this.url = url;
        chromeClient.url = url;
        // Hides the error view only after a normal load; after an error, loading is false and the
        // error stays visible.
        if (null != mErrorView && loading) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mErrorView.reset();
                    mErrorView.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                }
            });
        }


        // Duration is reported only when a start time exists, is non-zero and is earlier, e.g.
        // start 1000 and finish 2500 give 1500 ms.
        if (loadStartTimes.containsKey(url)) {
            //加载结束
            long finishTime = System.currentTimeMillis();
            //统计加载完成
            ComponentStatisticManager.getInstance().onStatWebViewLoadFinish(url);

            Long startTime = loadStartTimes.get(url);
            //计算加载时长
            if (startTime != null && startTime != 0 && finishTime > startTime) {
                ComponentStatisticManager.getInstance().onStatWebViewLoadDuration(finishTime - startTime, url);
            }
            //移除加载开始时间
            loadStartTimes.remove(url);

        }
    }


    @Override
    public final void onReceivedError(int errorCode, String failingUrl) {
        LogUtil.w(TAG, "errorCode=" + errorCode + "failingUrl=" + failingUrl);
        // Compares against the URL as rewritten by replaceHost; failures of other resources only
        // reach the statistics call below.
        if (failingUrl.equals(TimeoutCheckWebView.replaceHost(url))) {
            loading = false;
            webView.stopLoading();
            container.setVisibility(View.GONE);
            initErrorView();
            if (!com.nearme.wallet.common.hepler.NetworkHelper.isNetworkAvailable(getActivity())) {
                mErrorView.showError(3, getString(R.string.network_status_tips_no_connect));
            } else {
                mErrorView.showError(getString(R.string.load_failed));
            }
        }

        ComponentStatisticManager.getInstance().onStatWebViewLoadFailed(failingUrl, errorCode, url);
    }

    /**
     * Failures of non-web URLs are ignored, not even counted; for the current page with network
     * available, a CDN URL with a known source is replaced by that source through
     * location.replace, and the error page is skipped.
     */
    @Override
    public final void onMainFrameError(final int errorCode, final String failingUrl) {
        if (!URLUtil.isHttpsUrl(failingUrl) && !URLUtil.isHttpUrl(failingUrl)) {
            return;
        }

        ComponentStatisticManager.getInstance().onStatWebViewLoadFailed(failingUrl, errorCode, url);
        LogUtil.e(TAG, "failingUrl == " + failingUrl + "    dynamicReplaceHost ===" + url);
        final String cdnUrl = failingUrl;
        if (failingUrl.equals(TimeoutCheckWebView.replaceHost(url))) {
            boolean needReLoad = false;
            if (com.nearme.wallet.common.hepler.NetworkHelper.isNetworkAvailable(BaseApplication.mContext)) {
                if (cdnTriedUrls.contains(cdnUrl)) {
                    LogUtil.e(TAG, "already contains cndUrl ========" + cdnUrl + " just return");
                    needReLoad = false;
                } else {
                    String source = CdnDegradeManager.getInstance().cdnToSource(cdnUrl);
                    LogUtil.e(TAG, "CdnDegradeManager get sourceUrl ========" + source);
                    if (!TextUtils.isEmpty(source)) {
                        String targetJs = TimeoutCheckWebView.replaceHost(source);
                        // Goes through the 200 ms debounce, and the source is placed inside single
                        // quotes in the script.
                        runJavascript(String.format("javascript:location" +
                                ".replace('%s')", targetJs));
                        needReLoad = true;
                        ComponentStatisticManager.getInstance().onStatCdnDegrade(cdnUrl, targetJs, String.valueOf(errorCode));
                    }
                }
            }
            if (needReLoad) {
                return;
            }
        }
        //content iframe specialFlag error page return
        if (failingUrl.equals(TimeoutCheckWebView.replaceHost(url)) || failingUrl.contains("iFrameFlag") || shouldShowErrorPage()) {
            loading = false;
            webView.stopLoading();
            container.setVisibility(View.GONE);
            initErrorView();
            if (!com.nearme.wallet.common.hepler.NetworkHelper.isNetworkAvailable(getActivity())) {
                mErrorView.showError(3, getString(R.string.network_status_tips_no_connect));
            } else {
                mErrorView.showError(getString(R.string.load_failed));
            }
        }
    }

    /**
     * Hook: subclasses return true to keep a fragment open without a URL argument.
     */
    protected boolean allowEmptyUrl() {
        return false;
    }

    /**
     * Hook: subclasses return true to show the error page for any web main-frame failure.
     */
    protected boolean shouldShowErrorPage() {
        return false;
    }

    /**
     * Public so a new URL can re-apply the rule; if parsing throws, the previous value stays.
     */
    public final void applyInterceptBack(String lastUrl) {
        try {
            Uri uri = Uri.parse(lastUrl);
            String value = uri.getQueryParameter("intercept_back");
            boolean flag = TextUtils.isEmpty(value) || "true".equals(value);
            jsBackControl.interceptBack = flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a fraction from 0 to 1 based on how far the page has scrolled through its first
     * 738.
     */
    public interface GradualListener {
        void onGradualChange(double alphaPercent);
    }

    public void setOnBgGradualListener(GradualListener gradualListener) {
        this.gradualListener = gradualListener;
    }

    private GradualListener gradualListener = null;
    /**
     * Content height minus view height, recomputed on every content change; 0 until the first one.
     */
    int overlapHeight;


    /**
     * Page scripts can call empty(), which does nothing.
     */
    final class JsEmptyBridge {

        private JsEmptyBridge() {
        }

        @JavascriptInterface
        public void empty() {
        }
    }

    /**
     * Runs each bridge result as script in the WebView if it is still alive, and ignores the
     * script's result.
     */
    static final class JsEvalCallback implements WebManager.ResultCallback {
        private WeakReference<TimeoutCheckWebView> webViewRef;

        JsEvalCallback(TimeoutCheckWebView webView) {
            webViewRef = new WeakReference<>(webView);
        }

        @Override
        public void onResult(String spec) {
            if (webViewRef != null && webViewRef.get() != null) {
                webViewRef.get().evaluateJavascript(spec, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        }
    }
}
