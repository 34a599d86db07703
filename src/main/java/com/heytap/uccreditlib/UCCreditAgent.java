/*
 * Opens the credits pages (market, sign-in, history and instructions), either through an external
 * activity chosen by intent action or through this library's own activities. initLibConfig is
 * meant to run first: it sets the log flag, the region, the shared BaseApp context and the runtime
 * environment whose sIsExp, isOrange and isRed flags drive every action-selection ternary. The
 * context-based launch methods that take an inSDKMarket or isOpenInSDK flag store the app code in
 * the global CreditConstants.APP_CODE, and the market, sign-in and instructions ones call
 * onFirstCalled to prefetch an H5 URL once per initialization. External paths check with
 * CreditsHelper.isIntentExisting that something resolves the action and fall back to the in-SDK
 * activity when nothing does or when startActivity throws.
 */
package com.heytap.uccreditlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.privevik.SignStatusRequestCallback;
import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.helper.CreditsHelper;
import com.heytap.uccreditlib.helper.SPreferenceCommonHelper;
import com.heytap.uccreditlib.internal.CreditActivity;
import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.heytap.uccreditlib.internal.CreditsInstructionsActivity;
import com.heytap.uccreditlib.internal.GetCreditHistoryUrlLoadingActivity;
import com.heytap.uccreditlib.internal.UserCreditsHistoryActivity;
import com.heytap.uccreditlib.internal.UserCreditsMarketActivity;
import com.heytap.uccreditlib.parser.GetSignStatusProtocol;
import com.heytap.uccreditlib.utils.HeyTapActionProvider;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.UCIStatisticsDispatcher;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.helper.ApkInfoHelper;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Version;
import com.platform.usercenter.heytap.UCHeyTapCommonProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class UCCreditAgent {

    /**
     * Extra keys carried by intents sent to external actions; the in-SDK activities are handed
     * differently named keys such as ACTIVITY_EXTRA_APP_CODE.
     */
    public static final String KEY_APP_CODE = "APP_CODE";
    public static final String KEY_BUZ_REGION = "KEY_BUZ_REGION";
    public static final String KEY_FROM_PKG = "KEY_FROM_PKG";
    /**
     * openMarketInSDK puts its first-load flag under the uppercase literal
     * "EXTRA_KEY_IS_MARKET_FIRST_LOAD", not under this value, so the external and in-SDK market
     * pages receive the flag under different keys.
     */
    public static final String EXTRA_KEY_IS_MARKET_FIRST_LOAD = "extra_key_is_market_first_load";

    public static final String EXTRA_PAGE_TITLE = "extra_page_title";

    /**
     * Public and mutable; setMockPkgname replaces it.
     */
    public static String MOCK_PKGNAME = "com.nearme.gamecenter";

    /**
     * Guard for onFirstCalled. It stays null until initLibConfig or the first onFirstCalled
     * creates it, and initLibConfig replaces it with a fresh false on every call, which re-arms
     * the prefetch.
     */
    public static AtomicBoolean mMethodCalled;

    /**
     * 初始化，log是否打开，是移动国际包、分地区
     *
     * @param isLogOpen 是否启动LOG
     * @param region    OC CN
     */
    public static void initLibConfig(Context context, Boolean isLogOpen, String region) {
        // The log flag and region are global, so a second initLibConfig call overwrites the values
        // of the first for every later launch.
        CreditConstants.LOG_FLAG = isLogOpen;
        initRegion(region);
        // The usercenter helpers the credits pages use read the application context from BaseApp;
        // it is set here when no account agent has set it yet.
        if (BaseApp.mContext == null) {
            BaseApp.init(context);
        }
        // The launch methods below branch on this environment's sIsExp, isOrange and isRed flags,
        // so it should be initialized before any of them runs.
        UCRuntimeEnvironment.init(context);

        // A fresh false flag means the next market, sign-in or instructions launch after this init
        // triggers the H5 URL prefetch again.
        mMethodCalled = new AtomicBoolean(false);
        // Only on Android Q and later does the library switch to following the system night mode.
        // setDefaultNightMode is process-wide, so it also affects the host app's other AppCompat
        // activities; on older versions the default mode is left as it was.
        if (Version.hasQ()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * Stores the region forwarded to external pages as KEY_BUZ_REGION. "oc" in any letter case
     * becomes "CN"; any other value, null included, is stored unchanged, because equalsIgnoreCase
     * on the literal returns false for null.
     */
    public static void initRegion(String region) {
        //OC 区域按 CN 处理
        if ("OC".equalsIgnoreCase(region)) {
            region = "CN";
        }
        CreditConstants.buzRegion = region;
    }


    /**
     * 跳转到积分商城
     *
     * @param context     context
     * @param appCode     appCode
     * @param url         url
     * @param startFrom   启动来源，1 表示来自 push
     * @param inSDKMarket 是否在SDK内部打开积分商城
     * @return boolean
     */
    @SuppressWarnings("SameParameterValue")
    public static boolean startCreditMarketActivity(Context context, String appCode, String url,
                                                    int startFrom, boolean inSDKMarket) {

        // Runs before APP_CODE is set and receives appCode directly, so the prefetch token lookup
        // does not depend on the global.
        onFirstCalled(context, appCode);
        // APP_CODE is a single global, so the most recent launch's app code wins for every page
        // that reads it.
        CreditConstants.APP_CODE = appCode;
        // With inSDKMarket the action resolution below is skipped entirely and the library's own
        // market activity is started.
        if (inSDKMarket) {
            return openMarketInSDK(context, appCode, url, startFrom);
        }

        // Example: isHeyTap true, sIsExp false, isOrange false, isRed true selects
        // "com.usercenter.action.activity.credits.market.red". When isHeyTap is false the isRed
        // flag is never consulted and the action comes from one of three HeyTapActionProvider
        // getters.
        String action = isHeyTap(context) ?
                UCRuntimeEnvironment.sIsExp ?
                        UCRuntimeEnvironment.isOrange ?
                                "com.usercenter.action.activity.credits.market.orange.exp" :
                                (UCRuntimeEnvironment.isRed ?
                                        "com.usercenter.action.activity.credits.market.red.exp" :
                                        "com.usercenter.action.activity.credits.market.green.exp") :
                        UCRuntimeEnvironment.isOrange ?
                                "com.usercenter.action.activity.credits.market.orange" :
                                (UCRuntimeEnvironment.isRed ?
                                        "com.usercenter.action.activity.credits.market.red" :
                                        "com.usercenter.action.activity.credits.market.green") :
                UCRuntimeEnvironment.sIsExp ?
                        HeyTapActionProvider.getActionExpCreditsMarketXor8() :
                        UCRuntimeEnvironment.isOrange ?
                                HeyTapActionProvider.getActionRlmeCreditsMarketXor8() :
                                HeyTapActionProvider.getActionCreditsMarketXor8();

        return startCreditMarketActivityAccordAction(context, action, appCode, url, startFrom);
    }

    public static boolean startCreditMarketActivityAccordAction(Context context, String action, String appCode,
                                                                String url, int startFrom) {
        // If no activity resolves the action, no external launch is attempted and the in-SDK
        // market opens instead.
        if (CreditsHelper.isIntentExisting(context, action)) {
            try {
                // The push flag is sent twice, under the provider's key and under the literal
                // FROM_PUSH key, and is true only when startFrom equals 1.
                String UCENTER_FROM_PUSH = HeyTapActionProvider.getActionUsercenerFromPushXor8();
                Intent intent = new Intent();
                // Android rejects startActivity from a non-Activity context unless
                // FLAG_ACTIVITY_NEW_TASK is set, so the flag is added only in that case.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("url", url);
                intent.setAction(action);
                intent.putExtra(KEY_APP_CODE, appCode);
                // The caller's package name comes from the application context, so it is the same
                // whichever Activity or Service is passed.
                intent.putExtra(KEY_FROM_PKG, context.getApplicationContext().getPackageName());
                intent.putExtra(KEY_BUZ_REGION, CreditConstants.buzRegion);
                intent.putExtra(UCENTER_FROM_PUSH, startFrom == 1);
                intent.putExtra("com.usercenter.action.activity.FROM_PUSH", startFrom == 1);
                intent.putExtra(EXTRA_KEY_IS_MARKET_FIRST_LOAD, true);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                UCLogUtil.e("startCreditMarketActivity error: " + e.getMessage());
                return openMarketInSDK(context, appCode, url, startFrom);
            }
        }
        return openMarketInSDK(context, appCode, url, startFrom);
    }

    /**
     * Returns false only when startActivity throws. fromPush is forwarded as the raw int, whereas
     * the external path converts it to a boolean.
     */
    public static boolean openMarketInSDK(Context context, String appCode, String url, int fromPush) {
        try {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("url", url);
            intent.putExtra("EXTRA_KEY_IS_MARKET_FIRST_LOAD", true);
            intent.setClass(context, UserCreditsMarketActivity.class);
            intent.putExtra("ACTIVITY_EXTRA_APP_CODE", appCode);
            intent.putExtra("CREDIT_MARKET_ACTIVITY_START_FROM", fromPush);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 跳转到积分商城
     *
     * @param activity activity
     * @param appCode  appCode
     * @param url      url
     * @param fromPush 启动来源
     * @return boolean
     */
    @Deprecated
    @SuppressWarnings("SameParameterValue")
    public static boolean startCreditMarketActivityForResult(Activity activity, String appCode, String url,
                                                             int fromPush) {
        // Always opens the in-SDK market and skips onFirstCalled. The result comes back to the
        // caller's onActivityResult under request code 1002.
        CreditConstants.APP_CODE = appCode;

        try {
            Intent intent = new Intent();
            intent.setClass(activity, UserCreditsMarketActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ACTIVITY_EXTRA_APP_CODE", appCode);
            intent.putExtra("CREDIT_MARKET_ACTIVITY_START_FROM", fromPush);
            intent.putExtra("EXTRA_KEY_IS_MARKET_FIRST_LOAD", true);
            activity.startActivityForResult(intent, 1002);
            return true;
        } catch (Exception e) {
            UCLogUtil.e("startCreditMarketActivityForResult error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 跳转到签到页面
     *
     * @param context     context
     * @param inSDKMarket 是否在SDK内打开
     * @return boolean
     */
    @SuppressWarnings("SameParameterValue")
    public static boolean startCreditSignActivity(Context context, String appCode, boolean inSDKMarket) {
        // The prefetch runs even when the in-SDK page is chosen below.
        onFirstCalled(context, appCode);
        CreditConstants.APP_CODE = appCode;
        if (inSDKMarket) {
            return startCreditSignActivityInSdk(context, appCode);
        }

        // Below Lollipop the sign-in page always opens in the SDK, whatever inSDKMarket says.
        if (!Version.hasL()) {
            return startCreditSignActivityInSdk(context, appCode);
        }

        // Same selection scheme as the market action: the colour and exp flags pick a literal
        // action when isHeyTap is true, and the provider getters are used otherwise.
        String action = isHeyTap(context) ?
                UCRuntimeEnvironment.sIsExp ?
                        (UCRuntimeEnvironment.isOrange ?
                                "com.usercenter.action.activity.credits.sign.orange.exp" :
                                (UCRuntimeEnvironment.isRed ?
                                        "com.usercenter.action.activity.credits.sign.red.exp" :
                                        "com.usercenter.action.activity.credits.sign.green.exp")) :
                        UCRuntimeEnvironment.isOrange ?
                                "com.usercenter.action.activity.credits.sign.orange" :
                                (UCRuntimeEnvironment.isRed ?
                                        "com.usercenter.action.activity.credits.sign.red" :
                                        "com.usercenter.action.activity.credits.sign.green") :
                UCRuntimeEnvironment.sIsExp ?
                        HeyTapActionProvider.getActionExpCreditsSignXor8() :
                        UCRuntimeEnvironment.isOrange ?
                                HeyTapActionProvider.getActionRlmeCreditsSignXor8() :
                                HeyTapActionProvider.getActionCreditsSignXor8();
        return startCreditSignActivityAccordAction(context, action, appCode);
    }

    /**
     * No app code goes into CreditConstants here; the page receives it only through the
     * ACTIVITY_EXTRA_APP_CODE extra.
     */
    public static boolean startCreditSignActivityInSdk(Context context, String appCode) {
        try {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClass(context, CreditSignMainActivity.class);
            intent.putExtra("ACTIVITY_EXTRA_APP_CODE", appCode);
            context.startActivity(intent);
        } catch (Exception e) {
            UCLogUtil.e("startCreditSignActivity error: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Unlike the market path, the resolution check is inside the try. When nothing resolves the
     * action, the intent becomes explicit to CreditSignMainActivity and carries only
     * ACTIVITY_EXTRA_APP_CODE, without the region or source package.
     */
    public static boolean startCreditSignActivityAccordAction(Context context, String action,
                                                              String appCode) {
        try {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (CreditsHelper.isIntentExisting(context, action)) {
                intent.setAction(action);
                intent.putExtra(KEY_APP_CODE, appCode);
                intent.putExtra(KEY_FROM_PKG, context.getApplicationContext().getPackageName());
                intent.putExtra(KEY_BUZ_REGION, CreditConstants.buzRegion);
            } else {
                intent.setClass(context, CreditSignMainActivity.class);
                intent.putExtra("ACTIVITY_EXTRA_APP_CODE", appCode);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            UCLogUtil.e("startCreditSignActivity error: " + e.getMessage());
            // The fallback builds a fresh explicit intent; if that start also throws, the method
            // returns false.
            return startCreditSignActivityInSdk(context, appCode);
        }
    }

    /**
     * 启动签到活动页
     *
     * @param activity activity
     * @return boolean
     */
    @Deprecated
    public static boolean startCreditSignActivityForResult(Activity activity, String appCode) {
        // Request code 1001 identifies the sign-in result in the caller's onActivityResult; no
        // onFirstCalled prefetch is made.
        try {
            Intent intent = new Intent();
            intent.setClass(activity, CreditSignMainActivity.class);
            CreditConstants.APP_CODE = appCode;
            intent.putExtra("ACTIVITY_EXTRA_APP_CODE", appCode);

            activity.startActivityForResult(intent, 1001);
            return true;
        } catch (Exception e) {
            UCLogUtil.e("startCreditSignActivityForResult error: " + e.getMessage());
        }
        return false;
    }

    /**
     * 跳转到积分历史界面
     *
     * @param context     context
     * @param isOpenInSDK 是否在集成内部跳转
     * @return boolean
     */
    public static boolean startCreditHistoryActivity(Context context, String appCode, boolean isOpenInSDK) {
        CreditConstants.APP_CODE = appCode;
        // The history URL is cached in shared preferences. A missing URL, or one fetched more than
        // seven days ago, sends the user to the loading activity that fetches a new one.
        String url = SPreferenceCommonHelper.getKeyCreditHistoryUrl(context);
        if (TextUtils.isEmpty(url)) {
            return startGetCreditHistoryUrlLoadingActivity(context);
        }
        long lastTime = SPreferenceCommonHelper.getKeyLastGetCreditHistoryUrlTime(context);
        // Example: a URL fetched eight days ago gives seg of about 691,200,000 ms, which exceeds
        // 604,800,000, so it is refetched.
        long seg = System.currentTimeMillis() - lastTime;
        // 604,800,000 fits in an int (maximum 2,147,483,647), so the int multiplication does not
        // overflow before it is widened to long.
        long day7 = 1000 * 60 * 60 * 24 * 7;
        if (seg > day7) {
            return startGetCreditHistoryUrlLoadingActivity(context);
        }
        // startFrom 0 marks the launch as not coming from a push.
        return showCreditHistory(context, appCode, url, 0, isOpenInSDK);
    }

    /**
     * 直接打开积分兑换页面
     *
     * @param context     context
     * @param appCode     appCode
     * @param url         后台获取的url
     * @param startFrom   启动来源
     * @param isOpenInSDK 是否在集成包里打开
     * @return boolean
     */
    public static boolean showCreditHistory(Context context, String appCode, String url,
                                            int startFrom, boolean isOpenInSDK) {
        // isOpenInSDK forces the native history page regardless of the url passed in.
        if (isOpenInSDK) {
            url = "credits_native";
        }
        // "credits_native" is the sentinel for the native history page. Any other url is shown
        // through the market page as a web URL.
        if (TextUtils.equals(url, "credits_native")) {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClass(context, UserCreditsHistoryActivity.class);
            context.startActivity(intent);
            return true;
        }

        // isOrange devices go straight to the external-first market path, which still falls back
        // to the SDK when nothing resolves.
        if (UCRuntimeEnvironment.isOrange) {
            return startCreditMarketActivity(context, appCode, url, startFrom);
        }
        //两个用户中心包的版本都低于 571 时在 SDK 内打开
        if (ApkInfoHelper.getVersionCode(context, UCHeyTapCommonProvider.getUCPackageName()) < 571
                && ApkInfoHelper.getVersionCode(context, UCHeyTapCommonProvider.getPkgnameUcHeytapXor8()) < 571) {
            return openMarketInSDK(context, appCode, url, startFrom);
        }
        return startCreditMarketActivity(context, appCode, url, startFrom);
    }

    /**
     * 启动积分历史页
     *
     * @param activity activity
     * @return boolean
     */
    @Deprecated
    public static boolean startCreditHistoryActivityForResult(Activity activity, String appCode,
                                                              boolean isOpenInSDK) {
        CreditConstants.APP_CODE = appCode;
        // The user name is passed on to both the in-SDK and the external history page.
        String username = AccountAgent.getUserName(activity, appCode);

        // Without a user name nothing is launched and false is returned.
        if (TextUtils.isEmpty(username) || activity == null) {
            return false;
        }

        // The in-SDK history page is started for result with request code 1003, the same code as
        // the external path, so the caller cannot tell which page answered.
        if (isOpenInSDK) {
            Intent intent = new Intent();
            intent.putExtra("activity_extra_key_username", username);
            intent.putExtra("ACTIVITY_EXTRA_APP_CODE", appCode);
            intent.setClass(activity, UserCreditsHistoryActivity.class);
            activity.startActivityForResult(intent, 1003);
            return true;
        }

        // When isHeyTap is false, a single provider action is used whatever the exp and colour
        // flags are.
        String action = isHeyTap(activity) ?
                (UCRuntimeEnvironment.sIsExp ?
                        (UCRuntimeEnvironment.isOrange ?
                                "com.usercenter.action.activity.credits.history.orange.exp" :
                                (UCRuntimeEnvironment.isRed ?
                                        "com.usercenter.action.activity.credits.history.red.exp"
                                        :
                                        "com.usercenter.action.activity.credits.history.green.exp"))
                        :
                        UCRuntimeEnvironment.isOrange ?
                                "com.usercenter.action.activity.credits.history.orange" :
                                (UCRuntimeEnvironment.isRed ?
                                        "com.usercenter.action.activity.credits.history.red" :
                                        "com.usercenter.action.activity.credits.history.green"))
                :
                HeyTapActionProvider.getActionUsercenerCreditsHistoryXor8();

        // No resolution check is made here; a missing handler surfaces as an exception from
        // startActivityForResult.
        Intent intent = new Intent(action);
        intent.putExtra("activity_extra_key_username", username);
        intent.putExtra("ACTIVITY_EXTRA_APP_CODE", appCode);
        try {
            activity.startActivityForResult(intent, 1003);
            Log.e("XXXXX", intent.toURI());
        } catch (Exception e) {
            try {
                // setClass turns the same intent explicit, keeping the action and extras, and an
                // explicit component takes precedence over the action when resolving.
                intent.setClass(activity, UserCreditsHistoryActivity.class);
                activity.startActivityForResult(intent, 1003);
            } catch (Exception e1) {
                UCLogUtil.e("startCreditHistoryActivityForResult error: " + e1.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * 启动获取积分历史URL的页面
     *
     * @param context context
     * @return boolean
     */
    public static boolean startGetCreditHistoryUrlLoadingActivity(Context context) {
        // Without a network connection the user sees a long toast and nothing is launched.
        if (!NetInfoHelper.isConnectNet(context)) {
            Toast.makeText(context, R.string.dialog_net_error_conncet_failed, Toast.LENGTH_LONG).show();
            return false;
        }
        // The loading activity receives no extras, so it works from its own state to fetch the
        // URL.
        Intent intent = new Intent(context, GetCreditHistoryUrlLoadingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        return true;
    }

    /**
     * 启动积分说明
     *
     * @param context     context
     * @param inSDKMarket 是否在SDK内部跳转
     * @return boolean
     */
    @SuppressWarnings("SameParameterValue")
    public static boolean startCreditInstructionsActivity(Context context, String appCode,
                                                          boolean inSDKMarket) {

        // Mirrors the market flow: prefetch, global app code, then in-SDK or external by action.
        onFirstCalled(context, appCode);
        CreditConstants.APP_CODE = appCode;
        if (inSDKMarket) {
            // The in-SDK instructions page is started with no extras.
            return startCreditInstructionsActivityInSdk(context);
        }

        // Same selection scheme as the market and sign-in actions, with instruction actions in
        // place of theirs.
        String action = isHeyTap(context) ?
                UCRuntimeEnvironment.sIsExp ?
                        (UCRuntimeEnvironment.isOrange ?
                                "com.usercenter.action.activity.credits.instruction.orange.exp" :
                                (UCRuntimeEnvironment.isRed ?
                                        "com.usercenter.action.activity.credits.instruction.red.exp"
                                        :
                                        "com.usercenter.action.activity.credits.instruction" +
                                                ".green" + ".exp"))
                        :
                        UCRuntimeEnvironment.isOrange ?
                                "com.usercenter.action.activity.credits.instruction.orange" :
                                (UCRuntimeEnvironment.isRed ?
                                        "com.usercenter.action.activity.credits.instruction.red" :
                                        "com.usercenter.action.activity.credits.instruction" +
                                                ".green")
                :
                UCRuntimeEnvironment.sIsExp ?
                        HeyTapActionProvider.getActionExpCreditsInstructionXor8() :
                        UCRuntimeEnvironment.isOrange ?
                                HeyTapActionProvider.getActionRlmeCreditsInstructionXor8() :
                                HeyTapActionProvider.getActionCreditsInstructionXor8();

        return startCreditInstructionsActivityAccordAction(context, action, appCode);
    }

    public static boolean startCreditInstructionsActivityInSdk(Context context) {
        try {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClass(context, CreditsInstructionsActivity.class);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            UCLogUtil.e("startCreditInstructionsActivityInSdk error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Mirrors startCreditSignActivityAccordAction: a resolved action gets the app code, source
     * package and region, and an unresolved one falls back to an explicit intent with no extras.
     */
    public static boolean startCreditInstructionsActivityAccordAction(Context context,
                                                                      String action,
                                                                      String appCode) {
        try {
            Intent intent = new Intent();
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (CreditsHelper.isIntentExisting(context, action)) {
                intent.setAction(action);
                intent.putExtra(KEY_APP_CODE, appCode);
                intent.putExtra(KEY_FROM_PKG, context.getApplicationContext().getPackageName());
                intent.putExtra(KEY_BUZ_REGION, CreditConstants.buzRegion);
            } else {
                intent.setClass(context, CreditsInstructionsActivity.class);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            UCLogUtil.e("startCreditInstructionsActivityAccordAction error: " + e.getMessage());
            // If the in-SDK retry also throws, it returns false.
            return startCreditInstructionsActivityInSdk(context);
        }
    }

    /**
     * 启动积分说明
     *
     * @param activity activity
     * @return boolean
     */
    @Deprecated
    public static boolean startCreditInstructionsActivityForResult(Activity activity, String appCode) {
        // Request code 1004; the app code reaches the page only through the global, not as an
        // extra.
        CreditConstants.APP_CODE = appCode;
        try {
            Intent intent = new Intent();
            intent.setClass(activity, CreditsInstructionsActivity.class);
            activity.startActivityForResult(intent, 1004);
            return true;
        } catch (Exception e) {
            UCLogUtil.e("startCreditInstructionActivityForResult error: " + e.getMessage());
        }
        return false;
    }

    /**
     * Lazily creates the flag so that this works even if initLibConfig never ran. getAndSet lets
     * only the first caller through, even under concurrent calls.
     */
    public static void onFirstCalled(Context context, String appCode) {
        if (mMethodCalled == null) {
            mMethodCalled = new AtomicBoolean(false);
        }
        boolean hasCalled = mMethodCalled.getAndSet(true);
        if (!hasCalled) {
            String ssoId = AccountAgent.getToken(context, appCode);
            // The flag is already true at this point, so a missing token suppresses the prefetch
            // until initLibConfig resets the flag; a login afterwards does not trigger it.
            if (TextUtils.isEmpty(ssoId)) {
                return;
            }
            // Requests the H5 URL for the "integral" type with the token; the null last argument
            // is passed through as given.
            CreditsHelper.getH5Url(context, ssoId, "integral", null);
        }
    }

    /**
     * 获取当前登陆用户可用积分
     *
     * @return balance
     */
    @Deprecated
    public static int getCreditsBalance() {
        // Reads a static field of CreditActivity, so it reflects whatever value was last stored
        // there in this process.
        return com.heytap.uccreditlib.internal.CreditActivity.creditsBalance;
    }

    /**
     * 判断用户今日是否签到
     *
     * @return isUserSignedToday
     *
     * @see #getSignInfo(Context, String, String, CreditCallback)
     */
    @Deprecated
    public static boolean isUserSignedToday(Context context, String financialAppCode) {
        // Answers from locally stored preferences only; getSignInfo is the network-backed
        // alternative.
        return com.heytap.uccreditlib.helper.SPreferenceCommonHelper.hasUserSignedToday(context,
                financialAppCode);
    }


    /**
     * 判断是否安装了 HeyTap 用户中心包
     *
     * @param context context
     * @return boolean
     */
    public static boolean isHeyTap(Context context) {
        // True only when ApkInfoHelper reports the package from getPkgnameUcHeytapXor8 as
        // installed. The result decides between literal and provider-built actions in every launch
        // method.
        if (com.platform.usercenter.common.helper.ApkInfoHelper.hasAPK(context, com.platform.usercenter.heytap.UCHeyTapCommonProvider.getPkgnameUcHeytapXor8())) {
            return true;
        }
        return false;
    }

    public static String getAppPkg(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static void getSignInfo(
            final Context context, final String financialAppCode, final String currentSignDays,
            final CreditCallback callback) {
        // The parameters combine the financial app code, the host package name and the caller's
        // currentSignDays.
        GetSignStatusProtocol.GetSignStatusParams params =
                GetSignStatusProtocol.GetSignStatusParams.buildParams(context, financialAppCode,
                        com.heytap.uccreditlib.UCCreditAgent.getAppPkg(context), currentSignDays);
        // The user callback is wrapped together with the context, and the outcome reaches the
        // caller only through that callback; this method returns nothing.
        com.privevik.SignStatusRequestCallback requestCallback = new com.privevik.SignStatusRequestCallback(callback, context);
        com.heytap.uccreditlib.parser.GetSignStatusProtocol.requestTask(params, requestCallback);
    }



    /**
     * 设置统计打点回调
     */
    public static void setStatisticsDispatcher(UCIStatisticsDispatcher dispatcher) {
        // The same dispatcher is registered with both UCDispatcherManager and StatisticsHelper, so
        // both report statistics to it.
        UCDispatcherManager.getInstance().register(null, dispatcher);
        com.privevik.StatisticsHelper.setDispatcher(dispatcher);
    }

    public static void setMockPkgname(String pkgName) {
        MOCK_PKGNAME = pkgName;
    }

    /**
     * 跳转到积分商城
     *
     * @param context   context
     * @param appCode   appCode
     * @param url       url
     * @param startFrom 启动来源，1 表示来自 push
     * @return boolean
     */
    public static boolean startCreditMarketActivity(Context context, String appCode, String url,
                                                    int startFrom) {
        // Defaults to the external-first path, which still falls back to the in-SDK market.
        return startCreditMarketActivity(context, appCode, url, startFrom, false);
    }

    /**
     * 启动积分说明
     *
     * @param context context
     * @return boolean
     */
    public static boolean startCreditInstructionsActivity(Context context, String appCode) {
        // Defaults to the external-first instructions path.
        return startCreditInstructionsActivity(context, appCode, false);
    }

    /**
     * 启动签到活动页
     *
     * @param context context
     * @return boolean
     */
    public static boolean startCreditSignActivity(Context context, String appCode) {
        // Defaults to the external-first sign-in path, which is in-SDK anyway below Lollipop.
        return startCreditSignActivity(context, appCode, false);
    }

    /**
     * 跳转到积分历史界面
     *
     * @param context context
     * @return boolean
     */
    public static boolean startCreditHistoryActivity(Context context, String appCode) {
        // Defaults to the external-first history flow, which uses the cached URL check.
        return startCreditHistoryActivity(context, appCode, false);
    }

    public static boolean showCreditHistory(Context context, String appCode, String url, int startFrom) {
        // Defaults to opening the given url, via the in-SDK or external market depending on the
        // installed versions.
        return showCreditHistory(context, appCode, url, startFrom, false);
    }

    /**
     * 启动积分历史页
     *
     * @param activity activity
     * @return boolean
     */
    @Deprecated
    public static boolean startCreditHistoryActivityForResult(Activity activity, String appCode) {
        // Defaults to the external action, with the in-SDK activity as the fallback when that
        // start throws.
        return startCreditHistoryActivityForResult(activity, appCode, false);
    }

}
