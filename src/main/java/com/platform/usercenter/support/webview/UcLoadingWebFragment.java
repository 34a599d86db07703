/*
 * Web page fragment, hosted only by UcLoadingWebActivity, that wires a WebView to a JavaScript
 * bridge and decides where each navigation goes. Pages signal native calls through JS prompts,
 * which run only for URLs passing JSSecurityChecker; file inputs launch an image chooser whose
 * callback is parked on the activity. Navigations the base class says belong in this page load in
 * place. Any other is debounced through NewPageTask, which opens http and https links in a new
 * UcLoadingWebActivity and hands other schemes to external apps, asking the user first unless the
 * target is a system app or on a fixed package list. In translucent-bar mode the fragment also
 * recolours the action bar and offsets the error view.
 */
package com.platform.usercenter.support.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.common.lib.jsbridge.JsBridgeWebChromeClient;
import com.platform.usercenter.common.lib.jsbridge.JsCallJava;
import com.platform.usercenter.common.lib.jsbridge.NativeMethodInjectHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.data.R;
import com.platform.usercenter.heytap.UCHeyTapConstantProvider;
import com.platform.usercenter.support.js.Data2JSMethod;
import com.platform.usercenter.support.js.JSCommondMethod;
import com.platform.usercenter.utils.TranslucentBarUtil;

import java.util.Arrays;
import java.util.List;

public class UcLoadingWebFragment extends FragmentWebLoadingBase {
    protected UcLoadingWebActivity mActivity;
    private NewPageTask mNewPageTask;

    /**
     * The URL is stored in the arguments under WEB_VIEW_INIT_URL so it survives fragment
     * recreation.
     */
    public static UcLoadingWebFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(WEB_VIEW_INIT_URL, url);
        UcLoadingWebFragment fragment = new UcLoadingWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails for any other host activity, and the rest of the class relies on
        // mActivity being set here.
        this.mActivity = (UcLoadingWebActivity) activity;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (null != mWebView) {
            // LOAD_DEFAULT lets the WebView serve cached resources according to their HTTP cache
            // headers.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        if (mActivity.isNeedRedrawTranslucentBar()) {

            if (mWebView != null) {
                // The vertical scroll position t is passed through so the activity can change the
                // action bar as the page scrolls.
                mWebView.setOnScrollListener(new TimeoutCheckWebView.OnScrollListener() {
                    @Override
                    public void onScroll(int l, int t, int oldl, int oldt) {
                        mActivity.updateActionBarOnScroll(t);
                    }
                });
            }

            // 透明状态栏时，错误页下移状态栏和标题栏的高度
            mNetStatusErrorView.setPaddingTop(TranslucentBarUtil.getStatusBarHeight(getActivity())
                    + getResources().getDimensionPixelOffset(R.dimen.ht_action_bar_default_height));
        }

        // Bridge classes are registered and injected only when this is the only activity on the
        // stack, not for each page pushed on top. Classes absent from the build are skipped after
        // printing the stack trace, and inject runs once all available ones are added.
        if (mActivity.getActivityStackSize() == 1) {
            NativeMethodInjectHelper.getInstance().clazz(JSCommondMethod.class);
            String[] clsArray = {"com.platform.usercenter.loanmarket.LoanMarketNativeMethod",
                    "com.platform.usercenter.loanmarket.RechargeNativeMethod", String.valueOf(Data2JSMethod.class.getName())};
            for (String clsName : clsArray) {
                try {
                    Class cls = Class.forName(clsName);
                    NativeMethodInjectHelper.getInstance().clazz(cls);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            NativeMethodInjectHelper.getInstance().inject();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected WebChromeClient getWebChromeClient() {
        return new JsBridgeWebChromeClient() {


            @Override
            public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Confirming first lets the page's prompt call return at once; returning true
                // tells the WebView the prompt is handled, so no dialog appears whether or not the
                // bridge call runs.
                result.confirm();
                UCLogUtil.e(message);
                if (mWebView != null) {
                    // Bridge calls run only when the URL of the frame raising the prompt passes
                    // the domain check. Otherwise the prompt is consumed and ignored.
                    if (JSSecurityChecker.getInstance().isAvailableDomain(url)) {
                        JsCallJava.newInstance().call(view, mActivity.getHandler(), message);
                    }
                }
                return true;
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested size, for example 5 MB required gives a 10 MB quota.
                quotaUpdater.updateQuota(requiredStorage * 2);
            }

            // Legacy chooser entry point; the single-Uri callback is stored on the activity before
            // the chooser opens.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mActivity.setUploadMessage(uploadMsg);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mActivity.setUploadMessage(uploadMsg);
                openImageChooserActivity();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                        String capture) {
                mActivity.setUploadMessage(uploadMsg);
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the callback will be answered; the activity
                // holds it until a result arrives.
                mActivity.setUploadMessageAboveL(filePathCallback);
                openImageChooserActivity();
                return true;
            }

            private void openImageChooserActivity() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // The result goes to the host activity under request code 10000, which is where
                // the stored callback has to be answered.
                getActivity().startActivityForResult(Intent.createChooser(i, "Image Chooser"),
                        10000);
            }
        };
    }

    @Override
    public void customShouldOverrideUrlLoading(WebView webView, String url) {
        // Same-page URLs recompute whether back should be intercepted before the base class loads
        // them; anything else opens a new page after a short delay.
        if (isLoadInCurPage(url)) {
            mActivity.mIntercept = mActivity.isInterceptBack(url);
            super.customShouldOverrideUrlLoading(webView, url);
        } else {
            openNewPage(webView.getContext(), url);
        }
    }

    @Override
    public void customPageFinished(WebView webView, String url) {
        super.customPageFinished(webView, url);
        // The page can finish after the fragment is detached; getResources would then throw, so
        // the rest is skipped.
        if (!isAdded()) {
            return;
        }
        Window window = mActivity.getWindow();
        ActionBar actionBar = mActivity.getSupportActionBar();
        // Sets a transparent toolbar, white title and back arrow and a light status bar, then lets
        // a cached title event, if any, override those colours.
        if (mActivity.isNeedRedrawTranslucentBar()) {
            mActivity.setToolBarColor(getResources().getColor(R.color.transparent));
            mActivity.setTitleColor("ffffff");
            actionBar.setHomeAsUpIndicator(R.drawable.color_actionbar_back_white);
            TranslucentBarUtil.toStatusbarLight(window);
            if (mActivity.mCacheTitleEvent != null) {
                mActivity.updateActionbar(actionBar, mActivity.mCacheTitleEvent.titleColor, mActivity.mCacheTitleEvent.statusbarTint, mActivity.mCacheTitleEvent.homeAsUpIndicator);
            }
        }
    }

    /**
     * Debounces: any task still pending is removed before a new one is posted 200 ms later, so
     * when links fire twice within that window only the last opens. Request code 1103 is used when
     * the activity needs a refresh on return, otherwise 1101; NewPageTask waits for a result only
     * with 1103.
     */
    public void openNewPage(Context context, String url) {
        if (mNewPageTask != null) {
            mHandler.removeCallbacks(mNewPageTask);
        }
        if (mActivity.mNeedBackRefresh) {
            mNewPageTask = new NewPageTask(context, url, 1103);
        } else {
            mNewPageTask = new NewPageTask(context, url, 1101);
        }
        mHandler.postDelayed(mNewPageTask, 200);
    }

    /**
     * Same as the two-argument version, also passing a keyword that NewPageTask sends to the new
     * page as back_to_keyword.
     */
    public void openNewPage(Context context, String url, String keyWord) {
        if (mNewPageTask != null) {
            mHandler.removeCallbacks(mNewPageTask);
        }
        if (mActivity.mNeedBackRefresh) {
            mNewPageTask = new NewPageTask(context, url, 1103, keyWord);
        } else {
            mNewPageTask = new NewPageTask(context, url, 1101, keyWord);
        }
        mHandler.postDelayed(mNewPageTask, 200);
    }

    static class NewPageTask implements Runnable {
        /**
         * Packages whose activities open without a confirmation dialog, in addition to system
         * apps.
         */
        private static final List<String> FILTER_PKG_NAMES = Arrays
                .asList("com.nearme.atlas", UCHeyTapConstantProvider.getWalletPackage(), "com.jalrovik.wallet", "com.eg.android.AlipayGphone", "com.tencent.mm");
        private final String mUrl;
        private final Context mContext;
        private int mRequestCode;
        private String mBackKeyword;

        public NewPageTask(Context context, String url, int requestCode) {
            this.mUrl = url;
            this.mContext = context;
            mRequestCode = requestCode;
        }

        public NewPageTask(Context context, String url, int requestCode,
                           String keyWord) {
            this.mUrl = url;
            this.mContext = context;
            mRequestCode = requestCode;
            this.mBackKeyword = keyWord;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(mUrl)) {
                Uri uri = Uri.parse(mUrl);
                String scheme = uri.getScheme();
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    try {
                        Intent intent;
                        // intent: URIs can carry an action, extras, component and flags; any other
                        // scheme becomes a view intent for that URI.
                        intent = Intent.parseUri(mUrl, Intent.URI_INTENT_SCHEME);
                        // BROWSABLE is added and component, selector and grant flags are cleared, so
                        // the link can reach only activities that accept browsable intents, not one
                        // named in the URL, and grants no access to the app's files.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        // MATCH_DEFAULT_ONLY limits resolution to activities declaring the default
                        // category; when nothing resolves, the link is dropped silently.
                        ActivityInfo info = intent.resolveActivityInfo(
                                mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                        if (null != info) {
                            // Example: a target in a non-system app whose package is not listed
                            // shows a dialog titled with that app's label, and the intent starts
                            // only if the user taps allow.
                            if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                                    || FILTER_PKG_NAMES.contains(info.applicationInfo.packageName)) {
                                mContext.startActivity(intent);
                            } else {
                                final Intent finalIntent = intent;
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle(mContext.getString(R.string.web_page_open, mContext.getPackageManager().getApplicationLabel(info.applicationInfo)))
                                        .setPositiveButton(mContext.getString(R.string.need_perssion_dialog_allow), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mContext.startActivity(finalIntent);
                                            }
                                        }).setNegativeButton(mContext.getString(R.string.dialog_tips_cancel), null);
                                AlertDialog mDialog = builder.create();
                                mDialog.show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the block above, from parsing or from startActivity,
                        // lands here and retries with a plain view intent on the parsed URI, gated
                        // by the same system-app or package-list rule.
                        e.printStackTrace();
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ActivityInfo info = intent.resolveActivityInfo(
                                mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                        if (null != info) {
                            if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                                    || FILTER_PKG_NAMES.contains(info.applicationInfo.packageName)) {
                                mContext.startActivity(intent);
                            } else {
                                final Intent finalIntent = intent;
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle(mContext.getString(R.string.web_page_open, mContext.getPackageManager().getApplicationLabel(info.applicationInfo)))
                                        .setPositiveButton(mContext.getString(R.string.need_perssion_dialog_allow), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mContext.startActivity(finalIntent);
                                            }
                                        }).setNegativeButton(mContext.getString(R.string.dialog_tips_cancel), null);
                                AlertDialog mDialog = builder.create();
                                mDialog.show();
                            }
                        }
                    }
                } else {
                    // http and https links open in a new instance of this web activity.
                    Intent intent = new Intent(mContext, UcLoadingWebActivity.class);
                    intent.putExtra("extra_url", mUrl);
                    if (!TextUtils.isEmpty(mBackKeyword)) {
                        intent.putExtra("back_to_keyword", mBackKeyword);
                    }

                    // A result is requested only for code 1103 and only from an Activity context;
                    // otherwise, including 1103 from a non-activity context, the page starts
                    // without one.
                    if (1103 == mRequestCode
                            && mContext instanceof Activity) {
                        ((Activity) mContext).startActivityForResult(intent, mRequestCode);
                    } else {
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }
}
