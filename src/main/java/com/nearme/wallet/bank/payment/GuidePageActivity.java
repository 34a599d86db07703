/*
 * Shows a guide screen whose title, body text, background image and two description rows are
 * picked from guideType, or from NFC support when guideType is empty. The open button leads into
 * the bank open check. If the user is not logged in, the button sets a static login-pending flag
 * and requests a token. EventBus subscribers for login results and bank card load events then
 * consume that flag to go on to the open check, close with a result, or route to guidPreUrl.
 * Outcomes reach the caller as result codes: 100, 101 or 207, 888 on back or failure, or a child
 * result forwarded for request 99.
 */
package com.nearme.wallet.bank.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.EncryptionSwitch;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.Router;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.GuidePageFinishEvent;
import com.nearme.wallet.account.LoadBankCardCallBackEvent;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.AttachState;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.openaccount.FlagHolder;
import com.nearme.wallet.nfc.ui.stagebehavior.AbsStageBehavior;
import com.nearme.wallet.nfc.ui.stagebehavior.StageBehaviorFactory;
import com.nearme.wallet.statistic.BankStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.wallet.widget.GuideDescItem;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuidePageActivity extends BankBaseActivity {

    private static final String TAG = GuidePageActivity.class.getSimpleName();
    /**
     * Filled by injection in onCreate; recognized values are guidePay, guideCodePay, guideAccount
     * and guideBankCard, which select the content, statistic ids, pageId and open-check stage.
     */
    protected String guideType;
    private TextView titleText;
    private TextView contextText;
    private NearButton openButton;
    private ImageView backgroundImage;
    /**
     * Used only after a login finishes through a bank card load event: "/main/cardPackageList"
     * re-enters the open check, while any other non-empty value is navigated to.
     */
    protected String guidPreUrl;
    private NearToolbar toolbar;
    /**
     * Sent as the "from" value of exposure statistics.
     */
    protected String bizId = "";

    /**
     * Static, so the flag outlives this instance while the login screen is in front; it is cleared
     * on destroy, on login cancel or failure, when login success opens the check, and when a bank
     * card load event arrives.
     */
    private static volatile boolean loginPending = false;

    private ScrollView scrollView;
    private GuideDescItem firstItem;
    private GuideDescItem secondItem;

    /**
     * The flag and both accessors are static, so other code can read or set it without an instance
     * of this activity.
     */
    public static boolean isLoginPending() {
        return loginPending;
    }

    public static void markLoginPending() {
        loginPending = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide_page);
        // Must run before guideType is read below, because injection is what fills guideType,
        // bizId and guidPreUrl.
        ARouter.getInstance().inject(this);
        toolbar = (NearToolbar) Views.findViewById(GuidePageActivity.this, R.id.action_bar);
        titleText = (TextView) Views.findViewById(this, R.id.tv_title);
        contextText = (TextView) Views.findViewById(this, R.id.tv_context);
        openButton = (NearButton) Views.findViewById(this, R.id.btn_open);
        backgroundImage = (ImageView) Views.findViewById(this, R.id.iv_bg);
        scrollView = (ScrollView) findViewById(R.id.scroll_guide);
        firstItem = (GuideDescItem) findViewById(R.id.guide_item1);
        secondItem = (GuideDescItem) findViewById(R.id.guide_item2);

        scrollView.setVerticalFadingEdgeEnabled(true);
        scrollView.setFadingEdgeLength(ScreenUtils.dpToPx(this, 100.0F));


        // Defaults match the pay guide; branches that need another image or no icons overwrite
        // these ids, using 0 where nothing is shown.
        int firstIconId = R.drawable.icon_pay_splash;
        int secondIconId = R.drawable.icon_pay_bus;
        int imageBackgroundId = R.drawable.guide_pay;

        // A non-empty but unrecognized guideType leaves these strings empty and the ids at 0, so
        // the page shows no text or images while both rows stay visible.
        String title = "";
        String context = "";
        String firstDesc = "";
        String firstSubDesc = "";
        String secondDesc = "";
        String secondSubDesc = "";
        if (!TextUtils.isEmpty(guideType)) {
            if ("guidePay".equals(guideType)) {
                // The title resource is a format string filled with the phone brand.
                title = String.format(getResources().getString(R.string.brand_pay_title), BrandUtils.getPhoneBrand(AppUtil.getAppContext()));
                context = getResources().getString(R.string.brand_pay_first_guide_context);
                firstDesc = getString(R.string.bank_guide_pay_desc);
                firstSubDesc = getString(R.string.bank_guide_pay_sub_desc);
                secondDesc = getString(R.string.bank_guide_pay_desc1);
                secondSubDesc = getString(R.string.bank_guide_pay_sub_desc1);
            } else if ("guideCodePay".equals(guideType)) {
                title = String.format(getResources().getString(com.nearme.wallet.R.string.guide_code_pay), BrandUtils.getPhoneBrand(AppUtil.getAppContext()));
                context = getResources().getString(R.string.cup_qrcode_open_result);
                imageBackgroundId = R.drawable.guide_code_pay;
                // Both rows are hidden for the code-pay guide, so the empty texts set on them
                // later are never seen.
                firstItem.setVisibility(View.GONE);
                secondItem.setVisibility(View.GONE);
                firstDesc = "";
                firstSubDesc = "";
                secondDesc = "";
                secondSubDesc = "";
                firstIconId = 0;
                secondIconId = 0;
            } else if ("guideAccount".equals(guideType)) {
                title = getResources().getString(R.string.account_title);
                context = getResources().getString(com.nearme.wallet.R.string.acount_context_new);
                imageBackgroundId = R.drawable.guide_account;
                firstIconId = R.drawable.icon_account_finance;
                secondIconId = R.drawable.icon_account_access;
                firstDesc = getString(R.string.bank_guide_account_desc);
                firstSubDesc = getString(R.string.bank_guide_account_sub_desc);
                secondDesc = getString(R.string.bank_guide_account_desc1);
                secondSubDesc = getString(R.string.bank_guide_account_sub_desc1);
            } else if ("guideBankCard".equals(guideType)) {
                // Same rows as guidePay, but the body text is also formatted with the phone brand.
                title = String.format(getResources().getString(R.string.brand_pay_title), BrandUtils.getPhoneBrand(AppUtil.getAppContext()));
                context = String.format(getResources().getString(R.string.brand_pay_context), BrandUtils.getPhoneBrand(AppUtil.getAppContext()));
                firstDesc = getString(R.string.bank_guide_pay_desc);
                firstSubDesc = getString(R.string.bank_guide_pay_sub_desc);
                secondDesc = getString(R.string.bank_guide_pay_desc1);
                secondSubDesc = getString(R.string.bank_guide_pay_sub_desc1);
            } else {
                imageBackgroundId = 0;
                firstIconId = 0;
                secondIconId = 0;
            }
        } else {
            // With no guideType, NFC support picks between the pay guide content and the code-pay
            // guide content.
            if (NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
                title = String.format(getResources().getString(R.string.brand_pay_title), BrandUtils.getPhoneBrand(AppUtil.getAppContext()));
                context = getResources().getString(R.string.brand_pay_first_guide_context);
                firstDesc = getString(R.string.bank_guide_pay_desc);
                firstSubDesc = getString(R.string.bank_guide_pay_sub_desc);
                secondDesc = getString(R.string.bank_guide_pay_desc1);
                secondSubDesc = getString(R.string.bank_guide_pay_sub_desc1);
            } else {
                title = String.format(getResources().getString(com.nearme.wallet.R.string.guide_code_pay), BrandUtils.getPhoneBrand(AppUtil.getAppContext()));
                context = getResources().getString(R.string.cup_qrcode_open_result);
                imageBackgroundId = R.drawable.guide_code_pay;
                firstItem.setVisibility(View.GONE);
                secondItem.setVisibility(View.GONE);
                firstDesc = "";
                firstSubDesc = "";
                secondDesc = "";
                secondSubDesc = "";
                firstIconId = 0;
                secondIconId = 0;
            }

        }
        // Clears the activity's own title; the heading the user sees is the one set on titleText.
        setTitle("");
        titleText.setText(title);
        // Lets body text longer than the view scroll inside the TextView.
        contextText.setMovementMethod(ScrollingMovementMethod.getInstance());
        contextText.setText(context);
        backgroundImage.setImageResource(imageBackgroundId);
        firstItem.setImageDrawable(firstIconId);
        firstItem.setTopText(firstDesc);
        firstItem.setBottomText(firstSubDesc);

        secondItem.setImageDrawable(secondIconId);
        secondItem.setTopText(secondDesc);
        secondItem.setBottomText(secondSubDesc);

        openButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The pending flag is set before the token request so the login handlers know the
                // login began from this button. The click is reported here only when already
                // logged in; after a login it is reported from loginSuccess, and only when
                // EncryptionSwitch is enabled.
                if (!AccountUtils.checkLogin(AppUtil.getAppContext())) {
                    markLoginPending();
                    AccountUtils.requestToken(GuidePageActivity.this);
                } else {
                    openAccountCheck();
                    reportOpenClick();
                }
            }
        });


        initToolbar();
        // Must be registered for the login and card-load callbacks to arrive; onDestroy
        // unregisters it.
        registerEventBus();

        // guideBankCard and unrecognized types send no exposure event.
        if ("guidePay".equals(guideType)) {
            HashMap<String, String> map = Maps.newHashMap();
            map.put("from", bizId);
            BankStatisticManager.getInstance().onPageExposure("902000", "10000", TAG, map);
        } else if ("guideCodePay".equals(guideType)) {
            HashMap<String, String> map = Maps.newHashMap();
            map.put("from", bizId);
            BankStatisticManager.getInstance().onPageExposure("902000", "10001", TAG, map);
        } else if ("guideAccount".equals(guideType)) {
            HashMap<String, String> map = Maps.newHashMap();
            map.put("from", bizId);
            BankStatisticManager.getInstance().onPageExposure("909000", "40000", TAG, map);
        }


    }

    /**
     * The account guide opens stage 1 without waiting for a result. Every other type opens stage 2
     * with request 99, whose result onActivityResult copies into this activity's result.
     */
    final void openAccountCheck() {
        if (!TextUtils.isEmpty(guideType) && "guideAccount".equals(guideType)) {
            Navigator.navigate(this, "/bank/opencheck?stage=1");
        } else {
            Navigator.navigate(this, "/bank/opencheck?stage=2",
                    new Bundle(), 99);
        }
    }

    /**
     * Routes the toolbar's navigation icon through onBackPressed, so it reports the back click and
     * returns 888 like the system back key.
     */
    private void initToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean autoVisit() {
        return false;
    }

    /**
     * Uses the same id pairs as the exposure events in onCreate; other guide types report nothing.
     */
    final void reportOpenClick() {
        if ("guidePay".equals(guideType)) {
            BankStatisticManager.getInstance().onStateViewClick("902000", "10000", "view2", "立即开通");
        } else if ("guideCodePay".equals(guideType)) {
            BankStatisticManager.getInstance().onStateViewClick("902000", "10001", "view2", "立即开通");
        } else if ("guideAccount".equals(guideType)) {
            BankStatisticManager.getInstance().onStateViewClick("909000", "40000", "view2", "立即开通");
        }
    }

    /**
     * Page ids match the statistic ids used for each guide type; any other type falls back to the
     * base class.
     */
    @Override
    public String pageId() {
        if ("guidePay".equals(guideType)) {
            return "10000";
        } else if ("guideCodePay".equals(guideType)) {
            return "10001";
        } else if ("guideAccount".equals(guideType)) {
            return "40000";
        } else {
            return super.pageId();
        }
    }

    @Override
    public void onBackPressed() {

        if ("guidePay".equals(guideType)) {
            BankStatisticManager.getInstance().onStateViewClick("902000", "10000", "view1", "返回");
        } else if ("guideCodePay".equals(guideType)) {
            BankStatisticManager.getInstance().onStateViewClick("902000", "10001", "view1", "返回");
        } else if ("guideAccount".equals(guideType)) {
            BankStatisticManager.getInstance().onStateViewClick("909000", "40000", "view1", "返回");
        }
        // 888 tells the caller the guide was left without opening anything;
        // JudgeHasBankCardActivity finishes itself when it gets 888 for request 100.
        setResult(888);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the toolbar navigation listener on every resume, in addition to the call in
        // onCreate.
        initToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        // The flag is static, so clearing it here keeps a later instance from acting on a login
        // begun from this one.
        loginPending = false;
    }

    /**
     * Loading is hidden for every event, even when no login is pending. Work happens only while
     * the flag is set, for example after loginSuccess showed loading with EncryptionSwitch off.
     * The flag is cleared first, so a second event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBankCardDataCallBack(LoadBankCardCallBackEvent event) {
        hideLoading();

        if (event != null && loginPending) {

            loginPending = false;

            // This path does not send the open-click statistic.
            if ("/main/cardPackageList".equals(guidPreUrl)) {
                openAccountCheck();
            } else {
                if ("guidePay".equals(guideType)) {
                    // If the current stage's behavior is eligible, the page stays open and waits
                    // for the stage-2 open check to return through request 99. Otherwise it closes
                    // with 207.
                    if (StageBehaviorFactory.createBehavior(AbsStageBehavior.getCurrentStage()).isEligible()) {
                        Navigator.navigate(this, "/bank/opencheck?stage=2",
                                new Bundle(), 99);
                        return;
                    }
                    setResult(207);
                    finish();
                } else {
                    // An empty guidPreUrl ends the flow here, leaving the guide open.
                    if (!TextUtils.isEmpty(guidPreUrl)) {
                        Bundle bundle = new Bundle();
                        // The target is told it was reached from the guide page.
                        // JudgeHasBankCardActivity reads this extra and then goes straight to the
                        // open check.
                        bundle.putString("guidPreUrl", "/bank/guidepage");
                        // Only the pay-code route is started for request 99, so only its result is
                        // forwarded as this page's result.
                        if ("/bank/paycode".equals(guidPreUrl)) {
                            Router.navigate(GuidePageActivity.this, guidPreUrl, bundle, 99);
                        } else {
                            Router.navigate(GuidePageActivity.this, guidPreUrl, bundle);
                        }

                    }
                }
            }
        }
    }

    /**
     * With EncryptionSwitch enabled, the open check starts right away. Otherwise the flag stays
     * set and loading is shown until a LoadBankCardCallBackEvent consumes the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(AccountLoginEvent event) {
        if ((event != null) && event.success) {
            if (loginPending) {
                if (EncryptionSwitch.isEnabled()) {
                    loginPending = false;
                    openAccountCheck();
                    reportOpenClick();
                } else {
                    showLoading();
                }
            }
        }
    }

    /**
     * Subscribes to the same event type as loginSuccess, so each AccountLoginEvent reaches both
     * methods. This one acts only on cancel or fail, dropping the pending login and any loading
     * indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginCancel(AccountLoginEvent event) {
        if (event != null && (event.cancel || event.fail)) {
            loginPending = false;
            hideLoading();
        }
    }

    /**
     * JudgeHasBankCardActivity posts this event when it finds a qualifying card, which closes any
     * open guide page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishGuidePage(GuidePageFinishEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Closes with 100 when the account was opened and 888 otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOpenAccountFinishEvent(FlagHolder holder) {
        LogUtil.d(TAG, holder.enabled ? "openAccountSuccess" : "openAccountFail");
        setResult(holder.enabled ?
                100 :
                888);
        finish();
    }

    /**
     * Closes with 101 when enabled and 888 otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCupAuthFinishEvent(AttachState state) {
        LogUtil.d(TAG, state.enabled ? "authSuccess" : "authFail");
        setResult(state.enabled ?
                101 :
                888);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the child's result code is forwarded, not its data, and this page does not finish.
        // For example, a stage-2 check returning 888 sets 888 here, but the guide stays open.
        if (99 == requestCode) {
            setResult(resultCode);
        }
    }
}
