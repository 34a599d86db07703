/*
 * Hosts a web page inside a dialog fragment: the initial address, title and height come from the
 * fragment arguments, and a WebView built in code is placed into the inflated layout. onCreateView
 * runs initView and then initData, which reads the arguments, checks connectivity, and either
 * shows the error view or starts loading through requestUrl. The shared WebViewClient sends page
 * start, finish, error and navigation events to overridable custom* hooks, which switch between
 * the content container and the error view. The back key can be claimed when the initial address
 * carries a query flag; page-side back logic then runs through a throttled JavaScript call.
 */
package com.platform.oms.webplus;

import com.platform.usercenter.support.webview.IFragmentBackHandler;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.UrlQuerySanitizer;
import android.net.http.SslError;
import android.os.Build;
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
import android.widget.RelativeLayout;

import com.platform.oms.oauth.R;
import com.platform.oms.utils.OMSUtils;
import com.platform.usercenter.common.constants.EnvConstantManager;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;

import java.util.Locale;

public class FragmentWebLoadingDialogBase extends DialogFragment implements IFragmentBackHandler {
    public static String WEB_VIEW_DEFAULT_TITLE = "web_view_default_title";
    public static String WEB_VIEW_INIT_URL = "web_view_init_url";
    public static String WEB_VIEW_DEFAULT_HEIGHT = "web_view_default_height";
    /**
     * Calls the page's back() only when the page defines window.back, so pages without it ignore
     * the back key.
     */
    private static final String KEY_JS_BACK_PRESS = "javascript:if(window.back){back()}";
    /**
     * Query parameter read from the initial address in initInterruptBackPress.
     */
    private static final String KEY_INTERUPT_BACK_KEY = "interruptbackkey";
    protected TimeoutCheckWebView mWebView;
    protected AuthColorLoadingView mLoadingView;
    protected WebErrorView mWebErrorView;
    protected String mTitle;
    protected RelativeLayout mDialogLayout;
    private LinearLayout mContentView;
    private boolean mInterruptBackPress = false;
    /**
     * Time of the last accepted runJSMethod call, used to drop calls that arrive within 200 ms of
     * it.
     */
    private long mCurTimestamp;
    protected String mCountry;
    protected String mLanguage;
    protected int mHeight;

    /**
     * Messages are ignored; the handler only runs delayed Runnables, and onDestroy clears them.
     */
    protected WeakHandler<FragmentWebLoadingDialogBase> mFragmentHandler = new WeakHandler<FragmentWebLoadingDialogBase>(this) {
        @Override
        protected void handleMessage(Message msg, FragmentWebLoadingDialogBase reference) {

        }
    };
    protected WebViewClient mWebClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            customShouldOverrideUrlLoading(view, url);
            // Returning true means the WebView does not handle navigation itself. The default
            // customShouldOverrideUrlLoading loads the address into the same view, so links stay
            // inside the dialog.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // In a debug environment the load continues despite the certificate error. Otherwise
            // it stops and shows the error view in place of the content.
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

    public static FragmentWebLoadingDialogBase newInstance() {
        return new FragmentWebLoadingDialogBase();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UCCaptchaDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.oms_activity_none_ref_dialog_webview, container, false);
        // initView must run first, because initData uses mWebErrorView and mContentView, which
        // initView looks up.
        initView(view);
        initData();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // Focus goes back to the WebView on each resume, so key and text input reach the page.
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
        // The title is applied only while the fragment is attached and a non-empty title was
        // passed.
        if (isAdded() && !TextUtils.isEmpty(mTitle)) {
            getActivity().setTitle(mTitle);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void initData() {
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments Bundle. A missing height reads as 0.
        final String url = getArguments().getString(WEB_VIEW_INIT_URL, "");
        mTitle = getArguments().getString(WEB_VIEW_DEFAULT_TITLE);
        mHeight = getArguments().getInt(WEB_VIEW_DEFAULT_HEIGHT);
        setHasOptionsMenu(true); //fragment 设置这个
        // This runs on every initData, so a flag passed earlier to setKeyInteruptBackKey is
        // replaced whenever the address is non-empty.
        initInterruptBackPress(url);
        mWebErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries the same initial address.
                requestUrl(url, FragmentWebLoadingDialogBase.this.hashCode());
            }
        });
        boolean netConnect = OMSUtils.isConnectNet(mWebErrorView.getContext());
        mCountry = Locale.getDefault().getCountry();
        // Combines the locale language with the device language tag, separated by a slash.
        mLanguage = Locale.getDefault().getLanguage() + "/" + UCDeviceInfoUtil.getLanguageTag();

        // When offline, nothing loads, and the content container is removed from the layout in
        // favour of the error view.
        if (!netConnect) {
            mWebErrorView.endLoading(false);
            mContentView.setVisibility(View.GONE);
        } else requestUrl(url, FragmentWebLoadingDialogBase.this.hashCode());

    }

    protected void initView(View view) {
        mLoadingView = view.findViewById(R.id.loading);
        mDialogLayout = view.findViewById(R.id.dialog_layout);
        mContentView = view.findViewById(R.id.wv_container);
        mWebErrorView = view.findViewById(R.id.web_error_view);
        mWebErrorView.setBackgroundResource(R.drawable.auth_dialog_corner_bg_shape);
        mWebView = new TimeoutCheckWebView(getActivity());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mContentView.addView(mWebView);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setFadingEdgeLength(0);
        mWebView.getSettings().setSupportZoom(true);

        // Pages are rendered at their declared viewport width and zoomed out to fit the dialog.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setWebViewClient(getWebViewClient());
        mWebView.setWebChromeClient(getWebChromeClient());


        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);
        // Appends " usercenter/" and this app's version name to the default user agent string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " usercenter/"
                + ApkInfoHelper.getVersionName(mWebView.getContext(), mWebView.getContext().getPackageName()));
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored in this app's private "database" directory.
        webSettings.setDatabasePath(mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });
        // Both views start invisible. The content container is shown by customPageFinished, and
        // the dialog layout is shown by showWebViewContent.
        mContentView.setVisibility(View.INVISIBLE);
        mDialogLayout.setVisibility(View.INVISIBLE);


    }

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

    protected void requestUrl(String url, int hash) {

        // When a subclass asks for preloading, it loads the page itself in preLoad and the
        // start-of-page handling runs directly. Otherwise the address, the caller's hash and the
        // shared client go to checkAndLoadUrl.
        if (isNeedPreLoad()) {
            preLoad();
            customPageStart();
        } else {
            mWebView.checkAndLoadUrl(url, hash, mWebClient);
        }

    }

    public WebView getWebView() {
        return mWebView;

    }

    public void setKeyInteruptBackKey(boolean isInterupt) {
        mInterruptBackPress = isInterupt;
    }

    public void onFinish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    protected boolean isLoadInCurPage(String url) {
        //检查是否能在当前页打开
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("LoadInCurrentPage=true");
    }

    protected boolean isJSMethod(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("javascript:");
    }

    public void runJSMethod(String method) {
        long startTime = System.currentTimeMillis();
        // Drops calls closer than 200 ms to the last accepted one. For example, calls at 1000 and
        // 1150 ms run only the first, while a call at 1250 ms runs because 250 ms have passed.
        if (startTime - mCurTimestamp < 200) {
            return;
        }
        mCurTimestamp = startTime;
        // Only strings starting with "javascript:" are run; anything else is ignored, though it
        // still resets the timer.
        if (isJSMethod(method)) {
            if (isAdded() && mWebView != null) {
                UCLogUtil.e("run js method = " + method);
                mWebView.loadUrl(method);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // With interception on, the result is always true, so the host does not act on the key. If
        // the error view is visible, the activity finishes. If it is not and the device is
        // offline, the error view is shown. If it is not and the device is online, the page's
        // back() is asked to handle it.
        if (mInterruptBackPress) {
            boolean isConnected = OMSUtils.isConnectNet(mWebErrorView.getContext());
            if (!isConnected) {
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
        } else {
            // Returning false lets the host process the back key normally.
            return false;
        }
    }

    private void initInterruptBackPress(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                UrlQuerySanitizer urlQuery = new UrlQuerySanitizer(url);
                String interruptBackKey = urlQuery.getValue(KEY_INTERUPT_BACK_KEY);
                //仅仅添加这个字段才会生效，默认是false
                mInterruptBackPress = "true".equalsIgnoreCase(interruptBackKey);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its container before destroy() is called on it.
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
            // Setting the field to null lets later callbacks such as customReceivedError detect
            // that the view is gone.
            mWebView = null;
        }
        // Removes the pending delayed Runnable from customPageFinished, so it cannot touch views
        // after destruction.
        mFragmentHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void loadUrl(String url) {
        // Null or empty addresses are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.loadUrl(url);
    }

    /**
     * webview加载网页时，如需定制实现，可重写该方法
     */
    protected void customShouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
    }

    /**
     * 显示webview 内容
     */
    protected void showWebViewContent() {
        mLoadingView.setVisibility(View.GONE);
        mDialogLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 页面开始加载时自定义处理
     */
    protected void customPageStart() {
        ViewGroup.LayoutParams layoutParams = mWebErrorView.getLayoutParams();
        // Sizes the error view to the height from the arguments and to the full width (-1 is
        // MATCH_PARENT). The content container is removed from the layout while loading.
        layoutParams.height = mHeight;
        layoutParams.width = -1;
        mWebErrorView.setLayoutParams(layoutParams);
        mContentView.setVisibility(View.GONE);
    }

    /**
     * 页面结束加载时自定义处理
     */
    protected void customPageFinished(WebView view, String url) {
        // The content container is revealed after a 50 ms delay, and only while the error view's
        // finish tag is false.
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
     * 页面加载出错时自定义处理
     */
    protected void customReceivedError(WebView view, int errorCode) {
        // Skipped once onDestroy has released the WebView.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebErrorView.endLoading(false);
            mContentView.setVisibility(View.GONE);
        }
    }

    /**
     * 是否需要预加载
     */
    public boolean isNeedPreLoad() {
        // Defaults to false, so requestUrl loads through checkAndLoadUrl unless a subclass
        // overrides this.
        return false;
    }

    /**
     * 预加载
     */
    public void preLoad() {
    }

}
