/*
 * Hosts a web page in a fragment. onCreateView first runs initView, which builds a
 * TimeoutCheckWebView in the container and wires its clients, script bridge and settings. It then
 * runs initData, which reads the start URL and title from the arguments and either loads the URL
 * or shows the offline error view. The shared mWebClient sends page start, finish and error events
 * to the overridable custom* hooks, which switch between mContentView and mNetStatusErrorView.
 * Query flags in loaded URLs turn on back-key interception, large text and forced dark mode.
 * onDestroy tears the WebView down and drops pending handler work.
 */
package com.platform.usercenter.support.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.heytap.webview.extension.theme.H5ThemeHelper;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.constants.EnvConstantManager;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.data.R;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.eventbus.DeviceStatusDispatcher;
import com.platform.usercenter.support.eventbus.NetStatusErrorView;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.utils.DayNightThemeUtils;

import java.net.URLConnection;
import java.util.Locale;

public class FragmentWebLoadingBase extends Fragment implements IFragmentBackHandler {

    /**
     * Argument key for the default title, which is stored in mTitle and set on the activity when
     * the options menu is created.
     */
    public static String WEB_VIEW_DEFAULT_TITLE = "web_view_default_title";
    /**
     * Argument key for the first URL. initData finishes the host activity when this is empty,
     * unless isNeedPreLoad returns true.
     */
    public static String WEB_VIEW_INIT_URL      = "web_view_init_url";

    public static final int METHOD_VERSIONCODE = 1;
    /**
     * Query parameter names are read with UrlQuerySanitizer, and only the value "true" (any case)
     * turns the feature on.
     */
    private static final String KEY_INTERUPT_BACK_KEY = "interruptbackkey";

    private static final String KEY_IS_BIGFONT_KEY = "isbigfont";

    /**
     * Both scripts call the page's back() or resume() only if the page defines that function, so
     * pages without it are unaffected.
     */
    private static final String KEY_JS_BACK_PRESS = "javascript:if(window.back){back()}";
    private static final String KEY_JS_PAGE_RESUME = "javascript:if(window.resume){resume()}";

    private static final String KEY_IS_DARKMODE_KEY = "isHTSystemDarkMode";

    protected String mTitle;
    protected String mLanguage;
    protected String mCountry;

    public TimeoutCheckWebView mWebView;

    private LinearLayout mContentView;

    protected NetStatusErrorView mNetStatusErrorView;

    /**
     * Time of the last accepted runJSMethod call, used for its 200 ms throttle.
     */
    private long mCurTimestamp;

    private boolean mInterruptBackPress = false;//intercept back press action when this key is set on

    public static FragmentWebLoadingBase newInstance() {
        FragmentWebLoadingBase fragment = new FragmentWebLoadingBase();
        return fragment;
    }

    public FragmentWebLoadingBase() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_none_ref_webview, container, false);
        // initView must run before initData, because initData uses mNetStatusErrorView,
        // mContentView and mWebView.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebView is null when its construction failed in initView or after onDestroy.
        if (null != mWebView) {
            mWebView.onResume();
            mWebView.requestFocus();
            // Goes through the runJSMethod throttle, so the resume script is dropped if another
            // script ran less than 200 ms earlier.
            runJSMethod(KEY_JS_PAGE_RESUME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isAdded() && !TextUtils.isEmpty(mTitle)) {
            getActivity().setTitle(mTitle);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void initData() {
        // Requires an arguments bundle; a fragment made by newInstance without setArguments fails
        // here.
        String url = getArguments().getString(WEB_VIEW_INIT_URL, "");
        mTitle = getArguments().getString(WEB_VIEW_DEFAULT_TITLE);

        // With no preload and no URL, the host activity is finished and no listener or load is set
        // up.
        if (!isNeedPreLoad() && TextUtils.isEmpty(url)) {
            UCLogUtil.e("url is empty or null.");
            onFinish();
            return;
        }

        setHasOptionsMenu(true);

        initInterruptBackPress(url);
        // Zoom is pinned at 100% unless the URL has isbigfont=true and the device language tag is
        // zh-CN. For example, isbigfont=true on an en-US device still gets 100%.
        if (!initBigTextSize(url) || !"zh-CN".equalsIgnoreCase(UCDeviceInfoUtil.getLanguageTag())) {
            // 非简体中文可以拉伸字体
            if (null != mWebView) {
                mWebView.getSettings().setTextZoom(100);
            }
        }
        mNetStatusErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries the same start URL.
                requestUrl(url, FragmentWebLoadingBase.this.hashCode());
            }
        });
        boolean isNetConnected = NetInfoHelper.isConnectNet(BaseApp.mContext);
        mCountry = Locale.getDefault().getCountry();
        mLanguage = UCDeviceInfoUtil.getLanguage() + "/" + UCDeviceInfoUtil.getLanguageTag();
        if (!isNetConnected) {
            // Offline start shows the error view with code 3, the same code customReceivedError
            // uses for generic failures, and hides the content without loading.
            mNetStatusErrorView.endLoading(false, 3);
            mContentView.setVisibility(View.GONE);
        } else {
            // The flag is this fragment's hashCode, the same value onDestroy passes to
            // RequestManager to cancel requests.
            requestUrl(url, hashCode());
        }
    }

    /**
     * Name under which the object from getJsInterface is exposed to page scripts; subclasses
     * change both together.
     */
    protected String getJsInterfaceName() {
        String jsInterfaceName = "defaultIntf";
        return jsInterfaceName;
    }

    /**
     * 返回验证码长度
     *
     * @return
     */
    protected int getSmsCodeLenght() {
        return 6;
    }

    protected void initView(View view) {
        mContentView = view.findViewById(R.id.wv_container);
        mNetStatusErrorView = view.findViewById(R.id.web_error_view);
        // 加入异常捕获，当webView初始化异常的时候页面不崩溃,不阻断用户使用
        try {
            // If construction throws, mWebView stays null, the rest of setup is skipped, and later
            // methods rely on their null checks.
            mWebView = new TimeoutCheckWebView(getActivity());
        } catch (Exception e) {
        }
        if (mWebView == null) {
            return;
        }
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView.addView(mWebView);

        //提升滑动的表现
        ViewCompat.setNestedScrollingEnabled(mWebView, true);
        // 禁止越界滚动效果
        mWebView.setOverScrollMode(ViewGroup.OVER_SCROLL_NEVER);
        //滚动的时候去除阴影
        mWebView.setFadingEdgeLength(0);

        // mWebClient is also the client that requestUrl passes to checkAndLoadUrl.
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setWebChromeClient(getWebChromeClient());
        Object iJsInterface = getJsInterface();
        mWebView.addJavascriptInterface(iJsInterface, getJsInterfaceName());
        //webView setting
        setSettings();
        //内嵌网页禁用长按事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, which happens only below Android M; on M
                // and later it returns false and the default long-press handling runs.
                return !Version.hasM();
            }
        });
    }

    private void setSettings() {
        if (mWebView == null) {
            return;
        }
        WebSettings webSettings = mWebView.getSettings();
        // Before KitKat, image loading is deferred and a software layer is used; onPageFinished
        // switches image loading back on.
        if (Version.hasKitKat()) {
            webSettings.setLoadsImagesAutomatically(true); // 加载图片
            // 硬件加速
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webSettings.setLoadsImagesAutomatically(false); // 开始不加载图片
            // 软件绘制
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        // 加载模式设置为：当页面宽度大于WebView宽度时，采用网页自适应WebView宽度
        webSettings.setLoadWithOverviewMode(true);
        // 设置缩放的大小
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // UA设置
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " JSBridge/1"
                + " usercenter/" + ApkInfoHelper.getAppFormatVersion(getActivity())
                + " X-BusinessSystem/" + SDKAccountConfig.getxBusinessSystem() + " IsExp/" + (UCRuntimeEnvironment.sIsExp ? "1" : "0") // UC中需要增加体验版标识
                + " DayNight/" + (DayNightThemeUtils.getDarkLightStatus(this.getActivity()) ? "0" : "1"));
        // The token DayNight/0 is sent when getDarkLightStatus is true, and DayNight/1 otherwise.
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Web databases live in the app-private directory named "database".
        webSettings.setDatabasePath(mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        if (Version.hasL()){
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        H5ThemeHelper.initTheme(mWebView, false);
        // Forced dark starts off; initDarkMode may turn it on for a later navigated URL that
        // carries the dark-mode flag.
        setForkDark(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        H5ThemeHelper.notifyThemeChanged(getActivity(), newConfig);
    }

    protected Object getJsInterface() {
        return new DefaultInterface();
    }

    /**
     * Exposes only the no-op empty(), so pages get a bridge object that does nothing.
     */
    class DefaultInterface {
        private DefaultInterface() {
        }

        @JavascriptInterface
        public void empty() {

        }
    }

    public WebViewClient getWebViewClient() {
        return mWebClient;
    }

    protected TimeoutCheckWebView.NetCheckWebViewClient mWebClient = new TimeoutCheckWebView.NetCheckWebViewClient() {
        // Start time of the most recent onPageStarted, shared across pages, so overlapping loads
        // log their cost from the latest start.
        long start;

        @Override
        protected void onReceiveNetError(int errorCode, String failingUrl) {
            customReceivedNetError(errorCode, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String u) {
            customShouldOverrideUrlLoading(view, u);
            // Always true: the WebView never navigates on its own, and
            // customShouldOverrideUrlLoading reads the URL's flags and then loads it.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (EnvConstantManager.getInstance().DEBUG()) {
                handler.proceed();
                return;
            }
            super.onReceivedSslError(view, handler, error);
            UCLogUtil.d("onReceivedSslError error = " + error.toString());
            // Certificates with an invalid date map to error code 4 and every other SSL error to
            // 3, which customReceivedNetError receives along with the failing URL.
            int errorType = 3;
            if (SslError.SSL_DATE_INVALID == error.getPrimaryError()) {
                errorType = 4;
            }
            customReceivedNetError(errorType,error.getUrl());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Callbacks can arrive after the fragment is detached or after onDestroy has nulled
            // mWebView.
            if (!isAdded() || mWebView == null) {
                return;
            }
            customReceivedError(view ,errorCode, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            start = System.currentTimeMillis();
            UCLogUtil.d("start url = " + url + " , start time = " + start);

            if (!isAdded() || mWebView == null) {
                return;
            }
            mWebView.setmCurShowUrl(url);
            customPageStart(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (!isAdded() || mWebView == null) {
                return;
            }
            // Restores the image loading that setSettings deferred on pre-KitKat devices.
            if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }

            UCLogUtil.d("onPageFinished url = " + url + " , cost time = " + (System.currentTimeMillis() - start));
            // For pages under either of the two provider addresses, injects a 1px top body margin;
            // a failure to run the script is ignored.
            if (!TextUtils.isEmpty(url) && (url.contains(UCURLProvider.getUserCenterDoc()) || url.contains(UCURLProvider.getUCVerifyStaticURL()))) {
                try {
                    view.loadUrl("javascript:document.body.style.margin=\"1px 0 0\"; void 0");
                } catch (Exception ignore) {
                }
            }
            customPageFinished(view, url);
        }
    };


    private boolean needProceed(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        String fileType = URLConnection.guessContentTypeFromName(url);
        return TextUtils.isEmpty(fileType) || fileType.startsWith("image") || fileType.startsWith("video") || fileType.startsWith("text")
                || fileType.startsWith("audio") || fileType.startsWith("application");
    }

    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Title is not applied; the activity title comes only from mTitle.
                super.onReceivedTitle(view, title);
            }
        };
    }

    public void requestUrl(String url, int requestFlag) {
        if (null != mWebView) {
            // A null mWebView makes this a no-op, which includes the retry tap after setup failed.
            mWebView.checkAndLoadUrl(url, requestFlag, mWebClient);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setKeyInteruptBackKey(boolean interruptBackKey) {
        mInterruptBackPress = interruptBackKey;
    }

    public void onFinish() {
        Activity activity = getActivity();
        if (null != activity) {
            activity.finish();
        }
    }

    /**
     * 通过url 判断是否是在当前页面加载地址
     *
     * @param url
     * @return
     */
    protected boolean isLoadInCurPage(String url) {
        // 默认都是需要在新页面加载的
        if (TextUtils.isEmpty(url) || !url.contains("LoadInCurrentPage=true")) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isJSMethod(String jsMethod) {
        if (TextUtils.isEmpty(jsMethod) || !jsMethod.startsWith("javascript:")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 防快速点击
     */
    public void runJSMethod(final String jsMethod) {
        // Throttle: a call less than 200 ms after the last accepted one is dropped. For example,
        // with calls at 1000, 1150 and 1250 ms, the second is dropped (150 < 200) and the third
        // runs (250). The timestamp updates even when the string is not a script.
        final long currentTime = System.currentTimeMillis();
        if (currentTime - mCurTimestamp < 200) {
            return;
        }
        mCurTimestamp = currentTime;
        if (isJSMethod(jsMethod) && isAdded() && null != mWebView) {
            // WebView.loadUrl must run on the UI thread, and callers may be on other threads.
            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UCLogUtil.i("run js method = " + jsMethod);
                    mWebView.loadUrl(jsMethod);
                }
            });
        }
    }

    protected boolean isNeedPreLoad() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // When interception is on, the key is always consumed. An offline tap finishes the
        // activity if the error view is already visible, and otherwise shows it with code 3. An
        // online tap finishes the activity if the error view is visible, and otherwise asks the
        // page to go back.
        if (mInterruptBackPress) {
            if (!NetInfoHelper.isConnectNet(BaseApp.mContext)) {
                if (mNetStatusErrorView.getVisibility() == View.VISIBLE) {
                    onFinish();
                } else {
                    mNetStatusErrorView.endLoading(false, 3);
                    mContentView.setVisibility(View.GONE);
                }
            } else {
                if (mNetStatusErrorView.getVisibility() == View.VISIBLE) {
                    onFinish();
                } else {
                    runJSMethod(KEY_JS_BACK_PRESS);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public void initInterruptBackPress(String url) {
        // Each non-empty URL resets the flag, because a missing parameter gives null, which is not
        // "true". An empty URL leaves the flag as it was.
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer visitor = new UrlQuerySanitizer(url);
                String value = visitor.getValue(KEY_INTERUPT_BACK_KEY);
                mInterruptBackPress = "true".equalsIgnoreCase(value);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false for an empty URL, a URL without the flag, or a parse error.
     */
    protected boolean initBigTextSize(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer visitor = new UrlQuerySanitizer(url);
                String value = visitor.getValue(KEY_IS_BIGFONT_KEY);
                return "true".equalsIgnoreCase(value);
            } catch (Exception e) {
            }
        }
        return false;
    }


    /**
     * Always passes the result to setForkDark, so a navigated URL without the flag turns forced
     * dark off again.
     */
    private boolean initDarkMode(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer visitor = new UrlQuerySanitizer(url);
                String value = visitor.getValue(KEY_IS_DARKMODE_KEY);
                boolean force = "true".equalsIgnoreCase(value);
                setForkDark(force);
                return force;
            } catch (Exception e) {
            }
        }
        return false;
    }

    private void setForkDark(boolean force) {
        // Only acts on Android Q and later, and makes the WebView background transparent before
        // applying the setting.
        if (Version.hasQ() && mWebView != null) {
            if (getActivity() != null) {
                getWebView().setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            }
            mWebView.setForceDarkAllowed(force);
            mWebView.getSettings().setForceDark(force ? WebSettings.FORCE_DARK_AUTO : WebSettings.FORCE_DARK_OFF);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels queued requests tagged with this fragment's hashCode.
        RequestManager.getRequestProtocol().cancle(hashCode());
        if (null != mWebView) {
            DeviceStatusDispatcher.getInstance(mWebView.getContext()).unRegitserSms(mWebView.hashCode());

            // The WebView is detached from its parent before it is stopped and destroyed.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
            // Nulling the field makes any later client callback or public method fall through its
            // null check.
            mWebView = null;
        }
        if (null != mNetStatusErrorView) {
            mNetStatusErrorView.onDestroy();
        }
        // Drops pending runnables, such as the delayed reveal posted by customPageFinished, so
        // they cannot touch views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && (null != mWebView)) {
            mWebView.loadUrl(url);
        }
    }


    ////////////////////////////////  custom start  ////////////////////////////////////////////////

    protected void customShouldOverrideUrlLoading(WebView view, String url) {
        // Updates the back-key and dark-mode flags from the target URL before loading it.
        initInterruptBackPress(url);
        initDarkMode(url);
        view.loadUrl(url);
    }

    public void customPageStart(WebView view, String url) {
        mNetStatusErrorView.startLoading();
        mContentView.setVisibility(View.GONE);
    }

    public void customPageFinished(WebView view, String url) {
        // Reveals the content and ends the loading state 50 ms later through mHandler, but only
        // while the error view's finish tag is not set.
        if (!mNetStatusErrorView.getFinishTag()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNetStatusErrorView.endLoading();
                    mContentView.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    public void customReceivedNetError(int errorCode, String description) {
        //Block loading error page
        if (null != mWebView) {
            // Stops loading so the WebView's own error page is not shown behind the error view.
            mWebView.stopLoading();
        }
        mContentView.setVisibility(View.GONE);
        mNetStatusErrorView.endLoading(false, errorCode);
    }

    public void customReceivedError(WebView view ,int errorCode, String url) {
        //判断是否为https或者http的Url
        if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            return;
        }
        if (null != mWebView) {
            mWebView.stopLoading();
        }
        mContentView.setVisibility(View.GONE);
        // -8 is WebViewClient.ERROR_TIMEOUT and shows error code 2; every other error shows 3.
        if (errorCode == -8) {
            mNetStatusErrorView.endLoading(false, 2);
        } else {
            mNetStatusErrorView.endLoading(false, 3);
        }
    }
    ///////////////////////////////////  custom end ///////////////////////////////////////////////

    ////////////////////////////// handler ////////////////////////////////////////////////////////
    protected WeakHandler<FragmentWebLoadingBase> mHandler = WeakHandlerHelper.getWeakHandler(this,
            new WeakHandlerHelper.IHandler<FragmentWebLoadingBase>() {
                @Override
                public void handleMessage(Message msg, FragmentWebLoadingBase object) {
                    object.handleFragmentMessage(msg);
                }
            });

    /**
     * Does nothing by default; subclasses override it to handle messages posted to mHandler.
     */
    protected void handleFragmentMessage(Message msg) {

    }
}
