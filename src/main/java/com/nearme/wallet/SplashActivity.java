/*
 * Launch screen that decides where the app goes first. onCreate restores the launch extras and
 * sets up the views. It then either shows the privacy agreement or goes straight to the permission
 * request, and both paths end in proceedToNext. proceedToNext sends push launches to
 * routeToPushPage, goes directly to the main page right after a fresh privacy agreement, and
 * otherwise asks SplashController to show a splash. The controller then calls onSplashShown,
 * onCountdown and onSplashFinished, which record display counts in the splash cache, drive the
 * skip button and finally open the main page.
 */
package com.nearme.wallet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.jalrovik.envswitch.EnvConfig;
import com.jalrovik.envswitch.EnvSwitchTestActivity;
import com.heytap.EncryptionSwitch;
import com.heytap.baselib.device.DeviceIdentifier;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.nearme.common.CTAControlUtils;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.permissions.PermissionUtils;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.RouterUtils;
import com.nearme.wallet.routing.DebugConfig;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.cta.PermissionConfig;
import com.nearme.wallet.splash.SplashCacheController;
import com.nearme.wallet.splash.SplashCacheHelper;
import com.nearme.wallet.splash.SplashController;
import com.nearme.wallet.splash.SplashItemCache;
import com.nearme.wallet.splash.SplashLayout;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 启动页面
 */

public class SplashActivity extends BaseActivityEx implements SplashController.SplashListener,CancelAdapt {

    /**
     * Read from the fromPush extra; it selects the push route in proceedToNext.
     */
    private boolean isFromPush;
    private SplashLayout splashLayout;
    private SplashController splashPresenter;
    private ImageView splashImage;
    private Button skipButton;
    private ImageView logoImage;

    /**
     * Set only in onAgree and cleared by proceedToNext, so only the first proceedToNext after
     * agreeing skips the splash.
     */
    private boolean privacyAgreed = false;

    /**
     * Extras of the launch intent; they are saved across recreation under bundleKey and forwarded
     * to the router on push launches.
     */
    private Bundle intentBundle = null;
    private String bundleKey = "bundle";

    /**
     * Receives the answer to the privacy dialog shown from onCreate.
     */
    private CTAControlUtils.PrivacyAgreementListener privacyListener = new CTAControlUtils.PrivacyAgreementListener() {
        @Override
        public void onAgree() {
            privacyAgreed = true;
            LogUtil.d(TAG, "PrivacyAgreement---agree");
            if (DebugConfig.loginPending) {
                RouterUtils.logIn();
            }
            // After agreement, the permission request carries the flow on, and its callback
            // reaches proceedToNext with privacyAgreed still set.
            PermissionUtils.getInstance().doRequestPermission(SplashActivity.this,
                    PermissionConfig.permissions, permissionCallback);
            // CTA-dependent startup runs here only on the agreement path; onCreate calls it
            // directly when no agreement is needed.
            CtaDelayStarter.startWhenCtaPassed();

            // Both handlers report the same title, picked by isFfVersion(), and differ only in the
            // view id and button text.
            AppStatisticManager.getInstance().onPopViewClick("1011",
                    "pop1", getString(EncryptionSwitch.isFfVersion() ? R.string.privacy_agreement_title_ff : R.string.privacy_agreement_title),
                    "view2", getString(R.string.privacy_wallet_agreement_ok),
                    "");
        }

        @Override
        public void onExit() {
            AppStatisticManager.getInstance().onPopViewClick("1011",
                    "pop1", getString(EncryptionSwitch.isFfVersion() ? R.string.privacy_agreement_title_ff : R.string.privacy_agreement_title),
                    "view1", getString(R.string.exit),
                    "");
            // Declining closes the splash without starting any navigation.
            finish();
        }
    };

    /**
     * Both outcomes go on to proceedToNext; they differ only in the stored denial flags and the
     * phone value reported.
     */
    private PermissionUtils.RequestPermissionCallBack permissionCallback = new PermissionUtils.RequestPermissionCallBack() {
        @Override
        public void onGranted() {
            LogUtil.d(TAG, "Permission onGranted---isFromPush：" + isFromPush);
            proceedToNext();
            DeviceIdentifier.Companion.refresh(AppUtil.getAppContext());

            // 上报电话权限授予结果
            HashMap<String, String> hashMap = Maps
                .newHashMap();
            hashMap.put(StatisticManager.K_BACKGROUND_PAGE_ID, "1011");
            hashMap.put("phone", "positive");
            // The first-time flag is read before setPhonePermission updates it, so the report
            // carries the state from before this result.
            hashMap.put("phone_permisson_first", WalletSPHelper.getPhonePermission() + "");
            AppStatisticManager.getInstance().onPermissionExposure(hashMap);
            WalletSPHelper.setPhonePermission();
        }

        @Override
        public void onDenied(String[] permission) {
            LogUtil.d(TAG, "Permission onDenied---permission:" + Arrays.toString(permission));
            PermissionConfig.setPermissionDenied(true);
            // This stored denial is what onCreate checks on later launches to decide whether to
            // skip the permission request.
            SPreferenceCommonHelper.setSplashDeniedImei();
            proceedToNext();
            // 上报电话权限拒绝结果
            HashMap<String, String> hashMap = Maps
                .newHashMap();
            hashMap.put(StatisticManager.K_BACKGROUND_PAGE_ID, "1011");
            hashMap.put("phone", "negative");
            hashMap.put("phone_permisson_first", WalletSPHelper.getPhonePermission() + "");
            AppStatisticManager.getInstance().onPermissionExposure(hashMap);
            WalletSPHelper.setPhonePermission();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果非正常启动，关闭
        if ((getIntent() != null)
                && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
            LogUtil.w(TAG, "lunch flags not matched, finish self");
            // Returning here skips all the setup below, so this instance starts no views, dialogs
            // or navigation.
            finish();
            return;
        }
        if (savedInstanceState != null) {
            intentBundle = savedInstanceState.getBundle(bundleKey);
        }
        // The saved bundle survives only when getIntent() returns null; otherwise the intent's
        // extras replace it, even when they are null.
        if (getIntent() != null) {
            intentBundle = getIntent().getExtras();
        }
        if (intentBundle != null) {
            // A missing extra defaults to false, which means a normal launch.
            isFromPush = intentBundle.getBoolean("fromPush", false);
        }
        setContentView(R.layout.activity_splash,false);
        if (!EnvConfig.isReleaseEnv()) {
            // 如果不是release 模式, 需要在启动的时候设置调试服务器
            EnvSwitchTestActivity.obtainCurEnv(null);

            // 如果是debug模式, 控制打印的log
            if (EnvConfig.isDevEnv()) {
                MspLog.a(true);
            }
        }
        // 代码与设置沉浸式状态栏
        splashLayout = findViewById(R.id.splash_container);
        splashLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        splashImage = findViewById(R.id.splash);
        skipButton = findViewById(R.id.bt_skip);
        splashPresenter = SplashController.getInstance();
        logoImage = findViewById(R.id.logo);
        logoImage.setBackgroundResource(SplashController.getSplashLogo());

        SPreferenceCommonHelper.getG0A0DeviceId();
        // Exactly one of these two paths runs: the agreement dialog, or direct CTA startup
        // followed by the permission check.
        if (WalletPrefs.needsPrivacyAgreement()) {
            PermissionConfig.showPrivacyAgreement(this, privacyListener);
        } else {
            CtaDelayStarter.startWhenCtaPassed();
            boolean setIgnoreIMEI = SPreferenceCommonHelper.getSplashDeniedImei();
            // Permissions are requested when checkPermission returns true for the configured set
            // or when no earlier splash denial was stored; otherwise the flow continues at once
            // without asking.
            if (PermissionUtils.getInstance().checkPermission(this, PermissionConfig.permissions) || !setIgnoreIMEI) {
                PermissionUtils.getInstance().doRequestPermission(this, PermissionConfig.permissions, permissionCallback);
            } else {
                proceedToNext();
            }
        }
        // The page exposure event is sent only when isFfVersion() is true.
        if (EncryptionSwitch.isFfVersion()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pageName", SplashActivity.class.getSimpleName());
            AppStatisticManager.getInstance().onAppPageExposure("1011", map);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // The stored extras are replaced only when the new intent carries a fromPush extra,
            // and isFromPush is then re-read from whichever bundle is current.
            if (intent.hasExtra("fromPush")) {
                intentBundle = intent.getExtras();
            }
        }
        if (intentBundle != null) {
            isFromPush = intentBundle.getBoolean("fromPush", false);
        }
        LogUtil.d(TAG, "onNewIntent--isFromPush:" + isFromPush);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity can read it back in onCreate.
        outState.putBundle(bundleKey, intentBundle);
    }

    /**
     * 跳转到推送页面
     */
    private void routeToPushPage() {
        String path = null;
        String url = null;
        if (intentBundle != null) {
            path = intentBundle.getString("push_path");
            url = intentBundle.getString("url");
        }
        LogUtil.d(TAG, "fromPush---path:" + path);
        // Without push_path there is no push target, so the user lands on the main page.
        if (TextUtils.isEmpty(path)) {
            navigateToMain();
            return;
        }
        String targetUrl = path;
        // A non-empty url extra takes priority over push_path as the route target.
        if (!TextUtils.isEmpty(url)) {
            targetUrl = url;
        }
        // The whole launch bundle is forwarded to the target with request code 1002; the splash
        // finishes once the route arrives or is interrupted.
        Router.navigate(BaseApplication.mContext, targetUrl, intentBundle, 1002,
            0, null, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    finish();
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                    finish();
                }

                @Override
                public void onLost(Postcard postcard) {
                    // An unknown route falls back to the main page. The log prefers the URI's path
                    // and uses the postcard path when the URI is missing or its path is empty.
                    navigateToMain();
                    if (postcard != null) {
                        Uri uri = postcard.getUri();
                        String postPath = uri == null ? "" : uri.getPath();
                        if (TextUtils.isEmpty(postPath)) {
                            postPath = postcard.getPath();
                        }
                        LogUtil.e(TAG, "onLost- path:" + postPath);
                    } else {
                        LogUtil.e(TAG, "onLost- postcard is null");
                    }
                }
            });
    }

    /**
     * ARouter 动态路由
     */
    private void navigateToMain() {

        String mainPagePath = "/main/index";
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // greenChannel() skips ARouter interceptors for this navigation, and the splash finishes
        // only after the main page has been reached.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(mainPagePath).greenChannel().navigation(this, new NavCallback() {

            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }
        });
    }


    private void proceedToNext() {
        // Example: a launch where the agreement was just accepted and no push is involved goes
        // straight to main, a normal later launch shows the splash, and a push launch always takes
        // the push route.
        if (privacyAgreed) {
            privacyAgreed = false;
            if (isFromPush) {
                routeToPushPage();
            } else {
                navigateToMain();
            }
        } else {
            if (isFromPush) {
                routeToPushPage();
            } else {
                splashPresenter.showSplash(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations makes the splash disappear without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the splash screen
    }

    @Override
    public void onDestroy() {
        // splashPresenter is still null when onCreate returned early for a brought-to-front
        // launch.
        if (splashPresenter != null) {
            splashPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onSplashShown(final String bizId, String url, final String clickUrl) {
        LogUtil.w(TAG, "onImageReady() called with: bizId = [" + bizId + "], url = [" + url
                + "], clickUrl = [" + clickUrl + "]");
        // Returns when ActivityUtil reports the context as no longer alive, so a late callback
        // touches neither the views nor the cache.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        splashLayout.setImage(url);

        // 记录本次展示的闪屏项
        SplashCacheController cacheController = splashPresenter.cacheController;
        cacheController.splashCache.setLastItem(bizId);
        if (cacheController.splashCache.getSortedInfo() != null) {
            int lastIndex = cacheController.splashCache.getSortedInfo().lastIndexOf(bizId);
            cacheController.splashCache.setLastIndex(lastIndex);
        }
        // The shared cache and this item's entry are both time-stamped, then written out through
        // SplashCacheHelper and persistItemById.
        cacheController.splashCache.setLastModified(System.currentTimeMillis());
        SplashItemCache itemCache = cacheController.getItemCache(bizId);
        if (itemCache != null) {
            // Each display increases the item's shown count by one.
            itemCache.setShowedTimes(itemCache.getShowedTimes() + 1);
            itemCache.setLastModified(System.currentTimeMillis());
        }
        SplashCacheHelper.saveSplashCache(cacheController.splashCache);
        cacheController.persistItemById(bizId);

        AppStatisticManager.getInstance().onAppViewExposure("1011", TextUtils.isEmpty(bizId) ? "" : bizId);
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Uses request code -99999999; the presenter is released and the splash finished
                // only when the target is reached.
                Navigator.navigateWithCallback(SplashActivity.this, clickUrl, null, -99999999, 0,
                        null, new NavCallback() {
                            @Override
                            public final void onArrival(Postcard postcard) {
                                splashPresenter.release();
                                finish();
                            }
                        });
                SplashCacheController controller = splashPresenter.cacheController;
                // The clicked item is found through getLastItem, which onSplashShown just set to
                // bizId, and it is hidden when its config has hideByImgClick set.
                SplashItemCache clickedCache = controller.getItemCache(controller.splashCache.getLastItem());
                if (clickedCache != null && clickedCache.getConfig().hideByImgClick()) {
                    controller.hideItemByRule(clickedCache.getBizId());
                }
                AppStatisticManager.getInstance().onStateViewClick("1011",TextUtils.isEmpty(bizId) ? "" : bizId);
            }
        });
    }

    @Override
    public final void onSplashFinished() {
        // Reached when the countdown ends or when skip is pressed.
        navigateToMain();
        AppStatisticManager.getInstance().onStateViewClick("1011", "view1","");

    }

    @Override
    public final void onCountdown(boolean isEnableSkip, int countDown) {
        // Called on each countdown tick. Example: when enabled with 3 left, the text is the
        // splash_skip string, a space and 3; when disabled, it shows just 3.
        SplashLayout layout = splashLayout;
        layout.skipButton.setEnabled(isEnableSkip);
        String skipText = layout.getContext().getString(R.string.splash_skip);
        String text = new StringBuilder().append(isEnableSkip ? skipText + " " : "").append(countDown).toString();
        layout.skipButton.setText(text);
        layout.skipButton.setBackground(layout.getContext().getResources().getDrawable(R.drawable.bg_btn_gray14));
        // The listener is set again on every tick. Skipping releases the presenter, opens the main
        // page through onSplashFinished, and hides the current item when its config has hideBySkip
        // set.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                splashPresenter.release();
                onSplashFinished();
                SplashCacheController controller = splashPresenter.cacheController;
                SplashItemCache skippedCache = controller.getItemCache(controller.splashCache.getLastItem());
                if (skippedCache != null && skippedCache.getConfig().hideBySkip()) {
                    controller.hideItemByRule(skippedCache.getBizId());
                }
            }
        });
    }
}
