/*
 * Shows a web page in a WebView fragment and reads page options from the launch URL's query
 * string. Every instance is pushed onto a static stack shared by all instances. When a back
 * keyword is set, finish walks down that stack and closes pages until it reaches one whose URL
 * contains the keyword. Links that do not stay in the current page are opened after a 200 ms delay
 * by NewPageTask: http(s) links start a new instance, and any other scheme starts only activities
 * from system apps. JavaScript prompt calls go through a bridge to the activity handler, and title
 * events update the action bar.
 */
package com.platform.oms.webplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.platform.oms.oauth.R;
import com.platform.oms.webplus.js.JSCommondMethod;
import com.platform.usercenter.common.lib.jsbridge.JsBridgeWebChromeClient;
import com.platform.usercenter.common.lib.jsbridge.JsCallJava;
import com.platform.usercenter.common.lib.jsbridge.NativeMethodInjectHelper;
import com.platform.usercenter.common.lib.jsbridge.RainbowBridge;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class LoadingWebActivity extends WebviewLoadingActivity {

    protected FragmentWebLoadingBase mFragmentWebViewLoading;
    private String mBackKeyWord;
    /**
     * A static stack of instances in creation order. onCreate pushes each instance, and finish and
     * onDestroy remove it. returnToSpecificPage pops pages from the top, and the fragment checks
     * its size to decide whether to inject the bridge.
     */
    private static Stack<LoadingWebActivity> mActivityStack = new Stack<LoadingWebActivity>();

    private boolean mNeedBackRefresh;
    private String mMethodClassNames;

    private static final String KEY_ON_BACK_REFRESH = "onBackRefresh";
    private static final String KEY_IS_TRANSLUCENTBAR = "isTranslucentBar";
    private static final String KEY_INTERCEPT_BACK = "intercept_back";

    protected String mUrl;
    private boolean mIntercept;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mUrl = getIntent().getStringExtra("extra_url");
        mBackKeyWord = getIntent().getStringExtra("back_to_keyword");
        // This runs before the theme is chosen below, because it sets mIsNeedRedrawTranslucentBar
        // from the URL. It also runs before super.onCreate.
        initUrlParam();

        mMethodClassNames = getIntent().getStringExtra("method_class_names");
        if (mIsNeedRedrawTranslucentBar) {
            setTheme(R.style.AuthTitleTransparentTheme);
        } else {
            setTheme(R.style.AppBaseTheme);
        }
        super.onCreate(savedInstanceState);

        // The instance is pushed only after super.onCreate returns.
        mActivityStack.add(this);
    }

    // 从 url 的查询参数中读取页面配置
    protected void initUrlParam() {
        // On an empty URL none of the flags change. mIsNeedRedrawTranslucentBar keeps its prior
        // value, and back refresh and interception stay false.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        boolean isTranslucentBar = initStatusbar(mUrl);
        mIsNeedRedrawTranslucentBar = isTranslucentBar;
        mNeedBackRefresh = isNeedBackRefresh(mUrl);
        mIntercept = isInterceptBack(mUrl);
    }

    /**
     * @return 是否是半透明statusbar
     */
    private boolean initStatusbar(String url) {
        boolean isTranslucentBar = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String desireParam = uri.getQueryParameter(KEY_IS_TRANSLUCENTBAR);
            // The bar is translucent by default. Only an explicit isTranslucentBar=false, in any
            // case, turns it off. For example, "?isTranslucentBar=FALSE" gives false, while a
            // missing parameter gives null, which is not "false", so the result is true.
            boolean isTransparent = "false".equalsIgnoreCase(desireParam);
            isTranslucentBar = !isTransparent;
        } catch (Exception e) {
            isTranslucentBar = false;
            e.printStackTrace();
        }
        return isTranslucentBar;
    }

    /**
     * @return 是否是后退时需刷新
     */
    private boolean isNeedBackRefresh(String url) {
        boolean isNeedBackRefresh = false;

        try {
            Uri uri = Uri.parse(url);
            String value = uri.getQueryParameter(KEY_ON_BACK_REFRESH);
            // The default is the opposite of the status bar flag: only onBackRefresh=true, in any
            // case, enables it, and a missing parameter gives false.
            isNeedBackRefresh = "true".equalsIgnoreCase(value);
        } catch (Exception e) {
        }

        return isNeedBackRefresh;
    }

    /**
     * @return 页面返回时是否点击返回键回到上一页，而不是直接关闭页面
     */
    private boolean isInterceptBack(String url) {
        boolean isIntercept = false;
        try {
            Uri uri = Uri.parse(url);
            // This match is case-sensitive, unlike the two checks above, so "intercept_back=TRUE"
            // leaves interception off.
            isIntercept = "true".equals(uri.getQueryParameter(KEY_INTERCEPT_BACK));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIntercept;
    }

    /**
     * A Runnable that opens one URL. openNewPage posts it with a 200 ms delay and can cancel it
     * before it runs.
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

        public NewPageTask(Context context, String url, int requestCode, String backPageKeyword) {
            mUrl = url;
            mContext = context;
            mRequestCode = requestCode;
            mBackKeyword = backPageKeyword;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            Uri uri = Uri.parse(mUrl);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                Intent intent = new Intent(mContext, LoadingWebActivity.class);
                intent.putExtra("extra_url", mUrl);
                if (!TextUtils.isEmpty(mBackKeyword)) {
                    intent.putExtra("back_to_keyword", mBackKeyword);
                }
                // A result is requested only for the back-refresh code and only from an Activity
                // context. This lets onActivityResult call runJSMethodOnRefresh when the child
                // page returns. A non-Activity context cannot receive results, so it falls back to
                // a plain start.
                if (REQUEST_CODE_START_ACTIVITY_BACK_REFRESH == mRequestCode && mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_START_ACTIVITY_BACK_REFRESH);
                } else {
                    mContext.startActivity(intent);
                }
            } else {
                // 非 http(s) 链接只允许打开系统应用
                try {
                    // Non-web URLs are parsed as intent: URIs. The component and selector are
                    // cleared, BROWSABLE is added and URI grant flags are stripped. The target is
                    // therefore resolved only from the action, data and categories, and no URI
                    // permission grants go with it.
                    Intent intent = Intent.parseUri(mUrl, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    ActivityInfo info = intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                    // The intent is started only when the resolved activity belongs to a system
                    // app. Otherwise nothing happens and nothing is shown.
                    if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If parseUri throws, the raw string is tried as a plain VIEW intent under the
                    // same system-app check.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ActivityInfo info = intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                    if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    protected FragmentWebLoadingBase getFragment() {
        // This also stores the fragment in mFragmentWebViewLoading. Back handling, menu clicks,
        // title events and refresh all read that field, and they do nothing while it is null.
        mFragmentWebViewLoading = CommonWebFragment.newInstance(mUrl);
        return mFragmentWebViewLoading;
    }

    @Override
    public void onBackPressed() {
        if (mFragmentWebViewLoading != null) {
            // Checks run in order. With interception on, WebView history is used first, then the
            // fragment's own back handling, and the activity finishes only when both decline.
            if (mIntercept && mFragmentWebViewLoading.getWebView().canGoBack()) {
                mFragmentWebViewLoading.getWebView().goBack();
                return;
            }

            if (mFragmentWebViewLoading.onBackPressed()) {
                return;
            }
        }
        onBackKeyPress();
    }

    protected void onBackKeyPress() {
        finish();
    }

    @Override
    protected String getLoadUrl() {
        return mUrl;
    }

    public static class CommonWebFragment extends FragmentWebLoadingBase {

        protected LoadingWebActivity mActivity;

        public static CommonWebFragment newInstance(String initUrl) {

            Bundle arguments = new Bundle();
            arguments.putString(WEB_VIEW_INIT_URL, initUrl);
            CommonWebFragment fragment = new CommonWebFragment();
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The cast assumes the host is a LoadingWebActivity; any other host throws
            // ClassCastException.
            mActivity = (LoadingWebActivity) activity;
        }

        @Override
        protected void initView(View view) {
            super.initView(view);

            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            initJSInterface();
        }

        private void initJSInterface() {
            // Injection happens only while this is the only instance on the stack, so pages opened
            // on top of it skip it.
            if (mActivityStack.size() == 1) {
                if (TextUtils.isEmpty(mActivity.mMethodClassNames)) {
                    RainbowBridge.getInstance().clazz(JSCommondMethod.class).inject();
                } else {
                    List names = new ArrayList();
                    // method_class_names holds class names separated by "&". For example,
                    // "a.B&c.D" becomes [a.B, c.D, JSCommondMethod's name], because
                    // JSCommondMethod is appended when absent. Names that fail Class.forName are
                    // logged and skipped. This path injects through NativeMethodInjectHelper
                    // instead of the chained inject() above.
                    names.addAll(Arrays.asList(mActivity.mMethodClassNames.split("&")));
                    if (!names.contains(JSCommondMethod.class.getName())) {
                        names.add(JSCommondMethod.class.getName());
                    }
                    Class clazz;
                    for (Object className : names) {
                        try {
                            clazz = Class.forName(((String) className));
                            RainbowBridge.getInstance().clazz(clazz);
                        } catch (Exception e) {
                            e.printStackTrace();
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
                public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    // The prompt is confirmed at once and true is returned, so the default prompt
                    // dialog is not shown. The message is treated as a bridge call and dispatched
                    // with the activity handler.
                    result.confirm();

                    UCLogUtil.e(message);
                    JsCallJava.newInstance().call(view, mActivity.mActivityHandler, message);

                    return true;
                }
            };
        }


        @Override
        protected void customShouldOverrideUrlLoading(WebView view, String url) {
            //无跳转的就在本页面，有的才新开页面
            if (isLoadInCurPage(url)) {
                // intercept_back is read again from each in-page URL, so a navigation can switch
                // back interception on or off for the rest of the page's life.
                mActivity.mIntercept = mActivity.isInterceptBack(url);
                super.customShouldOverrideUrlLoading(view, url);
            } else {
                openNewPage(view.getContext(), url);
            }
        }

        public void openNewPage(Context context, String url) {
            // A pending task that has not run yet is cancelled. Two link clicks within 200 ms
            // therefore open only the second URL.
            if (mNewPageTask != null) {
                mFragmentHandler.removeCallbacks(mNewPageTask);
            }
            // The back-refresh code makes NewPageTask start the page for a result, so this
            // activity refreshes when the new page closes.
            if (mActivity.mNeedBackRefresh) {
                mNewPageTask = new NewPageTask(context, url, REQUEST_CODE_START_ACTIVITY_BACK_REFRESH);
            } else {
                mNewPageTask = new NewPageTask(context, url, REQUEST_CODE_START_ACTIVITY_DEFAULT);
            }
            mFragmentHandler.postDelayed(mNewPageTask, 200);
        }

        /**
         * Only the most recently posted task is tracked; both openNewPage overloads replace it.
         */
        private NewPageTask mNewPageTask;

        public void openNewPage(Context context, String url, String backPageKeyword) {
            if (mNewPageTask != null) {
                mFragmentHandler.removeCallbacks(mNewPageTask);
            }
            if (mActivity.mNeedBackRefresh) {
                mNewPageTask = new NewPageTask(context, url, REQUEST_CODE_START_ACTIVITY_BACK_REFRESH, backPageKeyword);
            } else {
                mNewPageTask = new NewPageTask(context, url, REQUEST_CODE_START_ACTIVITY_DEFAULT, backPageKeyword);
            }
            mFragmentHandler.postDelayed(mNewPageTask, 200);
        }
    }

    public void runJSMethodOnRefresh() {
        if (mFragmentWebViewLoading != null) {
            // Calls the page's onRefresh only if the page defines it.
            mFragmentWebViewLoading.runJSMethod("javascript:if(window.onRefresh){onRefresh()}");
        }
    }

    @Override
    public void finish() {
        // The keyword is cleared before returnToSpecificPage. When the stack walk later calls
        // finish on this instance again, it then takes the plain branch instead of starting
        // another walk.
        if (!TextUtils.isEmpty(mBackKeyWord)) {
            String backKeyWord = mBackKeyWord;
            mBackKeyWord = "";
            returnToSpecificPage(backKeyWord, "");
        } else {
            super.finish();
            // The instance is removed from the stack here, and again in onDestroy, so a page
            // closed normally does not stay on the stack.
            if (mActivityStack.contains(this)) {
                mActivityStack.remove(this);
            }
        }
    }

    private void finishNoAnim() {
        finish();
    }

    private void returnToSpecificPage(String backKeyWord, String url) {
        if (TextUtils.isEmpty(backKeyWord)) {
            return;
        }
        List<LoadingWebActivity> list = new ArrayList<>();
        // finish passes an empty url, so from there only the stack walk below runs. A non-empty
        // url would open a new page carrying the keyword.
        if (!TextUtils.isEmpty(url)) {
            if (mFragmentWebViewLoading instanceof CommonWebFragment) {
                ((CommonWebFragment) mFragmentWebViewLoading).openNewPage(this, url, backKeyWord);
            }
            return;
        } else {
            LoadingWebActivity activity = null;
            // 出栈直到栈顶页面的 url 包含关键字
            while (!mActivityStack.isEmpty() && (mActivityStack.peek().getLoadUrl() == null
                    || !mActivityStack.peek().getLoadUrl().contains(backKeyWord))) {
                // The first popped page is held back and finished last, after the pages popped
                // beneath it.
                if (activity == null) {
                    activity = mActivityStack.pop();
                } else {
                    list.add(mActivityStack.pop());
                }
            }
            for (LoadingWebActivity loadingWebViewActivity : list) {
                loadingWebViewActivity.finishNoAnim();
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void handlerServerMessage(Message msg) {
        switch (msg.what) {
            // A title event is applied only when its eventTag equals this activity's WebView hash
            // code, so events tagged for other WebViews are ignored.
            case 605:
                JSCommondMethod.JSClientTitleEvent event = (JSCommondMethod.JSClientTitleEvent) msg.obj;
                if (event != null) {
                    if (event.eventTag == mFragmentWebViewLoading.getWebView().hashCode()) {
                        updateActionBar(event.title, event.isNeedBackIcon, event.nextText, event.isNeedRightIcon);
                    }
                }
                break;
        }
    }

    public void updateActionBar(String title, boolean isNeedBackIcon, String rightText, boolean isNeedRightIcon) {
        setTitle(title);
        // The back arrow is only hidden here; nothing in this method shows it again.
        if (!isNeedBackIcon) {
            hideBackArrow();
        }
        if (!TextUtils.isEmpty(rightText)) {
            if (isNeedRightIcon) {
                // With isNeedRightIcon set, rightText names an icon resource to show; otherwise
                // the text itself is shown. Empty rightText leaves the menu unchanged.
                int idRes = JSCommondMethod.JSClientTitleEvent.getRigitIconResId(rightText);
                setMenuIcon(idRes);
            } else {
                setMenuText(rightText);
            }
        }
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        if (mFragmentWebViewLoading != null) {
            // Calls the page's next() only if the page defines it.
            mFragmentWebViewLoading.runJSMethod("javascript:if(window.next){next()}");
        }
    }

    @Override
    public void onDestroy() {
        if (mActivityHandler != null) {
            // Pending messages and callbacks on the activity handler are dropped, including bridge
            // calls queued by onJsPrompt, before the instance leaves the stack.
            mActivityHandler.removeCallbacksAndMessages(null);
        }
        mActivityStack.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This is the request code NewPageTask uses when onBackRefresh is set, so the page's
        // onRefresh runs when a child started for a result returns.
        if (requestCode == REQUEST_CODE_START_ACTIVITY_BACK_REFRESH) {
            runJSMethodOnRefresh();
        }
    }
}
