/*
 * Runs the wallet settings screen. onCreate finds each row, wires the switch and click handlers,
 * and applies the EncryptionSwitch-specific layout. onResume and network-restore events call
 * refreshSwitchStates, which re-reads stored preferences and device features and re-requests
 * account status. Account state arrives asynchronously: requestKeyStatus's callback sets
 * hasRealName and hasPayPsw and shows or hides rows, and onClick then picks pages from those
 * flags. EventBus events drive the upgrade row and the static needRefresh flag. Finger-pay
 * enabling returns through onActivityResult under request code 666.
 */
package com.nearme.wallet.bank.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.finance.FinFingerPrintController;
import com.nearme.finance.FinanceHelper;
import com.nearme.finance.FingerprintCompatHelper;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.autoswitch.AutoCards;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.event.BankHintPlaceholder;
import com.nearme.wallet.bank.helper.UserAuthHelper;
import com.nearme.wallet.bank.net.KeyRequest;
import com.nearme.wallet.bank.net.PSWHasSetRequest;
import com.nearme.wallet.bank.transaction.PswHasSetTransaction;
import com.nearme.wallet.common.hepler.AppInfoUtil;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.domain.req.KeyReqVo;
import com.nearme.wallet.domain.rsp.KeyRspVo;
import com.nearme.wallet.event.CountEvent;
import com.nearme.wallet.event.PositionEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.open.quickstart.QuickStartHelper;
import com.nearme.wallet.soter.SoterBiometricManager;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.update.UpgradeMonitorService;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.RelativeItemLayout;
import com.nearme.wallet.widget.SingleSwitcherItemLayout;
import com.nearme.wallet.widget.SwitcherItemLayout;
import com.nearme.widget.RedDotView;
import com.nearme.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletSettingActivity extends BaseActivityEx implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the pageName value of the page-exposure statistic sent at
     * the end of onCreate.
     */
    static final String TAG = WalletSettingActivity.class.getSimpleName();
    /**
     * Static, so every instance of this activity shares it, and onEvent can set it from outside.
     * When it is true, the next refreshSwitchStates offers the fingerprint entry dialog if a
     * fingerprint is enrolled. Each refresh resets it to false afterwards.
     */
    public static boolean needRefresh = false;
    /**
     * Filled by ARouter injection from the Intent's "from" extra. It is null when the extra is
     * absent, and the exposure statistic then sends an empty string instead.
     */
    String from;

    private RelativeItemLayout authNameItem;                      //实名认证
    private RelativeItemLayout debugEntryItem;                    //测试入口
    private RelativeItemLayout bankCardItem;                      //银行卡
    private RelativeItemLayout payPasswordItem;                   //支付密码管理
    RelativeItemLayout functionItem;                              //服务设置
    private RelativeItemLayout safeSettingItem;                   //安全中心
    SwitcherItemLayout fingerSettingSwitcher;                     //指纹支付设置
    private SwitcherItemLayout notifySettingSwitcher;    //交易通知设置
    private RelativeItemLayout logoutItem;                        //退出登录

    private RelativeLayout updateLayout;
    private TextView versionCodeView;
    private TextView hadUpgradeView;
    private TextView hadNoUpgradeView;
    private NearCircleProgressBar loadingBar;

    private RedDotView redDotView;

    private View underPayPswDivider;

    /**
     * Only the key-query response sets this. Until that reply arrives it stays false, so a click
     * on the real-name or password row takes the not-yet-done path.
     */
    private boolean hasRealName = false;

    /**
     * Set with hasRealName by the same response. onClick uses it to pick the password page and the
     * isPassword query value for the real-name entry page.
     */
    private boolean hasPayPsw = false;
    /**
     * Time of the last accepted click in onClick, in milliseconds. Starting at 0 means the first
     * click always clears the 500 ms gate.
     */
    private long lastClickTime = 0;

    private ConstraintLayout oneClickRepairLayout;
    private ConstraintLayout autoSwitchLayout;
    private TextView switchLabelView;
    private TextView switchStatusView;

    /**
     * Dialog helper from the wallet.quickstart package, a different class from the open.quickstart
     * QuickStartHelper that the rest of the file calls statically. Its isShowing check keeps a
     * second confirmation dialog from stacking on an open one.
     */
    com.nearme.wallet.quickstart.QuickStartHelper quickStartDialogHelper = new com.nearme.wallet.quickstart.QuickStartHelper(this);
    SwitcherItemLayout expandQrSwitcher;
    private LinearLayout authNameLayout, quickStartLayout, logoutLayout;
    SwitcherItemLayout payPswSwitcher;
    SingleSwitcherItemLayout quickStartSwitcher;
    SingleSwitcherItemLayout autoOpenSwitcher;

    /**
     * Main-looper handler used only to post and cancel feedbackRunnable for the long-press log
     * upload on the version row.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * True from a CountEvent until the next PositionEvent. While it is set, refreshUpgradeView
     * shows the spinner and leaves the version row disabled.
     */
    private boolean upgrading = false;
    /**
     * Loaded from the stored upgrade state in onCreate and rewritten by hideUpgradeLoading.
     * refreshUpgradeView reads it to choose between the two status labels.
     */
    private boolean hasUpgrade;

    /**
     * Runs once per instance. All views are looked up before any listener or async request can
     * touch them, so callbacks that arrive later always find non-null fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine, true);
        // Must run before the exposure statistic at the end of onCreate reads `from`. Otherwise
        // that value would always be null there.
        ARouter.getInstance().inject(this);
        // Subscribes the @Subscribe handlers below (network, login, BankHintPlaceholder,
        // CountEvent, PositionEvent). onDestroy undoes this with unRegisterEventBus.
        registerEventBus();

        // Syncs the stored quick-start state before quickStartSwitcher reads
        // QuickStartHelper.isQuickStartEnabled further down.
        QuickStartHelper.syncQuickStartSwitcher();
        NearToolbar toolbar = (NearToolbar) findViewById(R.id.action_bar);
        oneClickRepairLayout = findViewById(R.id.cl_one_click_repair);
        autoSwitchLayout = findViewById(R.id.cl_auto_switch);
        switchLabelView = findViewById(R.id.tv_switch_label);
        switchStatusView = findViewById(R.id.tv_switch_isenable);
        ScrollView scrollView = findViewById(R.id.listView_toolbar_options);
        setToolbarDiver(scrollView);
        // The null check lets a layout without divider_line pass. The divider is hidden only for
        // theme type two.
        if (ThemeManager.isThemeTypeTwo() && findViewById(R.id.divider_line) != null) {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");

        authNameLayout = (LinearLayout) Views.findViewById(this, R.id.auth_name_ll);
        authNameItem = (RelativeItemLayout) Views.findViewById(this, R.id.item_name_authentification);
        debugEntryItem = (RelativeItemLayout) Views.findViewById(this, R.id.debug_entry);
        bankCardItem = (RelativeItemLayout) Views.findViewById(this, R.id.item_bankcard);
        payPasswordItem = (RelativeItemLayout) Views.findViewById(this, R.id.item_pay_password);
        functionItem = (RelativeItemLayout) Views.findViewById(this, R.id.item_function_item);
        safeSettingItem = (RelativeItemLayout) Views.findViewById(this, R.id.safe_setting);
        fingerSettingSwitcher = (SwitcherItemLayout) Views.findViewById(this, R.id.finger_setting);
        notifySettingSwitcher = (SwitcherItemLayout) Views.findViewById(this, R.id.notify_setting);
        logoutItem = (RelativeItemLayout) Views.findViewById(this, R.id.item_logout);
        // Only the visible label depends on EncryptionSwitch. The logout click handler always
        // records the logout_wallet_pay_account string in its statistic.
        if (EncryptionSwitch.isEnabled()) {
            logoutItem.setTextLeft(getString(R.string.logout_finance_account));
        } else {
            logoutItem.setTextLeft(getString(R.string.logout_wallet_pay_account));
        }
        logoutLayout = (LinearLayout) Views.findViewById(this, R.id.li_logout);
        payPswSwitcher = (SwitcherItemLayout) Views.findViewById(this, R.id.silPayPsw);
        quickStartLayout = (LinearLayout) Views.findViewById(this, R.id.quick_start_ll);
        quickStartSwitcher = (SingleSwitcherItemLayout) Views.findViewById(this, R.id.silQuickStart);
        autoOpenSwitcher = (SingleSwitcherItemLayout) Views.findViewById(this, R.id.silAutoOpenSwitch);
        expandQrSwitcher = (SwitcherItemLayout) Views.findViewById(this, R.id.silExpandQr);
        underPayPswDivider = Views.findViewById(this, R.id.under_pay_password_divider);
        // These rows share this activity's onClick. safeSettingItem is wired only later, by
        // PswHasSetCallback, and only when the password-set query answers true.
        authNameItem.setOnClickListener(this);
        bankCardItem.setOnClickListener(this);
        payPasswordItem.setOnClickListener(this);
        functionItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
        oneClickRepairLayout.setOnClickListener(this);
        autoSwitchLayout.setOnClickListener(this);
        updateLayout = (RelativeLayout) Views.findViewById(this, R.id.li_update);
        versionCodeView = (TextView) Views.findViewById(this, R.id.tv_version_code);
        versionCodeView.setText(AppInfoUtil.getVersionTag(this));
        hadUpgradeView = (TextView) Views.findViewById(this, R.id.tv_had_upgrade);
        hadNoUpgradeView = (TextView) Views.findViewById(this, R.id.tv_had_no_upgrade);
        loadingBar = (NearCircleProgressBar) Views.findViewById(this, R.id.colorLoading);
        redDotView = (RedDotView) Views.findViewById(this, R.id.rv_version_update);

        // The debug page row is hidden on every build.
        Views.findViewById(this, R.id.debug_page).setVisibility(View.GONE);

//渲染指纹支付的开启开关
        payPswSwitcher.setChecked(
                WalletPrefs.isFingerFeatureEnabled()
                        && FingerprintHelper.getInstance(this).isEnrolled());

        // The tap never flips the switch directly. Turning it off waits for the dialog's positive
        // button, and turning it on waits for onActivityResult with result code 300, so the view
        // only changes once the action completes.
        payPswSwitcher.setOnSwitcherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                String v_id = getString(R.string.finger_pay);
                Map<String, String> vMap = new HashMap<String, String>();
                vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                // A checked switch means finger pay is on, so this branch asks for confirmation
                // before turning it off.
                if (payPswSwitcher.getChecked()) {
                    AlertDialog dialog = new AlertDialog.AlertDialogBuilder(
                            WalletSettingActivity.this).setTitle(R.string.colse_finger_pay_detail)
                            .setNegativeButton(com.nearme.wallet.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface paramAnonymousDialogInterface,
                                                            int paramAnonymousInt) {
                                            paramAnonymousDialogInterface.dismiss();
                                        }
                                    })
                            .setPositiveButton(R.string.shit_off,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface paramAnonymousDialogInterface,
                                                            int paramAnonymousInt) {
                                            // Clears the stored feature flag and sets the
                                            // beyond-max-times flag, as onActivityResult does for
                                            // results 301 and 302. It then releases the biometric
                                            // manager.
                                            paramAnonymousDialogInterface.dismiss();
                                            payPswSwitcher.setChecked(false);
                                            WalletPrefs.setFingerFeatureEnabled(false);
                                            WalletSPHelper.setIsFingerVerifyBeyondMaxTimes(true);
                                            SoterBiometricManager.release();
                                        }
                                    }).setCancelable(false).create();
                    dialog.show();
                    // Recorded when the dialog opens, not when it is confirmed. A later Cancel
                    // still leaves a 1-to-0 statistic behind.
                    vMap.put("from", "1");
                    vMap.put("to", "0");
                    AppStatisticManager.getInstance().onStateViewClick(
                            "1010", "view3", vMap);

                } else { //打开指纹
                    boolean isEnroll = FingerprintHelper
                            .getInstance(AppUtil.getAppContext())
                            .isEnrolled();
                    // With a fingerprint enrolled, the PIN check page opens under request code
                    // 666. needRefresh is cleared so the refresh on return does not also pop the
                    // entry dialog.
                    if (isEnroll) {
                        needRefresh = false;
                        SoterBiometricManager.release();
                        WalletPaySettingActivity
                                .startSettingForResult(WalletSettingActivity.this, 666);
                        WalletSPHelper.updateJudgeOpenFingerFeatureTimestamp();
                    } else {
                        // With no fingerprint enrolled, the entry dialog gets the same request
                        // code 666, so onActivityResult handles whatever result reaches this
                        // activity under that code.
                        FingerPayHelper.getInstance()
                                .showFingerEntryDialog(WalletSettingActivity.this, 666, 0);
                    }
                    vMap.put("from", "0");
                    vMap.put("to", "1");
                    AppStatisticManager.getInstance().onStateViewClick(
                            "1010", "view3", vMap);
                }
            }
        });


        // Reads the state synced at the top of onCreate.
        quickStartSwitcher.setChecked(QuickStartHelper.isQuickStartEnabled(this));
        // When BrandUtils.isOP is false, the stored flag is applied at once. For the isOP branch
        // it is applied only when the switch changes.
        if (!BrandUtils.isOP(this)) {
            QuickStartHelper.setQuickStartFlag();
        }

        if (SPreferenceCommonHelper.isSupportAutoOpenNFCServiceSwitch()) {
            autoOpenSwitcher.setVisibility(View.VISIBLE);
        } else {
            autoOpenSwitcher.setVisibility(View.GONE);
        }

        autoOpenSwitcher.setOnSwitcherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                // Flipping the view first makes getChecked below return the new value. That value
                // is persisted and also decides the NFC check that follows.
                autoOpenSwitcher.setChecked(!autoOpenSwitcher.getChecked());
                SPreferenceCommonHelper
                        .setUserAgreeAutoOpenNFCServiceSwitch(autoOpenSwitcher.getChecked());
                //如果是开的，要尝试开启nfc开关
                if (autoOpenSwitcher.getChecked() && NfcSettingHelper.isNfcDisabled()) {
                    NfcSettingHelper.isNfcOpenSwitchOn();
                }
            }
        });
        // Restores the saved choice after the listener is set. The same NFC check then runs on
        // every onCreate, not only on a tap.
        autoOpenSwitcher.setChecked(SPreferenceCommonHelper.isUserAgreeAutoOpenNFCServiceSwitch());
        if (autoOpenSwitcher.getChecked() && NfcSettingHelper.isNfcDisabled()) {
            NfcSettingHelper.isNfcOpenSwitchOn();
        }

        // Quick start keeps a stored string: "0" or "1" means off and "2" means on. Any other
        // stored value makes a tap do nothing and record no statistic.
        quickStartSwitcher.setOnSwitcherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                String v_id = getString(R.string.double_tap_power_button_then_show_card);
                Map<String, String> vMap = new HashMap<String, String>();
                vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                // The isOP branch may show a confirmation dialog before turning on; the other
                // branch turns on directly.
                if (BrandUtils.isOP(WalletSettingActivity.this)) {
                    if ("0".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())
                            || "1".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())) {
                        LogUtil.w(TAG,
                                "one plus quick start:switcher is:"
                                        + WalletSPHelper.getQuickStartSwitcher());
                        // Without a bindable card, the tap returns with the switch still off and
                        // no statistic.
                        if (!CardDbHelper.hasBindableCard()) {
                            return;
                        } else {
                            LogUtil.w(TAG, "one plus quick start: has active card");
                            // Turns on directly when the user chose never-ask or the secure
                            // setting reads 1 (default 0 if unset). Example: never-ask false and
                            // setting 0 falls to the dialog path below.
                            if (WalletSPHelper.getQuickStartDialogNeverAsk() || 1 == Settings.Secure
                                    .getInt(AppUtil.getAppContext().getContentResolver(),
                                            "camera_double_tap_power_gesture_disabled",
                                            0)) {
                                LogUtil.w(TAG,
                                        "one plus quick start# never ask:"
                                                + WalletSPHelper.getQuickStartDialogNeverAsk()
                                                + "\n system switcher is:"
                                                + Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(),
                                                "camera_double_tap_power_gesture_disabled",
                                                0)
                                                + "\n set system switcher directly.");
                                quickStartSwitcher.setChecked(true);
                                // "2" is the on value; setQuickStartFlag then applies the newly
                                // stored state.
                                WalletSPHelper.setQuickStartSwitcher("2");
                                QuickStartHelper.setQuickStartFlag();
                                vMap.put("from", "0");
                                vMap.put("to", "1");
                                AppStatisticManager.getInstance().onStateViewClick(
                                        "1010", "view2", vMap);
                                return;
                            } else {
                                LogUtil.w(TAG,
                                        "one plus quick start# never ask:"
                                                + WalletSPHelper.getQuickStartDialogNeverAsk()
                                                + "\n system switcher is:"
                                                + Settings.Secure.getInt(AppUtil.getAppContext().getContentResolver(),
                                                "camera_double_tap_power_gesture_disabled",
                                                0)
                                                + "\n show dialog.");
                                // An open dialog blocks a second one. The switch turns on only
                                // through quickStartDialogCallback.onConfirm.
                                if (quickStartDialogHelper.isShowing()) {
                                    return;
                                } else {
                                    quickStartDialogHelper.show(quickStartDialogCallback)
                                            .show();
                                    vMap.put("from", "0");
                                    vMap.put("to", "1");
                                    AppStatisticManager.getInstance().onStateViewClick(
                                            "1010", "view2", vMap);
                                }
                            }
                        }
                    } else if ("2".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())) {
                        LogUtil.w(TAG, "one plus quick start:switcher is:"
                                + WalletSPHelper.getQuickStartSwitcher()
                                + "\n set system switcher directly.");
                        quickStartSwitcher.setChecked(false);
                        WalletSPHelper.setQuickStartSwitcher("1");
                        QuickStartHelper.setQuickStartFlag();
                        vMap.put("from", "1");
                        vMap.put("to", "0");
                        AppStatisticManager.getInstance().onStateViewClick(
                                "1010", "view2", vMap);
                    }
                } else {
                    // Same stored-string states as above, but turning on goes straight through
                    // without a dialog.
                    if ("0".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())
                            || "1".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())) {
                        if (!CardDbHelper.hasBindableCard()) {
                            return;
                        }

                        quickStartSwitcher.setChecked(true);
                        // This log call and the one in the turn-off branch pass a single argument,
                        // unlike the TAG-first calls elsewhere.
                        LogUtil.w("setQuickStartFlag :  stat 6");
                        WalletSPHelper.setQuickStartSwitcher("2");
                        QuickStartHelper.setQuickStartFlag();
                        vMap.put("from", "0");
                        vMap.put("to", "1");
                        AppStatisticManager.getInstance().onStateViewClick(
                                "1010", "view2", vMap);
                    } else if ("2".equalsIgnoreCase(WalletSPHelper.getQuickStartSwitcher())) {
                        quickStartSwitcher.setChecked(false);
                        LogUtil.w("setQuickStartFlag :  stat 7");
                        WalletSPHelper.setQuickStartSwitcher("1");
                        QuickStartHelper.setQuickStartFlag();
                        vMap.put("from", "1");
                        vMap.put("to", "0");
                        AppStatisticManager.getInstance().onStateViewClick(
                                "1010", "view2", vMap);
                    }
                }

            }
        });

//Expanded QR code
        expandQrSwitcher.setOnSwitcherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                // Stored "2" means expanded, matching the isOpen check in refreshSwitchStates.
                // Tapping a checked switch stores "1" and unchecks it; tapping an unchecked one
                // stores "2" and checks it.
                if (expandQrSwitcher.getChecked()) {
                    WalletSPHelper.setExpandQrSwitcher("1");
                } else {
                    WalletSPHelper.setExpandQrSwitcher("2");
                }
                expandQrSwitcher.setChecked(!expandQrSwitcher.getChecked());
            }
        });
        //register red dot
        String pageId = StatisticLoader.getPageId(functionItem.getContext().getClass().getSimpleName());
        // Any update pushed for "viewId_service_manager" on this page binds to the
        // service-settings row's dot. onClick posts a message with that id after opening the page.
        RedDotManager.getInstance().register(pageId, "viewId_service_manager",
                new RedDotListener() {
                    @Override
                    public void update(RedDotNode node) {
                        RedDotViewBinder.bind(functionItem.getRedDotView(), node);
                    }
                });

        // In this mode the version row is hidden and the notify switch is shown. The finance
        // fingerprint switch may appear, a password-set query decides the security row, and the
        // service-settings row is hidden.
        if (EncryptionSwitch.isEnabled()) {
            updateLayout.setVisibility(View.GONE);
            notifySettingSwitcher.setVisibility(View.VISIBLE);
            notifySettingSwitcher.setOnSwitcherClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles first, so the isNotifyEnabled check below reads the state after the
                    // change when it picks the from/to values.
                    FinanceHelper.toggleNotify();
                    Map<String, String> vMap = new HashMap<>();
                    String v_id = getString(R.string.notify_setting);
                    vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                    if (FinanceHelper.isNotifyEnabled()) {
                        vMap.put("from", "1");
                        vMap.put("to", "0");
                    } else {
                        vMap.put("from", "0");
                        vMap.put("to", "1");
                    }
                    AppStatisticManager.getInstance().onStateViewClick(
                            "1010", "view4", vMap);
                }
            });
            Views.findViewById(this, R.id.real_line).setVisibility(View.GONE);
            Views.findViewById(this, R.id.notify_line).setVisibility(View.GONE);
            //判断是否支持指纹
            boolean isSupport = FinFingerPrintController.getInstance().isHardwareSupport();
            // The finance fingerprint switch appears only when the hardware supports it and
            // isOuterPhone is true. Otherwise it keeps the layout's visibility and has no
            // listener.
            if (isSupport && BrandUtils.isOuterPhone(AppUtil.getAppContext())) {
                fingerSettingSwitcher.setVisibility(View.VISIBLE);
                LogUtil.w(TAG, "FinFingerPrint=========" + FinFingerPrintController.getInstance().isOpenFP());
                fingerSettingSwitcher.setChecked(FinFingerPrintController.getInstance().isOpenFP());
                fingerSettingSwitcher.setOnSwitcherClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String v_id = getString(R.string.finger_setting);
                        Map<String, String> vMap = new HashMap<String, String>();
                        vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                        if (FinFingerPrintController.getInstance().isOpenFP()) {
                            // Stored under the user id hash, so the on/off choice is kept per
                            // account.
                            SPreferenceCommonHelper.setBoolean(AccountUtils.getUserIdHash(), false);//保存未开启
                            fingerSettingSwitcher.setChecked(false);
                            vMap.put("from", "1");
                            vMap.put("to", "0");
                            AppStatisticManager.getInstance().onStateViewClick(
                                    "1010", "view3", vMap);
                        } else {//未开启指纹
                            //判断本机是否有指纹
                            boolean hasFingerprints = FinFingerPrintController.getInstance().hasFingerprints();
                            if (hasFingerprints) {
                                // The callback is registered before showVerifyFingerPrintDialog
                                // opens the dialog below, so the first result is not lost.
                                FinFingerPrintController.getInstance().authenticateFingerPrint(new FingerprintCompatHelper.AuthCallback() {
                                    @Override
                                    public void onError(int errMsgId, CharSequence errString) {
                                        // Error code 5 on isHuaweiPhone devices returns without
                                        // dismissing the dialog. Code 5 elsewhere dismisses
                                        // without a toast, and any other code shows errString and
                                        // then dismisses.
                                        if (FinFingerPrintController.getInstance().isHuaweiPhone() && errMsgId == 5) {
                                            return;
                                        }
                                        if (errMsgId == 5) {
                                        } else {
                                            ToastUtil.getInstance(WalletSettingActivity.this).showToast(errString.toString(), Toast.LENGTH_SHORT);
                                        }
                                        FinFingerPrintController.getInstance().dismissDialog();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Only a successful scan stores true and checks the
                                        // switch. The toast confirms it and the dialog closes.
                                        SPreferenceCommonHelper.setBoolean(AccountUtils.getUserIdHash(), true);//保存已开启
                                        fingerSettingSwitcher.setChecked(true);
                                        ToastUtil.getInstance(WalletSettingActivity.this).showToast(
                                                getResources().getString(R.string.finance_finger_already_open), Toast.LENGTH_SHORT);
                                        FinFingerPrintController.getInstance().dismissDialog();

                                    }

                                    @Override
                                    public void onFailed() {
                                        // A non-matching finger only shakes the dialog, leaving it
                                        // open for another try.
                                        FinFingerPrintController.getInstance().shakeAnimation();
                                    }
                                });
                                FinFingerPrintController.getInstance().showVerifyFingerPrintDialog(WalletSettingActivity.this, true);
                            } else {
                                // With no fingerprints on the device, the open-fingerprint dialog
                                // is shown and the switch stays unchecked.
                                FinFingerPrintController.getInstance().showOpenFingerPrintDialog(WalletSettingActivity.this);
                            }
                            // Both branches record 0-to-1 when the tap starts, whatever the
                            // dialog's outcome.
                            vMap.put("from", "0");
                            vMap.put("to", "1");
                            AppStatisticManager.getInstance().onStateViewClick(
                                    "1010", "view3", vMap);
                        }
                    }
                });
            }
            //判断是否设置交易密码
            RequestDispatcher.getInstance(AppUtil.getAppContext())
                    .execute(new PswHasSetTransaction(new PSWHasSetRequest()),
                            new PswHasSetCallback());
            // The row is hidden in this mode, but its red-dot registration above has already run.
            functionItem.setVisibility(View.GONE);
        }

        LogUtil.w(TAG, "doCheckUpgrade----------->" + WalletSPHelper.getMineUpgradeState());
        // Seeds hasUpgrade from the stored state. refreshUpgradeView then wires the version row
        // and picks its labels.
        if (WalletSPHelper.getMineUpgradeState()) {
            hasUpgrade = true;
        } else {
            hasUpgrade = false;
        }
        refreshUpgradeView();

        // Clears any true left in the static flag from an earlier instance or event, so the first
        // onResume does not open the fingerprint entry dialog.
        needRefresh = false;

        Map<String, String> vMap = new HashMap<String, String>(2);
        // A null `from` (extra missing) is sent as an empty string.
        vMap.put("from", from != null ? from : "");
        vMap.put("pageName", TAG);
        AppStatisticManager.getInstance()
                .onAppPageExposure("1010", vMap);
    }

    /**
     * Sets the auto-switch status text and may also force the auto-switch flag off.
     */
    private void updateAutoSwitchLabel() {
        // Re-looks the view up if it is still null.
        if (switchStatusView == null) {
            switchStatusView = findViewById(R.id.tv_switch_isenable);
        }
        AutoCards autoCardInfo = AutoSwitchHelper.getAutoCards();
        // Example: stored uhash "A" with current ssoId hash "B" shows off and disables auto
        // switch. An empty current hash skips this branch and falls through to the stored flag.
        if (autoCardInfo != null && !TextUtils.equals(AccountUtils.getSsoIdHash(), autoCardInfo.getUhash()) &&
                !TextUtils.isEmpty(AccountUtils.getSsoIdHash())) {
            // 切卡信息属于其他账号时显示关闭
            switchStatusView.setText(getResources().getString(R.string.auto_switch_off));
            AutoSwitchHelper.setAutoEnabled(false);
        } else if (AutoSwitchHelper.isAutoEnabled()) {
            switchStatusView.setText(getResources().getString(R.string.auto_switch_on));
        } else {
            switchStatusView.setText(getResources().getString(R.string.auto_switch_off));
        }
    }

    /**
     * Decides which quick-start, repair and auto-switch entries are visible from device support
     * and stored prefs.
     */
    private void refreshEntryVisibility() {
        boolean isSupportLiveCard = QuickStartHelper.isSwipeCardSupported(this);
        boolean isNfcKeyEnabled = DeviceFeatures.Holder.INSTANCE.isFeatureEnabled();
        boolean autoSwitchEnabled = WalletPrefs.isAutoSwitchEnabled();
        boolean showEntry = WalletSPHelper.getShowAutoSwitchTab();
        updateAutoSwitchLabel();

        if (EncryptionSwitch.isEnabled()) {
            quickStartLayout.setVisibility(View.GONE);
        } else {
            // The quick-start block shows if any one of the three features is present, but never
            // when EncryptionSwitch is on.
            quickStartLayout.setVisibility((isNfcKeyEnabled || isSupportLiveCard || autoSwitchEnabled) ? View.VISIBLE : View.GONE);
        }
        oneClickRepairLayout.setVisibility(isNfcKeyEnabled ? View.VISIBLE : View.GONE);
        // Auto switch needs both the feature pref and the NFC key feature. When the entry is
        // hidden, the stored flag is forced off so it cannot stay on with no visible control.
        autoSwitchLayout.setVisibility(autoSwitchEnabled && isNfcKeyEnabled ? View.VISIBLE : View.GONE);
        if (!(autoSwitchEnabled && isNfcKeyEnabled)) {
            AutoSwitchHelper.setAutoEnabled(false);
        }
        switchLabelView.setVisibility(showEntry && isNfcKeyEnabled ? View.VISIBLE : View.GONE);
        quickStartSwitcher.setVisibility(isSupportLiveCard ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds switch and row state from storage. onResume and a restored network connection both
     * call it, so every value it sets must be recomputable at any time.
     */
    private void refreshSwitchStates() {
        QuickStartHelper.syncQuickStartSwitcher();

        if (!BrandUtils.isOP(this)) {
            QuickStartHelper.setQuickStartFlag();
        }

        quickStartSwitcher.setChecked(QuickStartHelper.isQuickStartEnabled(this));
        refreshEntryVisibility();
        refreshEntryVisibility();

        // Logged in: two async requests, whose callbacks later adjust the real-name, password,
        // logout and finger-pay rows. Logged out: those rows are hidden.
        if (AccountUtils.isLoggedIn()) {
            UserAuthHelper.requestAuthStatus();
            requestKeyStatus();
        } else {
            logoutLayout.setVisibility(View.GONE);
            payPasswordItem.setVisibility(View.GONE);
            payPswSwitcher.setVisibility(View.GONE);
            underPayPswDivider.setVisibility(View.GONE);
        }

        // Runs after the logged-out branch. With EncryptionSwitch off, the password row and its
        // divider end up visible even when logged out.
        authNameLayout.setVisibility(View.VISIBLE);

        if(!EncryptionSwitch.isEnabled()){
            payPasswordItem.setVisibility(View.VISIBLE);
            underPayPswDivider.setVisibility(View.VISIBLE);
        }

        // The flag set by onEvent(BankHintPlaceholder) offers the fingerprint entry dialog here,
        // under request code 666, only if a fingerprint is enrolled.
        if (needRefresh) {
            boolean isEnroll = FingerprintHelper
                    .getInstance(AppUtil.getAppContext())
                    .isEnrolled();
            if (isEnroll) {
                FingerPayHelper.getInstance()
                        .showFingerEntryDialog(WalletSettingActivity.this, 666, 0);
            }
        }
        // Cleared on every refresh, so the prompt appears at most once per event.
        needRefresh = false;

        notifySettingSwitcher.setChecked(FinanceHelper.isNotifyEnabled());

        // 设置扩展码开关
        expandQrSwitcher.setVisibility(
                CardDbHelper.hasActiveCard() ? View.VISIBLE : View.GONE);
        boolean isOpen = "2"
                .equals(WalletSPHelper.getExpandQrSwitcher());
        expandQrSwitcher.setChecked(isOpen);

        // Re-reads finger pay on each refresh, so a change made on another screen, or a lost
        // enrollment, shows here.
        payPswSwitcher.setChecked(
                WalletPrefs.isFingerFeatureEnabled()
                        && FingerprintHelper.getInstance(this).isEnrolled());

    }

    @Override
    public void onResume() {
        // Each return to the screen reloads the switches and re-requests account status.
        super.onResume();
        refreshSwitchStates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Refreshes only when the event reports a connection. A null event or a no-network event
        // is ignored.
        if (event != null && !event.isNoneNet()) {
            refreshSwitchStates();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSuccess(AccountLoginEvent event) {
        // A successful login re-fetches both statuses. A failed login changes nothing.
        if (event.success) {
            UserAuthHelper.requestAuthStatus();
            requestKeyStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BankHintPlaceholder event) {
        // Only sets the flag. The dialog appears on the next refreshSwitchStates, normally the
        // next onResume.
        needRefresh = true;
    }

    /**
     * Asks for two keys: has.real.name under type "realname" and has.pay.pwd under type "pin".
     * keyCallback matches the same key strings in the reply.
     */
    private void requestKeyStatus() {
        KeyReqVo reqVo = new KeyReqVo();
        // Initial capacity 0; the list grows as the two descriptors are added.
        List<KeyReqVo.KeyDescriptor> list = new ArrayList<KeyReqVo.KeyDescriptor>(0);
        //实名
        KeyReqVo.KeyDescriptor realNameProperty = new KeyReqVo.KeyDescriptor();
        List<String> realNamekeys = new ArrayList<>();
        realNamekeys.add("has.real.name");
        realNameProperty.setKeys(realNamekeys);
        realNameProperty.setKeyType("realname");
        list.add(realNameProperty);

        //支付密码
        KeyReqVo.KeyDescriptor payPwdProperty = new KeyReqVo.KeyDescriptor();
        List<String> payPwdkeys = new ArrayList<>();
        payPwdkeys.add("has.pay.pwd");
        payPwdProperty.setKeys(payPwdkeys);
        payPwdProperty.setKeyType("pin");
        list.add(payPwdProperty);

        reqVo.setKeyDescriptors(list);
        KeyRequest request = new KeyRequest(reqVo);
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(request, keyCallback);
    }

    /**
     * Turns the key reply into the hasRealName and hasPayPsw flags and the row visibilities. Keys
     * in the result map other than the two requested are ignored.
     */
    private UiTransactionListener<KeyRspVo> keyCallback =
            new UiTransactionListener<KeyRspVo>() {
                @Override
                public void onTransactionSuccessUI(int what, int eventCode, Object request,
                                                   KeyRspVo rsp) {
                    // A null response or result changes nothing, so rows keep whatever
                    // refreshSwitchStates set.
                    if (rsp != null && rsp.getResult() != null) {
                        Map<String, Object> keyList = rsp.getResult();
                        for (Map.Entry<String, Object> entry : keyList.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            // Skips empty keys and null values. Present values must be Boolean,
                            // since they are cast directly.
                            if (!TextUtils.isEmpty(key) && value != null) {
                                if ("has.real.name".equals(key)) {
                                    hasRealName = (boolean) value;
                                    authNameLayout.setVisibility(View.VISIBLE);
                                    if (hasRealName) {
                                        authNameItem.setTextRight(
                                                getResources().getString(R.string.had_real_name));
                                    } else {
                                        authNameItem.setTextRight(
                                                getResources().getString(R.string.goto_real_name));
                                    }
                                } else if ("has.pay.pwd".equals(key)) {
                                    hasPayPsw = (boolean) value;
                                    // With EncryptionSwitch on, the password row and divider are
                                    // hidden whatever the reply says.
                                    if (!EncryptionSwitch.isEnabled()) {
                                        payPasswordItem.setVisibility(View.VISIBLE);
                                        underPayPswDivider.setVisibility(View.VISIBLE);
                                    } else {
                                        payPasswordItem.setVisibility(View.GONE);
                                        underPayPswDivider.setVisibility(View.GONE);
                                    }
                                    // Without a pay password, the logout block and the finger-pay
                                    // switch are hidden, since finger pay needs a password.
                                    if (!hasPayPsw) {
                                        logoutLayout.setVisibility(View.GONE);
                                        payPswSwitcher.setVisibility(View.GONE);
                                    } else {
                                        if (EncryptionSwitch.isEnabled()) {
                                            logoutLayout.setVisibility(View.GONE);
                                        } else {
                                            logoutLayout.setVisibility(View.VISIBLE);
                                        }
                                        // The finger-pay switch shows only when getShowFingerPay,
                                        // the fingerprint isAvailable check and
                                        // EncryptionSwitch-off all hold. Example: password set and
                                        // show flag true but isAvailable false leaves it hidden.
                                        if (WalletSPHelper.getShowFingerPay()){
                                            if (FingerprintHelper.getInstance(AppUtil.getAppContext()).isAvailable()&& !EncryptionSwitch.isEnabled()) {
                                                payPswSwitcher.setVisibility(View.VISIBLE);
                                            } else {
                                                payPswSwitcher.setVisibility(View.GONE);
                                            }
                                        }else {
                                            payPswSwitcher.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onTransactionFailedUI(int what, int eventCode, Object request,
                                                  Object msg) {
                    // Failure only logs, so the rows keep their last state.
                    super.onTransactionFailedUI(what, eventCode, request, msg);
                    LogUtil.w(TAG, "onTransactionFailedUI :" + msg);
                }
            };

    @Override
    public void onClick(View v) {
        // Debounce: a click within 500 ms of the last accepted one is dropped. Example: accepted
        // at 1000 ms, a click at 1400 ms is ignored (400 ≤ 500), and one at 1600 ms passes.
        long clickTime = Calendar.getInstance().getTimeInMillis();
        String v_id = "";
        Map<String, String> vMap = new HashMap<String, String>();

        if ((clickTime - lastClickTime) > 500) {
            lastClickTime = clickTime;
        } else {
            return;
        }

        switch (v.getId()) {
            // Logged in: opens the info page if already verified, else the entry page with
            // isPassword=1 or 0 from hasPayPsw. Logged out: starts login. The statistic is sent in
            // both cases.
            case R.id.item_name_authentification: //实名认证
                v_id = getString(R.string.rela_name_authentification);
                if (AccountUtils.isLoggedIn()) {
                    if (hasRealName) { //已实名认证
                        Navigator.navigate(AppUtil.getAppContext(),
                                WalletH5Urls.realnameAuthInfoUrl);
                    } else { //未实名认证
                        if (hasPayPsw) {
                            Navigator.navigate(AppUtil.getAppContext(),
                                    WalletH5Urls.realnameAuthEntryUrl + "&isPassword=1");
                        } else {
                            Navigator.navigate(AppUtil.getAppContext(),
                                    WalletH5Urls.realnameAuthEntryUrl + "&isPassword=0");
                        }
                    }
                } else {
                    AccountUtils.requestToken(this);
                }
                vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                AppStatisticManager.getInstance().onStateViewClick(
                        "1010",
                        "view1", vMap);
                break;
            case R.id.debug_page:
                Navigator.navigate(this, "/debug/index");
                break;
            case R.id.item_bankcard: //银行卡
                Navigator.navigate(this, "/bank/bankcard");
                StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7011, "002");
                break;
            case R.id.item_pay_password: //支付密码管理
                // With a password set, opens the management page. Otherwise opens the password
                // entry page, adding isRealname=1 or 0 from hasRealName.
                if (hasPayPsw) { //支付密码管理页
                    Navigator.navigate(AppUtil.getAppContext(), WalletH5Urls.paymentManageUrl);
                } else { //支付密码设置页
                    if (hasRealName) {
                        Navigator.navigate(AppUtil.getAppContext(),
                                WalletH5Urls.paymentPasswordEntryUrl + "&isRealname=1");
                    } else {
                        Navigator.navigate(AppUtil.getAppContext(),
                                WalletH5Urls.paymentPasswordEntryUrl + "&isRealname=0");
                    }
                }
                v_id = getString(R.string.pay_password_setting);
                vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                AppStatisticManager.getInstance().onStateViewClick(
                        "1010",
                        "view4", vMap);
                break;
            case R.id.safe_setting:
                // Opens the same management URL as the password row.
                Navigator.navigate(this, WalletH5Urls.paymentManageUrl);
                break;
            case R.id.item_function_item:
                Navigator.navigate(this, "/main/functionItem");
                v_id = getString(R.string.function_item);
                vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                AppStatisticManager.getInstance().onStateViewClick(
                        "1010",
                        "view9", vMap);
                // Posts a message for the service-manager red dot after opening the page.
                RedDotManager.getInstance()
                        .postMessage(new RedDotMessage("viewId_service_manager"));
                break;
            case R.id.item_logout: //退出登录
                // The recorded label is the wallet-pay string even when the row shows the finance
                // label.
                Navigator.navigate(this, WalletH5Urls.unsubscribeUrl);
                v_id = getString(R.string.logout_wallet_pay_account);
                vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                AppStatisticManager.getInstance().onStateViewClick(
                        "1010",
                        "view7", vMap);
                break;
            case R.id.cl_one_click_repair:
                Navigator.navigate(this, "/nfc/autorepair/repair");
                // This statistic uses a four-argument form, unlike the map-based calls of the
                // other rows.
                AppStatisticManager.getInstance().onStateViewClick("905000",
                        "1010",
                        "1001",
                        "");
                break;
            case R.id.cl_auto_switch:
                // Logged out: autoSwitchAccountListener is added to the shared LoginHandler before
                // login starts. The page opens from that callback only on success.
                if (!AccountUtils.isLoggedIn()) {
                    LoginHandler loginHandler = LoginHandler.getInstance();
                    loginHandler.addResultCallback(autoSwitchAccountListener);
                    AccountUtils.requestToken(this, loginHandler);
                } else {
                    Navigator.navigate(this, "/nfc/cardsetting/cardAutoSwitch/new");
                    v_id = getString(R.string.card_auto_switch);
                    vMap.put(StatisticManager.K_VIEW_NAME, v_id);
                    AppStatisticManager.getInstance().onStateViewClick("1010",
                            "view8",
                            vMap);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the auto-switch page after a login started from that row succeeds. onDestroy removes
     * it from the singleton LoginHandler.
     */
    LoginHandler.ResultCallback autoSwitchAccountListener = new LoginHandler.ResultCallback() {
        @Override
        public void onResult(boolean isSuccess) {
            if (isSuccess) {
                Navigator.navigate(WalletSettingActivity.this, "/nfc/cardsetting/cardAutoSwitch/new");
            }
        }
    };

    /**
     * onConfirm stores the never-ask choice and turns quick start on, as the direct path does.
     * onCancel leaves the switch off and the stored value unchanged.
     */
    com.nearme.wallet.quickstart.QuickStartHelper.QuickStartCallback quickStartDialogCallback = new com.nearme.wallet.quickstart.QuickStartHelper.QuickStartCallback() {

        @Override
        public void onConfirm(boolean b) {
            WalletSPHelper.setQuickStartDialogNeverAsk(b);
            quickStartSwitcher.setChecked(true);
            WalletSPHelper.setQuickStartSwitcher("2");
            QuickStartHelper.setQuickStartFlag();
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code both finger-pay entry paths pass.
        if (requestCode == 666) {
            switch (resultCode) {
                // 300 enables finger pay, clears the beyond-max flag, saves the enrolled
                // fingerprints and checks the switch. 301 and 302 do the reverse. Any other result
                // code leaves prefs and switch unchanged.
                case 300:
                    LogUtil.d("verify pin success for finger feature");
                    WalletPrefs.setFingerFeatureEnabled(true);
                    WalletSPHelper.setIsFingerVerifyBeyondMaxTimes(false);
                    FingerPayHelper.getInstance().saveFingerprints();
                    payPswSwitcher.setChecked(true);
                    break;
                case 301:
                case 302:
                    LogUtil.d("verify pin failed for finger feature");
                    WalletPrefs.setFingerFeatureEnabled(false);
                    WalletSPHelper.setIsFingerVerifyBeyondMaxTimes(true);
                    FingerPayHelper.getInstance().clearFingerprints();
                    payPswSwitcher.setChecked(false);
                    break;
            }
        }
    }

    /**
     * Sends the log files of the last 3 days and shows a toast. The long-press handler on the
     * version row posts it.
     */
    private Runnable feedbackRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.w(TAG, "upload last 3 days log files");
            LogUtil.sendLastDaysLog(3);
            ToastUtil.getInstance(WalletSettingActivity.this)
                    .showToast("已反馈成功", Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onDestroy() {
        // Removes the callback before nulling the field, so the singleton LoginHandler stops
        // holding a listener that targets this activity.
        LoginHandler.getInstance().removeResultCallback(autoSwitchAccountListener);
        autoSwitchAccountListener = null;
        unRegisterEventBus();
        // Unregisters the red-dot page by this class's page id, the same id the registrations
        // derive from their view's context class.
        RedDotManager
                .getInstance()
                .unregister(StatisticLoader.getPageId(getClass().getSimpleName()));
        super.onDestroy();
    }

    /**
     * Called from onCreate and from each upgrade event. Every call re-sets the click and touch
     * listeners and registers the upgrade red dot again.
     */
    private void refreshUpgradeView() {
        updateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Starts a manual upgrade check, passing a "DownloadAPK" folder under the app's
                // external files directory.
                UpgradeMonitorService.startManualCheck(WalletSettingActivity.this,
                        AppUtil.getAppContext().getExternalFilesDir(null) + "/DownloadAPK");
                AppStatisticManager.getInstance().onStateViewClick(
                        "6000",
                        "view6",
                        getResources().getString(R.string.version_code));
                //防连点，立即置灰button
                updateLayout.setEnabled(false);
            }
        });

        // 长按5秒上传日志
        updateLayout.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener press start time. A new instance of the listener comes with each
            // refreshUpgradeView call.
            private long downTime;

            private int timeoutMillis = 5000;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Example: a press at 0 ms posts the upload for 5000 ms. Release at 3000 ms
                    // cancels it; release at 6000 ms finds it already run. ACTION_CANCEL always
                    // cancels.
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        // Removing first keeps a repeated ACTION_DOWN from queuing a second
                        // upload.
                        uiHandler.removeCallbacks(feedbackRunnable);
                        uiHandler.postDelayed(feedbackRunnable, timeoutMillis);
                        break;
                    case MotionEvent.ACTION_UP:
                        if ((System.currentTimeMillis() - downTime) < timeoutMillis) {
                            uiHandler.removeCallbacks(feedbackRunnable);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        uiHandler.removeCallbacks(feedbackRunnable);
                        break;
                    default:
                        break;
                }
                // Returns false so the event still reaches the click listener set above.
                return false;
            }
        });

        // hasUpgrade true and not upgrading shows the has-upgrade label. While upgrading, both
        // labels are hidden. Otherwise only the no-upgrade label shows.
        if (hasUpgrade && !upgrading) {
            hadUpgradeView.setVisibility(View.VISIBLE);
            hadNoUpgradeView.setVisibility(View.GONE);
        } else {
            if (upgrading) {
                hadNoUpgradeView.setVisibility(View.GONE);
            } else {
                hadNoUpgradeView.setVisibility(View.VISIBLE);
            }
            hadUpgradeView.setVisibility(View.GONE);
        }
        // The spinner shows only while upgrading. Clearing the flag re-enables the row that the
        // click handler disabled.
        if (upgrading) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            updateLayout.setEnabled(true);
            loadingBar.setVisibility(View.GONE);
        }

        // Registers the upgrade red dot under this page; applyUpgradeDot binds each update to
        // redDotView.
        String pageId = StatisticLoader.getPageId(updateLayout.getContext().getClass().getSimpleName());
        RedDotManager
                .getInstance()
                .register(pageId, "viewId_upgrade_001", this::applyUpgradeDot);
    }

    private void applyUpgradeDot(RedDotNode node) {
        RedDotViewBinder.bind(redDotView, node);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUpgradeLoading(CountEvent event) {
        // A CountEvent starts the loading state; it ends only when a PositionEvent arrives.
        upgrading = true;
        refreshUpgradeView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideUpgradeLoading(PositionEvent event) {
        // Position 0 stores and shows that an upgrade exists, and position 1 stores that none
        // exists. Any other position just stops loading and keeps hasUpgrade.
        if (event.position == 0) {
            WalletSPHelper.saveMineUpgradeState(true);
            upgrading = false;
            hasUpgrade = true;
        } else if (event.position == 1) {
            WalletSPHelper.saveMineUpgradeState(false);
            upgrading = false;
            hasUpgrade = false;
        } else {
            upgrading = false;
        }
        refreshUpgradeView();
    }

    @Override
    public boolean autoVisit() {
        return false;
    }

    /**
     * Answers the password-set query sent in EncryptionSwitch mode. Only a true result shows the
     * security row and makes it clickable.
     */
    final class PswHasSetCallback extends UiTransactionListener<Boolean> {

        @Override
        public void onTransactionSuccessUI(int what, int eventCode, Object request,
                                           Boolean result) {
            // A false result leaves the row as the layout declares it, with no click listener.
            if (result) {
                safeSettingItem.setVisibility(View.VISIBLE);
                safeSettingItem.setOnClickListener(WalletSettingActivity.this);
            }
        }

        @Override
        public void onTransactionFailedUI(int what, int eventCode, Object request,
                                          Object result) {
            // Failure only defers to the base listener, so the security row stays unchanged.
            super.onTransactionFailedUI(what, eventCode, request, result);
        }
    }
}
