/*
 * Hosts a WebView inside a fragment and swaps between a loading/error view and the page container
 * while it loads. initView builds and configures a TimeoutCheckWebView, and then initData reads
 * the start URL and title from the arguments. initData also sets back-key interception from the
 * URL's query, then either loads the URL when the network is connected or shows the error state.
 * The shared mWebClient routes page start, finish and error events into the custom* hooks, which
 * toggle visibility between mWebErrorView and mContentView. Subclasses can override these hooks
 * and isNeedPreLoad/preLoad.
 */
package com.platform.oms.webplus;

import com.platform.usercenter.support.webview.IFragmentBackHandler;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.platform.oms.oauth.R;
import com.platform.oms.utils.OMSUtils;
import com.platform.usercenter.common.constants.EnvConstantManager;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;

import java.util.Locale;

/**
 * 加载无参考信息的WebView
 *
 */
public class FragmentWebLoadingBase extends Fragment implements IFragmentBackHandler {

    private LinearLayout mContentView;
    protected WebErrorView mWebErrorView;
    /**
     * Argument key for the URL loaded on start; initData reads it with an empty-string default.
     */
    public static String WEB_VIEW_INIT_URL = "web_view_init_url";
    public static String WEB_VIEW_DEFAULT_TITLE = "web_view_default_title";
    /**
     * Query parameter name; a value of "true" in any letter case in the start URL turns on
     * back-key interception.
     */
    private static final String KEY_INTERUPT_BACK_KEY = "interruptbackkey";
    /**
     * Loaded as a URL so that the page's back() runs only if the page defines window.back.
     */
    private static final String KEY_JS_BACK_PRESS = "javascript:if(window.back){back()}";
    /** 上次运行JS方法的时间戳 */
    private long mCurTimestamp;
    /**
     * When true, onBackPressed consumes the back key instead of leaving it to the host; set from
     * the start URL or by setKeyInteruptBackKey.
     */
    private boolean mInterruptBackPress = false;
    protected String mTitle;
    public static FragmentWebLoadingBase newInstance() {
        return new FragmentWebLoadingBase();
    }

    protected TimeoutCheckWebView mWebView;
    protected String mCountry;
    protected String mLanguage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.oms_activity_none_ref_webview, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView and gives it focus; skipped once onDestroy has nulled the field.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.requestFocus();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The activity title is set only while attached and only when a non-empty default title
        // was passed in the arguments.
        if(isAdded() && !TextUtils.isEmpty(mTitle)) {
            getActivity().setTitle(mTitle);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Holds this fragment weakly and handles no messages; it only carries the delayed runnable
     * from customPageFinished, whose queue onDestroy clears.
     */
    protected WeakHandler<FragmentWebLoadingBase> mFragmentHandler = new WeakHandler<FragmentWebLoadingBase>(this) {
        @Override
        protected void handleMessage(Message msg, FragmentWebLoadingBase instence) {

        }
    };

    /**
     * Runs after initView, because it uses mWebErrorView and mContentView; getArguments() must be
     * non-null since the bundle is dereferenced directly.
     */
    protected void initData() {
        Bundle bundle = getArguments();
        String url = bundle.getString(WEB_VIEW_INIT_URL, "");
        mTitle = getArguments().getString(WEB_VIEW_DEFAULT_TITLE);
        setHasOptionsMenu(true);
        initInterruptBackPress(url);
        // Tapping the error view retries the same start URL with this fragment's hash code.
        mWebErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUrl(url, FragmentWebLoadingBase.this.hashCode());
            }
        });

        boolean connectedNetwork = OMSUtils.isConnectNet(mWebErrorView.getContext());
        mCountry = Locale.getDefault().getCountry();
        // Joins the locale language and the tag from UCDeviceInfoUtil with a slash.
        mLanguage = Locale.getDefault().getLanguage() + "/" + UCDeviceInfoUtil.getLanguageTag();
        if (connectedNetwork) {
            requestUrl(url, this.hashCode());
        } else {
            // Offline: shows the error state and hides the page container; no load is attempted
            // until the error view is tapped.
            mWebErrorView.endLoading(false);
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    protected void initView(View view) {
        mContentView = (LinearLayout) view.findViewById(R.id.wv_container);
        mWebErrorView = (WebErrorView) view.findViewById(R.id.web_error_view);
        // Created in code and added to the container, so onDestroy can detach it from that parent
        // and destroy it.
        mWebView = new TimeoutCheckWebView(getActivity());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView.addView(mWebView);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setFadingEdgeLength(0);
        // Consumes every long press so the WebView's default long-press handling does not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.getSettings().setSupportZoom(false);
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setWebChromeClient(getWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//javascript access is allowed
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);//support viewport
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(false);//set support zoom to false
        // Appends " usercenter/" and the app's version name to the stock agent, so a version name
        // of 3.1 gives "<default agent> usercenter/3.1".
        String userAgent = webSettings.getUserAgentString();
        String versionName = ApkInfoHelper.getVersionName(mWebView.getContext(), mWebView.getContext()
                .getPackageName());
        webSettings.setUserAgentString(userAgent + " usercenter/"
                + versionName);

        mWebView.getSettings().setDomStorageEnabled(true);//enable HTML5 DOM storage
        mWebView.getSettings().setDatabaseEnabled(true);

        // The private app directory named "database" becomes the WebView database path.
        String dir = mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();// database path
        webSettings.setDatabasePath(dir);

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Returns the shared mWebClient that initView installs; requestUrl also hands the same
     * instance to checkAndLoadUrl.
     */
    public WebViewClient getWebViewClient() {
        return mWebClient;
    }

    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
    }

    /**
     * With pre-load on, url and hashCode are ignored: preLoad runs and the loading state is shown;
     * otherwise TimeoutCheckWebView loads the URL with the given hash code and the shared client.
     */
    protected void requestUrl(String url, int hashCode) {
        if (isNeedPreLoad()) {
            preLoad();
            customPageStart();
        } else {
            mWebView.checkAndLoadUrl(url, hashCode, mWebClient);
        }
    }

    /**
     * 是否需要预先加载，默认否
     */
    public boolean isNeedPreLoad() {
        return false;
    }

    /**
     * 预先加载方法
     */
    public void preLoad() {

    }

    public WebView getWebView() {
        return mWebView;
    }

    protected WebViewClient mWebClient = new WebViewClient() {

        // Every navigation stays in this WebView: the hook loads the URL, and returning true keeps
        // the system from handling it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            customShouldOverrideUrlLoading(view, url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Debug builds proceed past certificate errors; otherwise loading stops and the error
            // view replaces the page.
            if (EnvConstantManager.getInstance().DEBUG()) {
                handler.proceed();
            } else {
                mWebView.stopLoading();
                mWebErrorView.endLoading(false);
                mContentView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            customReceivedError(view, errorCode);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            customPageStart();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            customPageFinished(view, url);
        }
    };

    public void setKeyInteruptBackKey(boolean isInteruptBackKey) {
        mInterruptBackPress = isInteruptBackKey;
    }

    /**
     * Finishes the host activity only if the fragment is still attached to one.
     */
    public void onFinish() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * True when the URL contains the literal text LoadInCurrentPage=true anywhere, whether in the
     * query or elsewhere.
     */
    protected boolean isLoadInCurPage(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("LoadInCurrentPage=true"))
            return true;
        return false;
    }

    /**
     * True only for non-empty strings starting with the javascript: scheme; runJSMethod requires
     * this before loading.
     */
    protected boolean isJSMethod(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("javascript:")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 运行一个JavaScript中的方法
     */
    public void runJSMethod(String jsMethod) {
        // Calls within 200 ms of the last accepted call are dropped: calls at 1000 and 1150 ms run
        // only the first, and since the timestamp stays 1000, a call at 1210 runs.
        long curTimestamp = System.currentTimeMillis();
        if (curTimestamp - mCurTimestamp < 200) {//防止三连击
            return;
        }
        // Recorded before the checks below, so a rejected non-JavaScript string still starts a new
        // 200 ms window.
        mCurTimestamp = curTimestamp;
        if (isJSMethod(jsMethod) && isAdded() && mWebView != null) {
            UCLogUtil.e("run js method = " + jsMethod);
            mWebView.loadUrl(jsMethod);
        }
    }

    @Override
    public boolean onBackPressed() {
        // When intercepting, the key is always consumed: a visible error view closes the activity,
        // offline with the page showing switches to the error state, and online with the page
        // showing asks the page's back() to handle it.
        if (mInterruptBackPress) {
            if (!OMSUtils.isConnectNet(mWebErrorView.getContext())) {
                if (mWebErrorView.getVisibility() == View.VISIBLE) {
                    onFinish();
                } else {
                    mWebErrorView.endLoading(false);
                    mContentView.setVisibility(View.GONE);
                }
            } else {
                if (mWebErrorView.getVisibility() == View.VISIBLE) {
                    onFinish();
                } else {
                    runJSMethod(KEY_JS_BACK_PRESS);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * An empty URL or a parse exception leaves the flag unchanged; a missing parameter or any
     * value other than "true" sets it to false.
     */
    private void initInterruptBackPress(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
                String keyValue = sanitizer.getValue(KEY_INTERUPT_BACK_KEY);
                mInterruptBackPress = "true".equalsIgnoreCase(keyValue);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached and destroyed, and the field is nulled so that onResume,
        // onPause, runJSMethod and customReceivedError skip it afterwards.
        if (mWebView != null) {
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        // Drops the pending delayed runnable from customPageFinished so it does not touch views
        // after destruction.
        mFragmentHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Ignores null or empty URLs; unlike requestUrl, it bypasses both the pre-load path and
     * checkAndLoadUrl.
     */
    public void loadUrl(String url) {//可供宿主覆盖的方法
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    protected void customShouldOverrideUrlLoading(WebView view, String url) {//可供宿主覆盖的方法
        view.loadUrl(url);
    }

    /**
     * Shows the loading indicator and hides the page; runs on each page start and on the pre-load
     * path.
     */
    protected void customPageStart() {//可供宿主覆盖的方法
        mWebErrorView.startLoading();
        mContentView.setVisibility(View.GONE);
    }

    protected void customPageFinished(WebView view, String url) {//可供宿主覆盖的方法
        // Skipped when the error view's finish tag is already set; otherwise, after 50 ms, loading
        // ends with success and the page container is shown.
        if (!mWebErrorView.getFinishTag()) {
            mFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWebErrorView.endLoading(true);
                    mContentView.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    /**
     * Acts only while the WebView exists: it stops loading and shows the error state; errorCode is
     * passed on for overriding subclasses.
     */
    protected void customReceivedError(WebView view, int errorCode) {//可供宿主覆盖的方法
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebErrorView.endLoading(false);
            mContentView.setVisibility(View.GONE);
        }
    }

}
