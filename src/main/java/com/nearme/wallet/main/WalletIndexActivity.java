/*
 * Main wallet screen with a bottom tab bar run by WalletMainManager. onReady sets the layout and
 * injects router extras. It then builds the tabs, registers for events, routes a pending
 * notification URL, reports startup statistics, attaches the bus service and registers push once.
 * onPause and onStop set needRefresh so the next onResume asks for tab info again, and resumed
 * limits network-driven refreshes to the visible screen. EventBus subscribers handle login, push
 * bundles and network changes, onNewIntent routes NFC tags, and leaving the screen takes two back
 * presses within 2 seconds.
 */
package com.nearme.wallet.main;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.heytap.EncryptionSwitch;
import com.nearme.ComponentManager;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.event.BundleHolder;
import com.nearme.finance.FinFingerPrintController;
import com.nearme.nfc.NfcIntentHandler;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.reddot.RedDotManager;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.R;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.event.BankMessageCenterEvent;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.event.NameEvent;
import com.nearme.wallet.indexjob.WalletIndexDelayJob;
import com.nearme.wallet.main.operate.CardTypeNotifier;
import com.nearme.wallet.main.operate.ClipboardShareCodeCheck;
import com.nearme.wallet.nfc.seupdate.SeUpgradeUtils;
import com.nearme.wallet.nfc.ui.NfcXBaseActivity;
import com.nearme.wallet.push.PushManager;
import com.nearme.wallet.push.PushRegisterListener;
import com.nearme.wallet.push.PushUrlTask;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.cta.PermissionConfig;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.tagcard.TagCardDetectCallback;
import com.nearme.wallet.tagcard.TagCardManager;
import com.nearme.wallet.tagcard.TagDetectionManager;
import com.nearme.wallet.tagcard.TagWrapper;
import com.nearme.wallet.userguide.UserGuideManager;
import com.nearme.wallet.utils.DialogUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ServiceManagementShowUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.widget.CustomBottomTabLayout;
import com.nearme.wallet.worker.Job;
import com.nearme.wallet.worker.JobManager;
import com.nearme.webview.jsbridge.JsBridgeManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletIndexActivity extends NfcXBaseActivity {

    String tabType;

    String quickStart;

    /**
     * May become null after router injection if the launch intent lacks the extra;
     * TextUtils.isEmpty covers both cases.
     */
    String notificationClickUrl = "";

    /**
     * Starts at 0, so the first back press is always far more than 2000 ms after it and shows the
     * exit toast.
     */
    private long lastBackPressTime;

    private Toast exitToast;

    public CustomBottomTabLayout bottomTabLayout;

    private WalletMainManager mainController;

    private UserGuideManager userGuideManager;

    /**
     * Restored in onCreate from saved state and written back in onSaveInstanceState. It is passed
     * to WalletMainManager when that is created.
     */
    private int curTabIndex = 0;

    /**
     * Set by onPause and onStop, and cleared by onResume when it rebuilds the tab request.
     */
    private boolean needRefresh = false;

    /**
     * Keeps the delayed bus-service attach in onResume to the first resume of this instance.
     */
    private boolean hasStartedBusService = false;

    public boolean resumed = false;

    private FinFingerPrintController fingerPrintController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Putting null under the support-fragments key before super.onCreate keeps saved fragments
        // from being restored; the tabs are rebuilt fresh, starting from the saved curTabIndex.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
            curTabIndex = savedInstanceState.getInt("curTabIndex");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void baseJudgeIndex() {
    }

    @Override
    public final int getCplcMode() {
        return 0;
    }

    @Override
    public final void onReady() {
        // Runs 1500 ms after onReady. It asks for the splash permission only when that has not
        // been denied, then always runs checkPermissions.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!PermissionConfig.isSplashDenied()) {
                    LogUtil.w("WalletIndexActivity", "splash is not denied");
                    PermissionConfig.requestSplash(WalletIndexActivity.this);
                }

                PermissionConfig.checkPermissions(WalletIndexActivity.this);
            }
        }, 1500L);
        setContentView(R.layout.activity_wallet_main, false);
        LogUtil.d("WalletIndexActivity", new StringBuilder().append("generateTranslucentBar").toString());
        StatusBarUtil.setTranslucentBar(this);
        StatusBarUtil.setStatusBarTextColor(this);
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        // Runs the generated Autowired injector, which fills tabType, quickStart and
        // notificationClickUrl. This must come before setupTabs, which passes tabType and
        // quickStart on.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        bottomTabLayout = (CustomBottomTabLayout) findViewById(R.id.bottom_tab_layout);
        if ((getIntent() != null) && getIntent().hasExtra("notification_click_url")) {
            notificationClickUrl = getIntent().getStringExtra("notification_click_url");
        }
        LogUtil.d("WalletIndexActivity", "tabType = " + tabType + ", quickStart = " + quickStart);
        ServiceManagementShowUtils.resetServiceManagementState();
        setupTabs();
        registerEventBus();

        //Push
        String url = notificationClickUrl;
        // A URL that is neither http nor https is treated as an in-app route and opened through
        // Navigator; a bank message-center route also posts BankMessageCenterEvent. Web URLs go to
        // PushUrlTask on a background thread.
        if (!TextUtils.isEmpty(url)) {
            if (!(URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))) {
                Navigator.open(this, url);
                if (url.contains("/bank/messageCenter")) {
                    EventBus.getDefault().post(new BankMessageCenterEvent());
                }
            } else {
                ThreadUtils.execute(new PushUrlTask(url, this));
            }
        }
        // Reports the finger-feature and QR-pay switches as "1" or "0", and the quick-start
        // switcher value exactly as stored.
        Map<String, String> map = Maps.newHashMap();
        String fingerFeatureSwitch = WalletPrefs.isFingerFeatureEnabled() ? "1" : "0";
        map.put("WalletFingerFeature", fingerFeatureSwitch);
        String nfcQuickStartSwitch = TextUtils.isEmpty(WalletSPHelper.getNeedVerify()) ? "0" : "1";
        map.put("qrpay", nfcQuickStartSwitch);
        String dadicnKey = "quick_start_switcher";
        String quickStartSwitch = WalletSPHelper.getQuickStartSwitcher();
        map.put(dadicnKey, quickStartSwitch);
        AppStatisticManager.getInstance().onStatEvent("7401", map);
        Map<String, String> noticeParams = Maps.newHashMap();
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        // Reports whether notifications are enabled, as "1" or "0".
        String allowNotice = managerCompat.areNotificationsEnabled() ? String.valueOf(1) : String.valueOf(0);
        noticeParams.put("allowNotice", allowNotice);
        AppStatisticManager.getInstance().onStatEvent("7601", noticeParams);
        // Initialises, preloads and attaches the bus service here; onResume attaches it again
        // once, 1000 ms after the first resume.
        BusOperaterService centerService = BusServiceLocator.getInstance().getService(AppUtil.getAppContext());
        if (centerService != null) {
            centerService.init();
            centerService.preload();
            centerService.attach((Activity) this);
        }
        if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
            SeUpgradeUtils upgradeUtils = new SeUpgradeUtils();
            upgradeUtils.startUpgrade(this, null);
        }
        //向push注册 id 进行首次注册
        if (!SPreferenceCommonHelper.getRegisterIdCTAPass()) {
            SPreferenceCommonHelper.setRegisterIdCTAPass(true);
            registerPushService();
        }
        setOpenNfcDispatch(true);
        if (EncryptionSwitch.isEnabled()) {
            new Object() {};
            fingerPrintController = FinFingerPrintController.getInstance();
            FinFingerPrintController.getInstance().sendBroadCast();
        }
        if (WalletSPHelper.getServiceDialogState()) {
            DialogUtils.showServiceOpenDialog(this);
        }
        // onStart and onStop call into userGuideManager, so this must run before the first
        // onStart.
        userGuideManager = new UserGuideManager();

    }

    /**
     * Handles a newly delivered intent carrying an NFC tag. Nothing happens without a tag or when
     * this activity is not in TagCardManager's allowed list. NfcIntentHandler gets the intent
     * first if it can handle it; otherwise the tag is wrapped and passed to TagDetectionManager,
     * whose callback reports the detected card.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TagCardManager.pageId = "";
        TagCardManager instance = TagCardManager.Holder.INSTANCE2;
        final Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
        if (tag != null) {
            String simpleName = getClass().getSimpleName();
            if (instance.allowedActivities.contains(simpleName)) {
                NfcIntentHandler.getInstance();
                if (NfcIntentHandler.canHandle(intent)) {
                    NfcIntentHandler.getInstance().handle(WalletIndexActivity.this, intent);
                } else {
                    final TagWrapper ts = new TagWrapper(tag);
                    TagCardDetectCallback cardDetectionCallback =
                            new TagCardDetectCallback(instance, WalletIndexActivity.this, tag);
                    TagDetectionManager tagDetectionManager = new TagDetectionManager();
                    tagDetectionManager.detect(ts, cardDetectionCallback);
                }
            }
        }
    }

    /**
     * Runs on a background thread. The listener is assigned before register so the registration
     * result reaches it.
     */
    private void registerPushService() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public final void run() {
                PushManager.getInstance().listener = new PushRegisterListener();
                PushManager.getInstance().register();
            }
        });
    }

    @Override
    public final void onInitData(NfcXBaseActivity.InitData initData) {
        if (!TextUtils.isEmpty(initData.cplc)) {
            EventBus.getDefault().post(new NameEvent(initData.cplc));
        }
    }

    /**
     * The first call creates and initialises WalletMainManager with the current tab and launch
     * extras; later calls only ask it to request tab info again.
     */
    private void setupTabs() {
        if (mainController == null) {
            mainController = new WalletMainManager(this, bottomTabLayout, curTabIndex, tabType, quickStart);
            mainController.init();
        } else {
            mainController.requestTabInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables tab clicks and marks the screen as resumed, which onNetworkChanged checks.
        bottomTabLayout.setDisabledClick(false);
        resumed = true;
        // Refreshes tabs only after a pause or stop, so the first resume after onReady does not
        // request them twice.
        if (needRefresh) {
            needRefresh = false;
            setupTabs();
        }
        if (!hasStartedBusService) {
            hasStartedBusService = true;
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BusOperaterService centerService = BusServiceLocator.getInstance().getService(AppUtil.getAppContext());
                    if (centerService != null) {
                        centerService.attach(WalletIndexActivity.this.getActivity());
                    }
                }
            }, 1000L);
        }
        // Fetches a token quietly when the app does not count the user as logged in but checkLogin
        // reports an account.
        if (!AccountUtils.isLoggedIn() && AccountUtils.checkLogin(AppUtil.getAppContext())) {
            AccountUtils.requestTokenQuietly(AppUtil.getAppContext());
        }
        RedDotManager.getInstance().update();
        // Queues a WalletIndexDelayJob on every resume.
        WalletIndexDelayJob workerJob = new WalletIndexDelayJob();
        JobManager.Companion companion = JobManager.Companion;
        companion.enqueueSingleThread(new Job[]{workerJob});
        CardTypeNotifier notifier = new CardTypeNotifier();
        // Posted through the decor view so the clipboard check runs later on the main thread, not
        // inside onResume itself.
        getWindow().getDecorView().post(new ClipboardShareCodeCheck(notifier, this));
    }

    @Override
    public void onPause() {
        super.onPause();
        needRefresh = true;
        resumed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        userGuideManager.startMonitor(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        needRefresh = true;
        userGuideManager.stopMonitor();
    }

    /**
     * Unregisters this activity and mainController from EventBus and clears mainController's
     * context so it no longer refers to the destroyed activity. It also resets the splash flag and
     * releases red-dot and network-engine resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        PermissionConfig.setSplashShowing(false);
        if (mainController != null) {
            EventBus.getDefault().unregister(mainController);
            mainController.context = null;
        }
        RedDotManager.getInstance().unregister(StatisticLoader.getPageId(this.getClass().getSimpleName()));
        ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("netengine").release();
    }


    /**
     * Acts only on a successful login. It clears the saved register day and registers push again
     * so the push id is sent for the new account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSuccess(AccountLoginEvent eventLogin) {
        if (eventLogin.success) {
            //更新推送注册id到服务端时间
            LogUtil.w("LoginSuccess" + AccountManager.AccountManagerHolder.instance.userName);
            SPreferenceCommonHelper.setRegisterIdDay("");
            //登录后向服务请求注册pushId
            registerPushService();
        }
    }

    /**
     * Opens the notification URL from a posted bundle through Navigator. Unlike onReady, it does
     * not treat http or https URLs differently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void push(BundleHolder bundleHolder) {
        if ((bundleHolder != null) && (bundleHolder.bundle != null)) {
            String url = bundleHolder.bundle.getString("notification_click_url");
            if (!TextUtils.isEmpty(url)) {
                Navigator.open(WalletIndexActivity.this, url);
            }
        }
    }

    /**
     * Asks for tab info again only when the network is up, the screen is resumed and the tab
     * manager exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (event != null && !event.isNoneNet() && resumed) {
            if (mainController != null) {
                mainController.requestTabInfo();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves curTabIndex, which onCreate reads back when the activity is recreated.
        outState.putInt("curTabIndex", curTabIndex);
    }

    /**
     * Exits only on a second press within 2000 ms. For example, presses at 10,000 ms and 11,500 ms
     * are 1,500 ms apart, so the app exits; presses at 10,000 ms and 13,000 ms are 3,000 ms apart,
     * so the toast shows again and the time is reset.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
            ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("netengine").release();
            AppBundleManager.getInstance();
            super.onBackPressed();
            if (exitToast != null) {
                exitToast.cancel();
            }
            JsBridgeManager.release();
        } else {
            String backText = getResources().getString(R.string.exit_app_tips);
            // Shows the finance exit text when the encryption switch is on, otherwise the normal
            // exit text. Duration 0 is Toast.LENGTH_SHORT.
            exitToast = Toast.makeText(this, EncryptionSwitch.isEnabled() ?
                    getResources().getString(R.string.exit_finance_app_tips) : backText, 0);
            exitToast.show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
}
