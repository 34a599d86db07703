/*
 * Hosts a web page in a dialog-style activity whose CommonWebFragment loads the URL from the
 * "extra_url" extra, with query parameters on that URL deciding whether back goes through WebView
 * history and whether returning from a child page calls the page's onRefresh script. Each instance
 * adds itself in onCreate to a static stack shared by all instances. When a "back_to_keyword"
 * extra is set, finish() walks that stack, closing pages until one whose URL contains the keyword
 * is on top. Links that are not loaded in place go through a NewPageTask posted with a 200 ms
 * delay, which starts a LoadingWebActivity for http(s) URLs or an intent to a system app for other
 * schemes.
 */
package com.platform.oms.webplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.platform.oms.webplus.js.JSCommondMethod;
import com.platform.usercenter.common.lib.jsbridge.JsBridgeWebChromeClient;
import com.platform.usercenter.common.lib.jsbridge.JsCallJava;
import com.platform.usercenter.common.lib.jsbridge.NativeMethodInjectHelper;
import com.platform.usercenter.common.lib.jsbridge.RainbowBridge;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * web容器加载
 */
public abstract class LoadingWebDialogActivity extends WebviewLoadingDialogActivity {
    protected String mUrl;
    protected FragmentWebLoadingDialogBase mFragmentWebViewLoading;
    /**
     * When true and the WebView has history, back navigates inside the WebView. Set from the
     * initial URL's intercept_back parameter and re-read on each in-page navigation.
     */
    private boolean mIntercept;
    /**
     * From the onBackRefresh parameter; makes openNewPage use the back-refresh request code so
     * onActivityResult calls the page's onRefresh.
     */
    private boolean mNeedBackRefresh;
    /**
     * When non-empty, finish() unwinds the shared stack to the page whose URL contains this
     * keyword instead of just closing; it is cleared on first use.
     */
    private String mBackKeyWord;
    // 存放的用于相应jscall的嵌套类名
    private String mMethodClassNames;

    /**
     * 把activity作为一个web的容器
     */
    private static Stack<LoadingWebDialogActivity> mActivityStack = new Stack<>();

    private static final String KEY_INTERCEPT_BACK = "intercept_back";
    private static final String KEY_IS_TRANSLUCENTBAR = "isTranslucentBar";
    private static final String KEY_ON_BACK_REFRESH = "onBackRefresh";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the URL, keyword and URL flags already hold
        // their values if the base class builds the fragment during creation.
        mUrl = getIntent().getStringExtra("extra_url");
        mBackKeyWord = getIntent().getStringExtra("back_to_keyword");
        initUrlParam();
        mMethodClassNames = getIntent().getStringExtra("method_class_names");
        super.onCreate(savedInstanceState);
        // 页面被加载时加入该页面
        mActivityStack.add(this);
    }


    /**
     * 根据url参数设置返回刷新和返回拦截
     */
    protected void initUrlParam () {
        // An empty URL leaves both flags false.
        if (!TextUtils.isEmpty(mUrl)) {
            mNeedBackRefresh = isNeedBackRefresh(mUrl);
            mIntercept = isInterceptBack(mUrl);
        }
    }

    private boolean initStatusbar(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                result = !"false".equalsIgnoreCase(Uri.parse(url).getQueryParameter(KEY_IS_TRANSLUCENTBAR));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean isNeedBackRefresh(String url) {
        boolean result;
        try {
            // Case-insensitive, so "TRUE" counts; a missing parameter gives null and therefore
            // false, and a parse failure also gives false.
            result = "true".equalsIgnoreCase(Uri.parse(url).getQueryParameter(KEY_ON_BACK_REFRESH));
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private boolean isInterceptBack(String url) {
        boolean canIntercept = false;
        try {
            // Unlike onBackRefresh this match is case-sensitive: "intercept_back=True" yields
            // false.
            canIntercept = "true".equals(Uri.parse(url).getQueryParameter(KEY_INTERCEPT_BACK));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canIntercept;
    }

    /**
     * 返回到指定界面
     * 1.goToUrl 不为空时，打开该url并带上关键字
     * 2.否则依次关闭activity栈中的页面，直到url包含关键字的页面
     *
     * @param when     关键字
     * @param goToUrl 要打开的url
     */
    private void returnToSpecificPage(String when, String goToUrl) {
        // An empty keyword does nothing; finish() always passes an empty goToUrl, so from there
        // only the stack-unwinding branch runs.
        if (TextUtils.isEmpty(when)) {
            return;
        }
        LoadingWebDialogActivity pop = null;
        List<LoadingWebDialogActivity> tempStack = new ArrayList<>();
        // With a target URL the stack is left alone and a new page is opened carrying the keyword,
        // so that page's own finish() will later unwind to it.
        if (!TextUtils.isEmpty(goToUrl)) {
            if (mFragmentWebViewLoading instanceof CommonWebFragment) {
                ((CommonWebFragment)mFragmentWebViewLoading).openNewPage(LoadingWebDialogActivity.this, goToUrl, when);
            }
        } else {
            // 没有back的地址时候，根据activity栈问题来选择回到讷个界面
            while (!mActivityStack.isEmpty() && (mActivityStack.peek().getLoadUrl() == null
                    || !mActivityStack.peek().getLoadUrl().contains(when))) {
                // The first popped activity, normally the caller, is held back and finished last;
                // the others are finished first. Example: stack [A (url contains "home"), B, C]
                // and keyword "home" from C gives pop = C, tempStack = [B]; the loop stops at A, B
                // finishes, then C. If no URL matches, the stack is emptied.
                if (pop == null) {
                    pop = mActivityStack.pop();
                } else {
                    tempStack.add(mActivityStack.pop());
                }
            }
            for (LoadingWebDialogActivity activity : tempStack) {
                activity.finishNoAnim();
            }
            // The caller cleared its own keyword before calling here, so when pop is the caller
            // its finish() reaches super.finish() instead of unwinding again.
            if (pop != null) {
                pop.finish();
            }
        }
    }

    @Override
    protected FragmentWebLoadingDialogBase getFragment() {
        // Kept in a field because back handling, returnToSpecificPage, the refresh script and the
        // DOM-loaded message all act on this fragment.
        mFragmentWebViewLoading = CommonWebFragment.newInstance(mUrl);
        return mFragmentWebViewLoading;
    }

    /**
     * Dialog-style web fragment that cancels the host on the back key, injects the JS bridge,
     * passes JS prompt messages to the host's handler and opens off-page links in a new container.
     */
    public static class CommonWebFragment extends FragmentWebLoadingDialogBase {
        protected LoadingWebDialogActivity mActivity;

        public static CommonWebFragment newInstance(String url) {
            Bundle bundle = new Bundle();
            bundle.putString(WEB_VIEW_INIT_URL, url);
            CommonWebFragment fragment = new CommonWebFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The host must be a LoadingWebDialogActivity, or this cast throws ClassCastException.
            mActivity = (LoadingWebDialogActivity) activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            if (dialog != null) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The back key is consumed on both down and up but acts only on up, so one
                        // press calls onUserCancel and onFinish once; other keys fall through to
                        // default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                mActivity.onUserCancel();
                                onFinish();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
            return dialog;
        }

        @Override
        protected void initView(View view) {
            super.initView(view);
            // Pages are always fetched from the network rather than the WebView cache.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // 初始化 js bridge
            initJSInterface();
        }

        /**
         * 保证只有主界面内js交互时初始化
         */
        private void initJSInterface() {
            // Injection runs only while exactly one container is on the stack, so pages opened on
            // top of it skip it. Names are split on "&" and JSCommondMethod is appended once if
            // missing; e.g. "a.B&c.D" registers a.B, c.D and JSCommondMethod. A class that fails
            // to load is logged and skipped.
            if (mActivityStack.size() == 1) {
                if (TextUtils.isEmpty(mActivity.mMethodClassNames)) {
                    RainbowBridge.getInstance().clazz(JSCommondMethod.class).inject();
                } else {
                    List<String> classNames = new ArrayList<>();
                    classNames.addAll(Arrays.asList(mActivity.mMethodClassNames.split("&")));
                    if (!classNames.contains(JSCommondMethod.class.getName())) {
                        classNames.add(JSCommondMethod.class.getName());
                    }
                    for (String className : classNames) {
                        try {
                            Class c = Class.forName(className);
                            RainbowBridge.getInstance().clazz(c);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    NativeMethodInjectHelper.getInstance().inject();
                }
            }
        }

        @Override
        protected void initData() {
            super.initData();
            setKeyInteruptBackKey(false);
        }

        @Override
        protected WebChromeClient getWebChromeClient() {
            return new JsBridgeWebChromeClient() {
                @Override
                public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                                JsPromptResult result) {
                    // The prompt is confirmed at once so the page's prompt() call returns;
                    // returning true keeps WebView from showing its own prompt dialog. The message
                    // goes to JsCallJava with the host's handler, whose messages end in
                    // handlerServerMessage.
                    result.confirm();
                    // JsCall 方法
                    UCLogUtil.e(message);
                    JsCallJava.newInstance().call(view, CommonWebFragment.this.mActivity.mActivityHandler, message);
                    return true;
                }
            };
        }

        @Override
        protected void customShouldOverrideUrlLoading(WebView view, String url) {
            // URLs kept in this page re-read intercept_back so each page sets its own back
            // behaviour; any other URL opens in a new container.
            if (isLoadInCurPage(url)) {
                // 添加返回拦截逻辑
                mActivity.mIntercept = mActivity.isInterceptBack(url);
                super.customShouldOverrideUrlLoading(view, url);
            } else {
                openNewPage(view.getContext(), url);
            }
        }

        /**
         * Only the latest pending task is kept: each openNewPage cancels the previous one, so two
         * links within 200 ms open only the second.
         */
        private  NewPageTask mNewPageTask;
        /**
         * 打开新页面
         */
        public void openNewPage(Context context, String url) {
            if (mNewPageTask != null) {
                mFragmentHandler.removeCallbacks(mNewPageTask);
            }
            // The request code follows the host's onBackRefresh flag, which decides whether
            // returning triggers runJSMethodOnRefresh.
            if (mActivity.mNeedBackRefresh) {
                mNewPageTask = new NewPageTask(context, url, REQUEST_CODE_START_ACTIVITY_BACK_REFRESH);
            } else {
                mNewPageTask = new NewPageTask(context, url, REQUEST_CODE_START_ACTIVITY_DEFAULT);
            }
            mFragmentHandler.postDelayed(mNewPageTask, 200);
        }

        /**
         * Same as the two-argument form, but toPage becomes the new page's back keyword.
         */
        public void openNewPage(Context context, String url, String toPage) {
            if (mNewPageTask != null) {
                mFragmentHandler.removeCallbacks(mNewPageTask);
            }
            if (mActivity.mNeedBackRefresh) {
                mNewPageTask = new NewPageTask(context, url, REQUEST_CODE_START_ACTIVITY_BACK_REFRESH, toPage);
            } else {
                mNewPageTask = new NewPageTask(context, url, REQUEST_CODE_START_ACTIVITY_DEFAULT, toPage);
            }
            mFragmentHandler.postDelayed(mNewPageTask, 200);
        }
    }

    /**
     *  先处理web回退拦截，再交给fragment处理，最后调用 onBackKeyPress
     */
    @Override
    public void onBackPressed() {
        if (mFragmentWebViewLoading != null) {
            // Order matters: WebView history first when interception is on, then the fragment's
            // own handling, and only then onBackKeyPress.
            if (mIntercept && mFragmentWebViewLoading.getWebView().canGoBack()) {
                mFragmentWebViewLoading.getWebView().goBack();
                return;
            } else if (mFragmentWebViewLoading.onBackPressed()){
                // onBackPressed返回true，则拦截默认的 back事件
                return;
            }
        }
        onBackKeyPress();
    }

    /**
     * 当 {@link #onBackPressed} 所有处理逻辑处理后触发该方法
     * 默认处理为关闭当前页面
     */
    protected void onBackKeyPress() {
        finish();
    }

    /**
     * back键取消之后行为
     */
    protected abstract void onUserCancel();


    /**
     * Deferred launch of one URL: http(s) opens a LoadingWebActivity, other schemes open an
     * activity of a system app.
     */
    static class NewPageTask implements Runnable {
        private final String mUrl;
        private final Context mContext;
        private int mRequestCode;
        private String mBackKeyword;

        public NewPageTask(Context context, String url, int requestCode) {
            mUrl = url;
            mContext = context;
            mRequestCode = requestCode;
        }

        public NewPageTask(Context context, String url, int requestCode, String backKeyword) {
            mUrl = url;
            mContext = context;
            mRequestCode = requestCode;
            mBackKeyword = backKeyword;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(mUrl)) {
                Uri uri = Uri.parse(mUrl);
                String scheme = uri.getScheme();
                // Any other scheme, including none, is parsed as an intent URI.
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    // 非 http(s) 的url按 intent uri 解析，只跳转到系统应用的界面
                    try {
                        // The intent gets CATEGORY_BROWSABLE, loses its component, selector and
                        // URI grant flags, so the URL cannot name a specific component or grant
                        // URI access.
                        Intent intent = Intent.parseUri(mUrl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        ActivityInfo activityInfo = intent.resolveActivityInfo(
                                mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                        // An intent that resolves to nothing or to a non-system app is dropped
                        // without notice.
                        if (activityInfo != null
                                && (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        // If intent parsing throws, the raw URI is tried as a VIEW action under
                        // the same system-app check.
                        e.printStackTrace();
                        // 解析失败时按 VIEW action 跳转
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        ActivityInfo activityInfo = intent.resolveActivityInfo(
                                mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                        if (activityInfo != null
                                && (activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                            mContext.startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(mContext, LoadingWebActivity.class);
                    intent.putExtra("extra_url", mUrl);
                    if (!TextUtils.isEmpty(mBackKeyword)) {
                        intent.putExtra("back_to_keyword", mBackKeyword);
                    }
                    // The back-refresh code is used only when the context is an Activity;
                    // otherwise the page starts normally and no refresh follows on return.
                    if (REQUEST_CODE_START_ACTIVITY_BACK_REFRESH == mRequestCode && mContext instanceof Activity) {
                        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_START_ACTIVITY_BACK_REFRESH);
                    } else {
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * 从新页面返回时通知 web 刷新
     */
    public void runJSMethodOnRefresh() {
        if (mFragmentWebViewLoading != null) {
            // The script calls onRefresh only if the page defines it.
            mFragmentWebViewLoading.runJSMethod("javascript:if(window.onRefresh){onRefresh()}");
        }
    }

    @Override
    public void finish() {
        // The keyword is cleared before unwinding so the repeated finish() on this activity from
        // returnToSpecificPage really closes it.
        if (!TextUtils.isEmpty(mBackKeyWord)) {
            String when = mBackKeyWord;
            mBackKeyWord = "";
            returnToSpecificPage(when, "");
        } else {
            super.finish();
            // Activities already popped by returnToSpecificPage are not in the stack, so this
            // check skips them.
            if (mActivityStack.contains(this)) {
                mActivityStack.remove(this);
            }
        }
    }

    private void finishNoAnim() {
        finish();
    }

    @Override
    public void handlerServerMessage(Message msg) {
        // A DOM-load-finished message from the JS bridge reveals the web content.
        if (msg.what == JSCommondMethod.COMMAND_EVENT_ONDOMLOADFINISH_RESULT) {
            if (mFragmentWebViewLoading != null) {
                mFragmentWebViewLoading.showWebViewContent();
            }
        }
    }

    @Override
    protected String getLoadUrl() {
        return mUrl;
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are dropped so none run after destruction; the stack removal
        // also covers activities that end without passing through finish().
        if (mActivityHandler != null) {
            mActivityHandler.removeCallbacksAndMessages(null);
        }
        mActivityStack.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a back-refresh launch, including cancel, triggers the page's onRefresh.
        if (requestCode == REQUEST_CODE_START_ACTIVITY_BACK_REFRESH) {
            runJSMethodOnRefresh();
        }
    }

}
