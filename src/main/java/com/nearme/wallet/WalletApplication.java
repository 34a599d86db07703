/*
 * Sets up the process at start: environment, logging, account agent, push, statistics, theme,
 * notification channel, the web JS bridge and per-process WebView storage. Account registration,
 * module initializers, OUID, push and theme run only in the main process. Red dots, statistics,
 * the channel, the NFC service name, the JS bridge and the WebView suffix run in every process.
 * Module start hooks go through a CompositeAppInitializer that also holds this class, whose own
 * hook is empty. As a Configuration.Provider it supplies WorkManager's configuration.
 */
package com.nearme.wallet;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Build;
import android.webkit.WebView;

import androidx.work.Configuration;

import com.fenrenia.oaps.api.AppLauncher;
import com.jalrovik.envswitch.EnvConfig;
import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.openid.sdk.HeytapIDSDK;
import com.heytap.opnearmesdk.OPNearMeAccountAgentWrapper;
import com.heytap.opnearmesdk.PackageUtils;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentWrapper;
import com.nearme.ComponentManager;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.init.AppInitializer;
import com.nearme.init.CompositeAppInitializer;
import com.nearme.instant.router.Instant;
import com.nearme.loan.LoanApplication;
import com.nearme.network.util.NetworkConfig;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.platform.PlatformManager;
import com.nearme.reddot.RedDotManager;
import com.nearme.rn.init.ReactNativeUtil;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.NotificationChannels;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.callback.CallbackGroup;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.eid.util.interfaces.EidOperateService;
import com.nearme.wallet.nfc.CardService;
import com.nearme.wallet.open.cp.WalletQuickStartFlagContentProvider;
import com.nearme.wallet.open.quickstart.QuickStartHelper;
import com.nearme.wallet.openid.OpenIdManager;
import com.nearme.wallet.push.PushEventHandler;
import com.nearme.wallet.push.PushManager;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.userguide.UserGuideManager;
import com.nearme.wallet.utils.OuidHelper;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.web.js.JSCommondMethod;
import com.nearme.wallet.web.js.JSInterfaceMethod;
import com.nearme.wallet.web.js.JSMetroMapMethod;
import com.nearme.wallet.web.js.RechargeNativeMethod;
import com.nearme.webview.jsbridge.JsBridge;
import com.nearme.webview.jsbridge.JsBridgeConfig;
import com.nearme.webview.jsbridge.JsMethodTable;
import com.nearme.webview.support.BridgeHolder;
import com.nearme.webview.support.WhiteListManager;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.common.constants.IEnvConstant;

import java.util.Map;

public class WalletApplication extends BaseApplication implements Configuration.Provider, AppInitializer {

    /**
     * Wall-clock ms set just after super.onCreate; it is 0 until then.
     */
    public static long startTime = 0L;

    /**
     * Assigned only in the main process and stays null in others.
     */
    private CompositeAppInitializer moduleRegistry;

    @Override
    public void onCreate() {
        // These three calls come before super.onCreate, so the environment, the log component and
        // the network ComponentManager are set before BaseApplication's own startup.
        EnvConfig.init(this);
        PlatformManager.getInstance(this).getServiceComponent("log");
        NetworkConfig.componentManager = ComponentManager.getInstance(this);

        super.onCreate();
        startTime = System.currentTimeMillis();
        // The stored CTA pass flag goes into AppUtil before it is read; while it is not passed,
        // the user guide runs in new-hand mode.
        AppUtil.setCtaStatus(WalletSPHelper.getCtaPass());
        UserGuideManager.setNewHandMode(!AppUtil.isCtaPass());
        LogUtil.init("Wallet");
        ReactNativeUtil.init(this);
        DarkModeUtil.forbidDarkMode();

        final boolean mainProcess = AppUtil.isMainProcess(this);
        if (mainProcess) {
            moduleRegistry = new CompositeAppInitializer();
            // WalletAppLifecycle is added, and the registry is given to the eid service as a
            // listener, only when the device feature is enabled and that service exists.
            // LoanApplication and this instance are always added before onAppCreate is called on
            // the registry.
            if (DeviceFeatures.Holder.INSTANCE.isFeatureEnabled()) {
                moduleRegistry.addInitializer(new WalletAppLifecycle());
                EidOperateService eidOperateService = BusServiceLocator.getInstance().getEidService(AppUtil.getAppContext());
                if (eidOperateService != null) {
                    eidOperateService.registerListener(moduleRegistry);
                }
            }
            moduleRegistry.addInitializer(new LoanApplication());
            moduleRegistry.addInitializer(this);
            moduleRegistry.onAppCreate(this);

            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker().callbacks);

            AppLauncher.setChannelInfo(OapsConfig.getOapsKey(), OapsConfig.getOapsSecret());
            // With EncryptionSwitch on, RM or OO brands get AccountAgentWrapper. Other brands that
            // are OP with a package version code of at least AccountUtils.REQUEST_TIMEOUT get the
            // OPNearMe wrapper plus a quick-start switch sync, and the rest get the SDK wrapper.
            // With the switch off, isOP alone chooses between the OPNearMe wrapper (with sync) and
            // AccountAgentWrapper.
            if (EncryptionSwitch.isEnabled()) {
                if (!(BrandUtils.isRMBrand() || BrandUtils.isOOBrand())) {
                    // 3,不是RM和OO的场景
                    if (BrandUtils.isOP(this) && PackageUtils.getVersionCode(this) >= AccountUtils.REQUEST_TIMEOUT) {
                        //3.1,是OP品牌且OPNearMe版本满足要求
                        //用关联Nearme的OPNearMeSdk
                        AccountAgent.register(this, new OPNearMeAccountAgentWrapper());
                        QuickStartHelper.syncQuickStartSwitcher();
                    } else {
                        //3.2,不是OP品牌或OPNearMe版本不满足要求的场景
                        AccountAgent.register(this, new SDKAccountAgentWrapper(), null, new IEnvConstant() {
                            @Override
                            public int ENV() {
                                // Release builds report environment 0 and any other build 1; DEBUG
                                // always reports false.
                                return EnvConfig.isReleaseEnv() ? 0 : 1;
                            }

                            @Override
                            public boolean DEBUG() {
                                return false;
                            }
                        });
                    }
                } else {
                    // 2,是RM和OO手机的场景
                    AccountAgent.register(this, new AccountAgentWrapper());
                }
            } else {
                if (BrandUtils.isOP(this)) {
                    AccountAgent.register(this, new OPNearMeAccountAgentWrapper());
                    QuickStartHelper.syncQuickStartSwitcher();
                } else {
                    AccountAgent.register(this, new AccountAgentWrapper());
                }
            }
            // A logged-in account gets its token requested without UI; otherwise the account
            // manager is logged out.
            if (AccountUtils.checkLogin(this)) {
                AccountUtils.requestTokenQuietly(this);
            } else {
                AccountManager.Holder.INSTANCE.logout();
            }
            HeytapIDSDK.init(this);
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    OuidHelper.requestOuid(new OpenIdManager.OuidCallback() {
                        @Override
                        public void onOuidResult(String ouID) {
                            // The OUID goes to statistics only on Android 10 (API 29) or later,
                            // with EncryptionSwitch on and an outer phone; otherwise the result is
                            // dropped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && EncryptionSwitch.isEnabled() && BrandUtils.isOuterPhone(AppUtil.getAppContext())) {
                                // android 10.0
                                NearMeStatistics.setOpenId(AppUtil.getAppContext(), null, null, ouID);
                            }
                        }
                    });
                    // With EncryptionSwitch off, observers of the card-bag quick-start flag URI
                    // are notified of a change.
                    if(!EncryptionSwitch.isEnabled()) {
                        getContentResolver().notifyChange(WalletQuickStartFlagContentProvider.createContentUri(WalletQuickStartFlagContentProvider.cardBagFlag), null);
                    }
                }
            });
            // Startup statistic sent on the main thread one second after this point.
            ThreadUtils.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    AppStatisticManager.getInstance().onStat("800171", "7101");
                }
            }, 1000L);
            // init push sdk
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // The event handler is set before init, so it is in place when push starts.
                    PushManager.getInstance().handler = new PushEventHandler();
                    PushManager.getInstance().init();
                }
            });

            ThemeManager.init(this, R.style.Theme_NearX, R.style.Theme_NearX2, R.style.Theme_NearX3);
            CallbackGroup.getInstance(this).dispatch();
        }
        // From here on, the steps run in every process, not only the main one.
        RedDotManager.getInstance().update();
        StatisticManager.init(this);
        LogUtil.w("NotificationUtils", "initDefaultChannel@Before");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannels.createChannel(
                getString(com.nearme.lib.common.R.string.notificaiton_channel_name_default),
                "Wallet_channel_default",
                getString(com.nearme.lib.common.R.string.notificaiton_channel_name_default),
                notificationManager, true);
        LogUtil.w("NotificationUtils", "initDefaultChannel@After");
        NfcSettingHelper.setServiceClassName(CardService.class.getCanonicalName());
        //init jsbridge
        JsBridgeConfig bridge = BridgeHolder.bridge;
        // An existing holder bridge is reused; otherwise a new one named "common" is stored. In
        // both cases type is set to 1 before the four JS method objects are added.
        if (bridge == null) {
            bridge = new JsBridgeConfig();
            bridge.name = "common";
            BridgeHolder.bridge = bridge;
        }
        bridge.type = 1;
        bridge.addMethod(new JSCommondMethod());
        bridge.addMethod(new RechargeNativeMethod());
        bridge.addMethod(new JSInterfaceMethod());
        bridge.addMethod(new JSMetroMapMethod());
        JsBridge jsBridge = JsBridge.getInstance();
        // bind the generated $$Bind class of every registered js method
        if (bridge != null && bridge.methods.size() != 0) {
            for (int i = 0; i < bridge.methods.size(); i++) {
                if (JsBridge.finder != null) {
                    JsMethodTable methodTable = JsBridge.finder.find(bridge.getMethod(i));
                    if (methodTable != null) {
                        methodTable.bind();
                    } else {
                        LogUtil.i(jsBridge.tag, bridge.getMethod(i).getClass().getName() + "$$Bind is null");
                    }
                }
            }
        }

        WhiteListManager.init();
        Instant.setStatisticsProvider(new Instant.IStatisticsProvider() {
            @Override
            public void onStat(Map params) {
                AppStatisticManager.getInstance().onStat(params);
            }
        });
        // 多进程使用WebView时需设置不同的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            // Android 9 and later reject one WebView data directory shared by several processes,
            // so any process whose name differs from the package name gets its own suffix.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Runs last, after every other start step in this process.
        CtaDelayStarter.startWhenCtaPassed();
    }

    /** The app's own start work runs in onCreate; as a module of the registry it adds nothing. */
    @Override
    public void onAppCreate(Application application) {
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // Supplied on demand through Configuration.Provider; only the minimum log level, INFO, is
        // set on the builder.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.INFO)
                .build();
    }
}
