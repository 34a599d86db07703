/*
 * Hosts an H5 page inside a web fragment and connects it to native screens, the toolbar and
 * account services. onCreate resolves the URL and options from intent extras, then reads query
 * flags from that URL that decide the status bar, back-key handling, back navigation and refresh.
 * Every live instance sits on one static stack, so a page can close every page above the newest
 * page whose URL contains a keyword. Event-bus handlers receive events from the page, each checked
 * against this page's WebView hash, and use them to restyle the toolbar, finish, show progress or
 * fetch a screen-pass token. onActivityResult sends results for country selection, file choosing,
 * refresh and screen-pass verification back to the page.
 */
package com.platform.usercenter.support.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.ValueCallback;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.jsbridge.JsCallback;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.data.R;
import com.platform.usercenter.domain.interactor.screenpass.BindScreenPassManager;
import com.platform.usercenter.domain.interactor.screenpass.CheckBindScreenPassProtocol;
import com.platform.usercenter.support.Constants;
import com.platform.usercenter.support.country.SelectCountryAreaCodeActivity;
import com.platform.usercenter.support.country.SupportCountriesProtocol;
import com.platform.usercenter.support.db.NewDBHandlerHelper;
import com.platform.usercenter.support.db.model.DBAccountEntity;
import com.platform.usercenter.support.eventbus.JSClientTitleEvent;
import com.platform.usercenter.support.eventbus.JSDomLoadFinishEvent;
import com.platform.usercenter.support.eventbus.JSFinishAllEvent;
import com.platform.usercenter.support.eventbus.JSFinishEvent;
import com.platform.usercenter.support.eventbus.JSGetTokenEvent;
import com.platform.usercenter.support.eventbus.JSProgressEvent;
import com.platform.usercenter.support.eventbus.JSReturn2SpacificPageEvent;
import com.platform.usercenter.support.eventbus.JSStatisticsStartPageEvent;
import com.platform.usercenter.support.eventbus.UserLoginVerityEvent;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.security.SecurityJumpHelper;
import com.platform.usercenter.support.ui.IRequestTaskCallback;
import com.platform.usercenter.support.widget.SystemBarTintManager;
import com.platform.usercenter.ultro.proxy.ProxyFactoryManager;
import com.platform.usercenter.utils.KeyguardUtils;
import com.platform.usercenter.utils.TranslucentBarUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support all the custom H5 page
 *
 */
public class UcLoadingWebActivity extends WebviewLoadingActivity {

    /**
     * onActivityResult matches this request code and hands the chosen files to whichever upload
     * callback is pending.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Names of the URL query parameters read by initStatusbar, isNeedBackRefresh, canGoBack and
     * isInterceptBack.
     */
    private static final String KEY_IS_TRANSLUCENTBAR = "isTranslucentBar";
    private static final String KEY_ON_BACK_REFRESH = "onBackRefresh";
    private static final String KEY_CAN_GO_BACK = "canGoBack";
    private static final String KEY_INTERCEPT_BACK = "interrupt_key";
    /**
     * One stack shared by every instance in the process. onCreate pushes each instance. It is
     * removed by finish when no back keyword is set, and by onDestroy. returnToSpecificPage pops
     * from the top when it searches for a keyword.
     */
    private static Stack<UcLoadingWebActivity> mActivityStack = new Stack<UcLoadingWebActivity>();
    public final static int BACK_CANCEL = -1001;
    /**
     * Stays false until initUrlParam finds a non-empty URL. While it is false, onKeyDown swallows
     * the back key and the home-as-up arrow stays hidden.
     */
    protected boolean mCanGoBack = false;

    /**
     * onCreate fills this from the intent only while it is still empty, so a value that is already
     * set is kept.
     */
    public String mUrl;
    /**
     * When non-empty, finish does not just close this page. It unwinds the shared stack to the
     * newest page whose URL contains this text.
     */
    public String mBackKeyWord;
    public String mMethodClassNames;
    /**
     * The the url is encoded by URLEncoder
     */
    public boolean mIsUrlEncoded;
    /**
     * True only when the URL carries onBackRefresh=true, in any letter case.
     */
    public boolean mNeedBackRefresh;
    /**
     * True only when the URL carries interrupt_key=true. onBackPressed then steps back through the
     * WebView history before doing anything else.
     */
    public boolean mIntercept;


    private MenuItem mMenuItemBack;
    private MenuItem mMenuItemNext;
    private Menu mMenu;
    /**
     * Callback from the latest token request. Each failure path answers it with false. The branch
     * for request code 6000 answers it with the token.
     */
    private JsCallback mJsCallback;
    /**
     * Set from the check-bind response and returned to the page as "token" after verification.
     * Every failure path clears it.
     */
    private String mProcessToken;
    /**
     * Scene code from the latest token request. It picks the verification tip and is logged with
     * the statistics.
     */
    private String mBusinessCode;
    private Window mWindow;
    private SystemBarTintManager mTintManager;
    private String rightMenuTextColor;
    /**
     * judge if go to special page, the activity stack will clear and finish condition,
     * after start a activity
     */
    private boolean mJumpFirst;

    /**
     * Puts the URL under "extra_url" and the class names only when they are given. A non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startCustomPage(Context context, String url, String className) {
        Intent intent = new Intent(context, UcLoadingWebActivity.class);
        intent.putExtra("extra_url", url);
        if (!TextUtils.isEmpty(className)) {
            intent.putExtra("method_class_names", className);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startCustomPage(Context context, String url) {
        startCustomPage(context, url, null);
    }

    /**
     * Each value is looked up under its first key ("url", "back_key_word", "classes") and then
     * under a fallback key ("extra_url", "back_to_keyword", "method_class_names"). A lookup only
     * runs while the field is still empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = getIntent().getStringExtra("url");
        }
        if (TextUtils.isEmpty(mBackKeyWord)) {
            mBackKeyWord = getIntent().getStringExtra("back_key_word");
        }
        if (TextUtils.isEmpty(mMethodClassNames)) {
            mMethodClassNames = getIntent().getStringExtra("classes");
        }
        
        if (TextUtils.isEmpty(mUrl)){
        	mUrl = getIntent().getStringExtra("extra_url");
        }
        if (TextUtils.isEmpty(mBackKeyWord)) {
        	mBackKeyWord = getIntent().getStringExtra("back_to_keyword");
        }
        if (TextUtils.isEmpty(mMethodClassNames)) {
        	mMethodClassNames = getIntent().getStringExtra("method_class_names");
        }
        // Decoding runs before initUrlParam so the query flags are read from the decoded URL. An
        // encoded "%3F" would otherwise hide the query from Uri.
        if (mIsUrlEncoded && !TextUtils.isEmpty(mUrl)) {
            mUrl = URLDecoder.decode(mUrl);
        }
        UCLogUtil.d("mBackKeyWord：" + mBackKeyWord);
        // Runs before super.onCreate so the parsed flags, including the inherited
        // mIsNeedRedrawTranslucentBar, are already set when the base setup runs.
        initUrlParam();
        super.onCreate(savedInstanceState);
        mTintManager = new SystemBarTintManager(this);
        mWindow = getWindow();
        getSupportActionBar().setDisplayHomeAsUpEnabled(mCanGoBack);
        // Registers this instance so returnToSpecificPage can find it and finish it.
        mActivityStack.add(this);
        Credit.getFromInfoAndRemoveOtherAppStack(this);
    }

    /**
     * With an empty URL none of the four flags change. mCanGoBack then stays false and the back
     * key stays swallowed.
     */
    public void initUrlParam() {
        if (!TextUtils.isEmpty(mUrl)) {
            mIsNeedRedrawTranslucentBar = initStatusbar(mUrl);
            mNeedBackRefresh = isNeedBackRefresh(mUrl);
            mIntercept = isInterceptBack(mUrl);
            mCanGoBack = canGoBack(mUrl);
        }
    }

    /**
     * Returns true unless isTranslucentBar equals "false" in any case. For example,
     * "?isTranslucentBar=FALSE" gives false and a URL without the parameter gives true. If parsing
     * throws, for example getQueryParameter on an opaque URI such as "mailto:x", the result is
     * false.
     */
    private boolean initStatusbar(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            boolean isUndraw = false;
            try {
                Uri uri = Uri.parse(url);
                String isTranslucentBar = uri.getQueryParameter(KEY_IS_TRANSLUCENTBAR);
                isUndraw = "false".equalsIgnoreCase(isTranslucentBar);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            result = !isUndraw;
        }

        return result;
    }

    /**
     * Only the value "true", in any letter case, turns this on. A missing parameter or a parse
     * error gives false.
     */
    private boolean isNeedBackRefresh(String url) {
        try {
            Uri uri = Uri.parse(url);
            String isTranslucentBar = uri.getQueryParameter(KEY_ON_BACK_REFRESH);
            return "true".equalsIgnoreCase(isTranslucentBar);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Defaults to true. Only canGoBack=false, in any case, turns it off. result holds "the value
     * is false" and is negated on return. A parse error also gives true.
     */
    private boolean canGoBack(String url) {
        boolean result = true;
        try {
            Uri uri = Uri.parse(url);
            String isCanGoBack = uri.getQueryParameter(KEY_CAN_GO_BACK);
            result = "false".equalsIgnoreCase(isCanGoBack);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return !result;
    }

    /**
     * Unlike the other parsers this compare is case-sensitive, so interrupt_key=TRUE gives false.
     */
    public boolean isInterceptBack(String url) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            String isIntercept = uri.getQueryParameter(KEY_INTERCEPT_BACK);
            result = "true".equals(isIntercept);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return result;
    }
    /**
     * An empty keyword does nothing. With no URL, the stack is popped until the top instance's URL
     * contains the keyword, and that instance stays open. The first instance popped is finished
     * normally and the others without animation. For example, with stack [A, B, C] and the keyword
     * in A's URL, C is finished with animation, B without, and A remains. If nothing matches,
     * every instance is popped and finished. Each popped instance runs its own finish, so one with
     * its own back keyword starts a further unwind. With a URL, the fragment opens a new page
     * instead.
     */
    private void returnToSpecificPage(String keyWord, String url) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        List<UcLoadingWebActivity> popActivity = new ArrayList<UcLoadingWebActivity>();
        if (TextUtils.isEmpty(url)) {
            UcLoadingWebActivity popBackToPageActivity = null;
            while (mActivityStack != null && !mActivityStack.empty()
                    && !mActivityStack.peek().getLoadUrl().contains(keyWord)) {
                if (popBackToPageActivity == null) {
                    popBackToPageActivity = mActivityStack.pop();
                } else {
                    popActivity.add(mActivityStack.pop());
                }
            }
            for (UcLoadingWebActivity activity : popActivity) {
                activity.finishNoAnim();
            }
            if (popBackToPageActivity != null) {
                popBackToPageActivity.finish();
            }
        } else {
            if (mFragmentWebViewLoading instanceof UcLoadingWebFragment) {
                ((UcLoadingWebFragment)mFragmentWebViewLoading).openNewPage(this, url, keyWord);
            }
        }
    }

    /**
     * Builds the page fragment from the URL resolved in onCreate.
     */
    @Override
    protected void initFragment() {
        mFragmentWebViewLoading = UcLoadingWebFragment.newInstance(mUrl);
    }

    /**
     * Order of handling: with intercept on and history present, the WebView steps back. Otherwise
     * the fragment gets the back press, and only if it does not handle it does the activity handle
     * it.
     */
    @Override
    public void onBackPressed() {
        UCLogUtil.d("onBackPressed called, url is:" + mFragmentWebViewLoading.getWebView().getUrl());
        if (mFragmentWebViewLoading != null) {
            UCLogUtil.d("onBackPressed called fragmentWebLoading:" + mFragmentWebViewLoading + " intercept:" + mIntercept);
            if (mIntercept && mFragmentWebViewLoading.getWebView().canGoBack()) {
                mFragmentWebViewLoading.getWebView().goBack();
                return;
            }

            boolean handled = mFragmentWebViewLoading.onBackPressed();
            UCLogUtil.d("fragment onBackPressed invoked:" + handled);
            if (!handled) {
                super.onBackPressed();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here keeps it from reaching onBackPressed when the URL set
        // canGoBack=false. Every other key is passed on.
        if (KeyEvent.KEYCODE_BACK == keyCode && !mCanGoBack) {
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    /**
     * returnToSpecificPage matches keywords against this value.
     */
    @Override
    protected String getLoadUrl() {
        return mUrl;
    }

    public void runJSMethodOnRefresh() {
        if (mFragmentWebViewLoading != null) {
            // The script checks for onRefresh first, so a page without it does not throw a script
            // error. Request code 1103 triggers this.
            mFragmentWebViewLoading.runJSMethod("javascript:if(window.onRefresh){onRefresh()}");
        }
    }

    @Override
    public void finish() {
        // The keyword is cleared before the unwind because this instance is normally on top of the
        // stack and is finished again inside returnToSpecificPage. On that second call the keyword
        // is empty, so it takes the plain path and does not recurse.
        if (!TextUtils.isEmpty(mBackKeyWord)) {
            mJumpFirst = true;
            String key = mBackKeyWord;
            mBackKeyWord = "";
            returnToSpecificPage(key, "");
        } else {
            mActivityStack.remove(this);
            super.finish();
        }
    }

    /**
     * overridePendingTransition is called right after finish so the pages closed in the middle of
     * an unwind leave without a transition.
     */
    private void finishNoAnim() {
        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    @Override
    public void handlerServerMessage(Message message) {
        // Key "603" defaults to true, which shows the action bar with a tint bar. False hides it
        // and makes the bar translucent. "604" holds a hex colour without '#', for example
        // "FFFFFF" becomes "#FFFFFF".
        if (message.what == Constants.COMMAND_SHOWORHIDE_ACTIONBAR) {
            if (!message.getData().getBoolean("603", true)) {
                TranslucentBarUtil.generateTranslucentBar(getSelfContext());
                getSupportActionBar().hide();
            } else {
                TranslucentBarUtil.generateTintBar(getSelfContext(), R.color.edittext_text_color);
                getSupportActionBar().show();
            }
            String colorString = message.getData().getString("604");
            if (!TextUtils.isEmpty(colorString)) {
                TranslucentBarUtil.generateTintStatusBar(this, "#" + colorString);
            }
        } else if(message.what == Constants.COMMAND_START_SELECT_COUNTRYCODE) {
            boolean inModel = message.getData().getBoolean("EXTRA_OPEN_IN_MODAL");
            Intent toCountriesPage = new Intent(getSelfContext(), SelectCountryAreaCodeActivity.class);
            toCountriesPage.putExtra("EXTRA_OPEN_IN_MODAL", inModel);
            // Request code 950 is matched in onActivityResult, which broadcasts the chosen
            // country.
            startActivityForResult(toCountriesPage, 950);
            if(inModel) {
                overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.heytap_zoom_fade_exit);
            }
        }
    }

    /**
     * Keeps the menu and both items for updateActionBar and the scroll handler. Until this runs
     * they are null and updateActionBar skips them. The cancel item starts hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_safe_verificaiton_title_view, menu);
        mMenuItemBack = menu.findItem(R.id.action_cancel);
        mMenuItemNext = menu.findItem(R.id.action_next);
        mMenuItemBack.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up arrow and the cancel item go through onBackPressed, so intercept and
        // fragment handling still apply.
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.action_cancel) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The bus is shared by the whole process and several instances may be registered. Comparing
     * subscribeHash with this page's WebView hash lets only the page that sent the event react.
     * isAdded also keeps a detached fragment from being told the page finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDomLoadFinishEvent(JSDomLoadFinishEvent event) {
        if (event != null && event.subscribeHash == mFragmentWebViewLoading.getWebView().hashCode()
                && mFragmentWebViewLoading.isAdded()) {
            mFragmentWebViewLoading.customPageFinished(null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetClientTitleEvent(JSClientTitleEvent event) {
        // The event is cached so updateActionBarOnScroll can restore the page's styling.
        if (event != null && event.subscribeHash == mFragmentWebViewLoading.getWebView().hashCode()) {
            mCacheTitleEvent = event;
            updateActionBar(event.title, event.isNeedBackIcon, event.nextText, event.isNeedRightIcon, event.titleColor,
                    event.statusbarTint, event.homeAsUpIndicator, event.menuTextColor, event.isCloseIcon);
        }
    }

    /**
     * needResult picks an extra action before closing. A successful "findPwd2Logout" logs out and
     * sets a result code. "loginVerify" logs its outcome and, on success, posts the parsed verify
     * event when it is not null. The page closes whether or not a result is needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(JSFinishEvent event) {
        if (event != null && event.subscribeHash == mFragmentWebViewLoading.getWebView().hashCode()) {
            if (event.needResult) {
                JSFinishEvent.JSFinishOperate operate = event.operate;
                if (operate != null && operate.operateSuccess && "findPwd2Logout".equals(operate.operateType)) {
                    boolean isFindPwd2Logout = getIntent().getBooleanExtra("FINDPWD_2_LOGOUT", false);
                    ProxyFactoryManager.getInstance().provideLogoutAndClearProxy().logoutAndClear(BaseApp.mContext, isFindPwd2Logout);
                    setResult(SecurityJumpHelper.RESULT_CODE_FIND_FREEUSER_PWD);
                } else if (operate != null && "loginVerify".equals(operate.operateType)) {
                    new StatisticsHelper.StatBuilder().logTag("101").eventId("101105")
                            .putInfo(StatisticsHelper.K_RESULT_ID, operate.operateSuccess ? StatisticsHelper.V_SUCCESS : StatisticsHelper.V_FAIL).statistics();

                    if (operate.operateSuccess) {
                        UserLoginVerityEvent userLoginVerityEvent = UserLoginVerityEvent.fromGson(operate.operateResult);
                        if (userLoginVerityEvent != null) {
                            userLoginVerityEvent.verifyOperateType = operate.operateType;
                            EventBus.getDefault().post(userLoginVerityEvent);
                        }
                    }
                }
            }
            finish();
        }
    }
    /**
     * There is no hash filter, so every registered instance finishes on one event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishAll(JSFinishAllEvent event) {
        if (mActivityStack == null) {
            return;
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageStatisticsEvent(JSStatisticsStartPageEvent event) {
        if (event != null && event.subscribeHash == mFragmentWebViewLoading.getWebView().hashCode()) {
            StatisticsHelper.onStatisticsPageVisit(event.pageId, getClass().getName(), event.pageTitle, null);
        }
    }

    /**
     * The keyword and URL come from the page. An empty URL unwinds the stack and a non-empty one
     * opens a new page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturn2SpacificPageEvent(JSReturn2SpacificPageEvent event) {
        if (event != null && event.subscribeHash == mFragmentWebViewLoading.getWebView().hashCode()) {
            returnToSpecificPage(event.keyWord, event.url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSProgressEvent(JSProgressEvent event) {
        if (event != null && event.subscribeHash == mFragmentWebViewLoading.getWebView().hashCode()) {
            if (event.show) {
                showLoadingDialog(true);
            } else {
                hideLoadingDialog();
            }
        }
    }

    /**
     * Saves the scene and callback, then refuses when the ROM version is below 10 and the system
     * is older than Q. It then needs the default account's auth token to ask whether a screen pass
     * is bound. Every failure answers the page with false. When verifyScreenPass returns true,
     * nothing answers the callback here; the branch for request code 6000 in onActivityResult
     * replies later with mProcessToken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSGetTokenEvent(JSGetTokenEvent event) {
        if (event == null) {
            return;
        }
        mBusinessCode = event.businessCode;
        mJsCallback = event.callBack;
        if (UCRuntimeEnvironment.mRomVersionCode < 10 && !Version.hasQ()) {
            UCLogUtil.e("HTOSVersion is " + UCRuntimeEnvironment.mRomVersionCode);
            JsCallback.invokeJsCallback(mJsCallback, false, null, null);
            return;
        }
        DBAccountEntity account = NewDBHandlerHelper.getDefaultAccount();
        if (account != null && !TextUtils.isEmpty(account.authToken)) {
             IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>> callBack = new IRequestTaskCallback<CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult>>() {
                 @Override
                 public void onResult(CommonResponse<CheckBindScreenPassProtocol.CheckBindScreenPassResult> response) {
                     if (response != null) {
                         if (response.isSuccess() && response.data != null) {
                             mProcessToken = response.data.processToken;
                             // Only the value "binded" leads on to verification. The scene codes
                             // are compared ignoring case, and an unknown scene gets an empty tip.
                             if ("binded".equals(response.data.binded)) {
                                 String verifyTips = null;
                                 if ("ADD_EMERGENCY".equalsIgnoreCase(mBusinessCode) || "DEL_EMERGENCY".equalsIgnoreCase(mBusinessCode)) {
                                     verifyTips = getString(R.string.uc_verify_screen_pass_tips4);
                                 } else if ("REBIND_MOBILE".equalsIgnoreCase(mBusinessCode) || "BIND_MOBILE".equalsIgnoreCase(mBusinessCode)) {
                                     verifyTips = getString(R.string.uc_verify_screen_pass_tips3);
                                 } else if ("RESET_PASSWD".equalsIgnoreCase(mBusinessCode)) {
                                     verifyTips = getString(R.string.uc_verify_screen_pass_tips2);
                                 } else if ("BIND_SCREEN_PASS".equalsIgnoreCase(mBusinessCode)) {
                                     verifyTips = getString(R.string.uc_verify_screen_pass_tips1);
                                 } else if ("REBIND_EMAIL".equalsIgnoreCase(mBusinessCode) || "BIND_EMAIL".equalsIgnoreCase(mBusinessCode)) {
                                     verifyTips = getString(R.string.uc_verify_screen_pass_tips5);
                                 } else {
                                     verifyTips = "";
                                 }
                                 if (!KeyguardUtils.verifyScreenPass(UcLoadingWebActivity.this, verifyTips)) {
                                     mProcessToken = null;
                                     JsCallback.invokeJsCallback(mJsCallback, false, null, null);
                                 }
                             } else {
                                 mProcessToken = null;
                                 JsCallback.invokeJsCallback(mJsCallback, false, null, null);
                             }
                         } else {
                             mProcessToken = null;
                             JsCallback.invokeJsCallback(mJsCallback, false, null, null);
                             // Statistics event 102107 is recorded only when the failed response
                             // carries an error, using its code as the failure id.
                             if (response != null && response.error != null) {
                                 StatisticsHelper.StatBuilder builder = new StatisticsHelper.StatBuilder().logTag("102").eventId("102107");
                                 builder.putInfo(StatisticsHelper.K_VERIFY_SCENES, mBusinessCode);
                                 builder.putInfo(StatisticsHelper.K_FAIL_ID, response.error.code).statistics();
                                 UCLogUtil.d("statistics 102107");
                             }
                         }
                     } else {
                         mProcessToken = null;
                         JsCallback.invokeJsCallback(mJsCallback, false, null, null);
                     }
                 }
             };
             BindScreenPassManager.getInstance().checkBind(account.authToken, mBusinessCode, callBack);
        } else {
            UCLogUtil.e("authToken is null");
            JsCallback.invokeJsCallback(mJsCallback, false, null, null);
        }
    }

    /**
     * Captured the first time a close icon is requested, so a later call without it can restore
     * the original arrow. Before that first request it is null and nothing is restored.
     */
    private Drawable originBackArrow;

    /**
     * The up arrow needs both the page's request and canGoBack. The cancel item shows exactly when
     * the back icon is not requested. The next item shows only with non-empty nextText. It uses an
     * icon if asked, otherwise the text coloured with menuTextColor (for example "FF0000" becomes
     * "#FF0000"), otherwise plain text.
     */
    public void updateActionBar(final String title, boolean isNeedBackIcon, String nextText, boolean isNeedRightIcon,
            String titleColor, String statusbarTint, String homeAsUpIndicator, String menuTextColor, boolean isCloseIcon) {
        mToolbar.setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isNeedBackIcon && mCanGoBack);
            if (mMenuItemBack != null) {
                mMenuItemBack.setVisible(!isNeedBackIcon);
            }
            if (mMenuItemNext != null) {
                mMenuItemNext.setVisible(!TextUtils.isEmpty(nextText));
                if (isNeedRightIcon) {
                    mMenuItemNext.setIcon(JSClientTitleEvent.getRigitIconResId(nextText));
                } else if (!TextUtils.isEmpty(menuTextColor)) {
                    MenuItem textColor = mMenu.findItem(R.id.action_next);
                    SpannableString spannableString = new SpannableString(nextText);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#" + menuTextColor));
                    spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);
                    textColor.setTitle(spannableString);
                } else {
                    mMenuItemNext.setTitle(nextText);
                }
                if (mMenuItemNext.isVisible()) {
                    // Clicking calls the page's next() only if it exists. The listener is attached
                    // only while the item is visible.
                    mMenuItemNext.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (mFragmentWebViewLoading != null) {
                                mFragmentWebViewLoading.runJSMethod("javascript:if(window.next){next()}");
                            }
                            return true;
                        }
                    });
                }
            }
            if (isCloseIcon) {
                if (originBackArrow == null) {
                    originBackArrow = mToolbar.getNavigationIcon();
                }
                mToolbar.setNavigationIcon(R.drawable.ic_back_close);
            } else if (originBackArrow != null) {
                mToolbar.setNavigationIcon(originBackArrow);
            }
            updateActionbar(actionBar, titleColor, statusbarTint, homeAsUpIndicator);
        }
    }

    /**
     * Expects hex without '#'. Color.parseColor throws IllegalArgumentException on text it cannot
     * parse.
     */
    public void setTitleColor(String titleColor) {
        mToolbar.setTitleTextColor(Color.parseColor("#" + titleColor));
    }

    /**
     * An empty titleColor keeps the current colour. A status-bar tint that is neither dark nor
     * light leaves the bar unchanged.
     */
    public void updateActionbar(ActionBar actionBar, String titleColor, String statusbarTint,
            String homeAsUpIndicator) {
        if(!TextUtils.isEmpty(titleColor)) {
            mToolbar.setTitleTextColor(Color.parseColor("#"+titleColor));
        }
        if (JSClientTitleEvent.statusbarToDark(statusbarTint)) {
            TranslucentBarUtil.toStatusbarDark(getWindow());
        } else if (JSClientTitleEvent.statusbarToLight(statusbarTint)) {
            TranslucentBarUtil.toStatusbarLight(getWindow());
        }
        if (JSClientTitleEvent.needResetHomeAsUpIndicator(homeAsUpIndicator)) {
            actionBar.setHomeAsUpIndicator(JSClientTitleEvent.getHomeAsUpIndicator(homeAsUpIndicator));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the page becomes visible. EventBus throws if one subscriber
        // registers twice, so the check is needed. Unregistering happens only in onDestroy, so a
        // stopped page still gets events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending handler work and removes this instance from the shared stack even when the
        // system destroys it without finish, so no stale entry stays for returnToSpecificPage.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mCacheTitleEvent = null;
        mActivityStack.remove(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Counts every live instance in the process, not only those above this one.
     */
    public int getActivityStackSize() {
        return mActivityStack.size();
    }

    public boolean isNeedRedrawTranslucentBar() {
        return mIsNeedRedrawTranslucentBar;
    }

    /**
     * scrollY is clamped to between 0 and the app bar height and sets the toolbar's white alpha.
     * With a height of 200, scrollY 150 gives 0.75 and alpha 191, -20 gives alpha 0, and 500 gives
     * 255. A height of 0 makes 0/0f NaN, which casts to alpha 0 and fails the 0.9 test.
     */
    public void updateActionBarOnScroll(int scrollY) {
        int headerPx = mColorAppBarLayout.getMeasuredHeight();
        int minHeaderPx = 0;
        headerPx = Math.min(Math.max(scrollY, minHeaderPx), headerPx);
        float percentage = headerPx / ((float)mColorAppBarLayout.getMeasuredHeight());
        setToolBarColor(Color.argb((int)(percentage * 255), 255, 255, 255));
        JSClientTitleEvent clientTitle = mCacheTitleEvent;
        // Above 90% opacity (scroll beyond 180 for a 200 px bar) the toolbar uses dark arrows,
        // title and status bar, and swaps a white detail icon for the orange one.
        if (percentage > 0.9) {
            if (mMenuItemNext != null && clientTitle != null && !TextUtils.isEmpty(clientTitle.nextText)) {
                int resId = JSClientTitleEvent.getRigitIconResId(clientTitle.nextText);
                if (resId == R.drawable.icon_actionbar_right_menu_detail_white) {
                    mMenuItemNext.setIcon(R.drawable.icon_actionbar_right_menu_detail_orange);
                }
            }
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.color_actionbar_back_normal);
            mToolbar.setTitleTextColor(getResources().getColor(R.color.heytap_action_bar_title_text_color));
            TranslucentBarUtil.toStatusbarDark(mWindow);
        } else {
            // Below that level the cached page styling comes back. The arrow comes from the page
            // or falls back to white, the title colour from the page or the selector, and the
            // status bar turns light unless the page asked for dark.
            if (clientTitle != null) {
                if (JSClientTitleEvent.homeAsUpIndicatorToDark(clientTitle.homeAsUpIndicator) || JSClientTitleEvent.homeAsUpIndicatorToBlue(clientTitle.homeAsUpIndicator)
                        || JSClientTitleEvent.homeAsUpIndicatorToLight(clientTitle.homeAsUpIndicator)) {
                    getSupportActionBar().setHomeAsUpIndicator(JSClientTitleEvent.getHomeAsUpIndicator(clientTitle.homeAsUpIndicator));
                } else {
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.color_actionbar_back_white);
                }
                if (!TextUtils.isEmpty(clientTitle.titleColor)) {
                    mToolbar.setTitleTextColor(Color.parseColor("#"+ clientTitle.titleColor));
                } else {
                    mToolbar.setTitleTextColor(getResources().getColor(R.color.color_actionbar_back_title_text_selector));
                }
                if (JSClientTitleEvent.statusbarToDark(clientTitle.statusbarTint)) {
                    TranslucentBarUtil.toStatusbarDark(mWindow);
                } else {
                    JSClientTitleEvent.statusbarToLight(clientTitle.statusbarTint);
                    TranslucentBarUtil.toStatusbarLight(mWindow);
                }
                if (mMenuItemNext != null && !TextUtils.isEmpty(clientTitle.nextText)) {
                    int resId = JSClientTitleEvent.getRigitIconResId(clientTitle.nextText);
                    if (resId == R.drawable.icon_actionbar_right_menu_detail_white) {
                        mMenuItemNext.setIcon(R.drawable.icon_actionbar_right_menu_detail_white);
                    }
                }
            }
        }
    }

    /**
     * Last title event for this page. The scroll handler reads it and onDestroy clears it.
     */
    public JSClientTitleEvent mCacheTitleEvent;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The country result goes out as an in-process local broadcast. It carries either the
        // chosen Country parcel or RESULT_CANCELED=true.
        if (requestCode == 950) {
            final Intent result = new Intent("RECEIVE_DEFAULT_COUNTRY");
            if(resultCode == RESULT_OK) {
                final SupportCountriesProtocol.Country country = (SupportCountriesProtocol.Country) intent.getParcelableExtra("EXTRA_SELECT_COUNTRYCODE");
                UCLogUtil.d("country = " + country.toString());
                result.putExtra("RECEIVE_DEFAULT_COUNTRY", country);
            }else {
                result.putExtra("RESULT_CANCELED", true);
            }
            LocalBroadcastManager.getInstance(getSelfContext()).sendBroadcast(result);
            return;
        }
        // The array callback wins when both are set. The single-URI callback gets null on cancel
        // or without data. Each callback is answered once and then cleared, since a WebView file
        // chooser expects a single reply and a later result must not reach a stale callback.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (this.uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

            return;
        }
        if (requestCode == 1103) {
            runJSMethodOnRefresh();
            return;
        }
        // Records the verification outcome. On RESULT_OK the page gets {"token": mProcessToken},
        // or false if the JSON cannot be built. Any other result code only records the failure
        // statistic.
        if (requestCode == 6000) {
            StatisticsHelper.StatBuilder builder = new StatisticsHelper.StatBuilder().logTag("102").eventId("102107");
            builder.putInfo(StatisticsHelper.K_VERIFY_SCENES, mBusinessCode);
            if (resultCode == RESULT_OK) {
                builder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_SUCCESS).statistics();
                if (mJsCallback != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("token", mProcessToken);
                        JsCallback.invokeJsCallback(mJsCallback, true, json, null);
                    } catch (JSONException e) {
                        JsCallback.invokeJsCallback(mJsCallback, false, null, null);
                    }
                } else {
                    UCLogUtil.e("JsCallBack is null");
                }
            } else {
                builder.putInfo(StatisticsHelper.K_RESULT_ID, StatisticsHelper.V_FAIL).statistics();
            }
        }
    }

    /**
     * Pending file-chooser callbacks, given through the setters below and cleared after their one
     * reply.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    /**
     * 分离出来A版本处理
     */
    @SuppressLint("NewApi")
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // The guard repeats the caller's checks. When it returns early, the pending callback is
        // left as it is.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-select result fills one URI per ClipData item, so three picked files
                // give three URIs.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string, when present, replaces any ClipData array with a single-element
                // array. Cancel or a null intent delivers null.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
