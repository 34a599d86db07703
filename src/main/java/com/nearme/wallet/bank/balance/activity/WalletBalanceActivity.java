/*
 * Shows the wallet balance page in two steps, each of which first obtains the CPLC through
 * GetCplcTask. The first step asks the server whether an account is open. If it is, the page
 * queries the balance, fills the list adapter with tabs and amount, and then requests public
 * notices for position "5". If it is not, the user is sent to the open check or to the guide page.
 * EventBus subscribers handle charge, withdraw and tag clicks, retries, network changes and events
 * that close the page. These handlers share state from the latest responses (openAccount,
 * needRefresh, balanceInfo, accountStatus, commentUrl and the tag 4 fields), and the bus stays
 * registered from onCreate until onDestroy.
 */
package com.nearme.wallet.bank.balance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.eventbus.JSFinishAllEvent;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.callback.GetCplcTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.GuidePageFinishEvent;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.request.NewWalletBalanceRequest;
import com.nearme.wallet.bank.balance.view.DebitAddDialogBuilder;
import com.nearme.wallet.bank.event.BalanceTagHolder;
import com.nearme.wallet.bank.event.BankCounterHolder;
import com.nearme.wallet.bank.event.PhoneHolder;
import com.nearme.wallet.bank.event.TotalCounterHolder;
import com.nearme.wallet.bank.helper.PayAttachJumpHelper;
import com.nearme.wallet.bank.openaccount.FlagHolder;
import com.nearme.wallet.bank.payment.BankCardListActivity;
import com.nearme.wallet.bank.payment.adapter.BalanceAdapter;
import com.nearme.wallet.bank.payment.net.BankAccountStatusRequest;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.CoinTreasureUrls;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.domain.rsp.BalanceInfoTagDTO;
import com.nearme.wallet.domain.rsp.BankAccountStatusRspVo;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.domain.rsp.QueryBalanceInfoEncRsp;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.main.operate.OperateActionController;
import com.nearme.wallet.notice.NoticeManager;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletBalanceActivity extends BaseActivityEx {

    /**
     * 账户状态:1-正常
     */
    private static String normalStatus = "1";

    /**
     * Filled by balanceCallback with the tabs and amount and by pageNoticeCallback with filtered
     * notices; onResume sets its showNotices flag.
     */
    private BalanceAdapter adapter;

    private ListView listView;

    /**
     * Shown with an error text when either request fails, and hidden on any successful response.
     */
    private NetStatusErrorView errorView;

    /**
     * Stays null until the first successful balance response, and chargeOrWithdraw shows a network
     * error toast while it is null.
     */
    private QueryBalanceInfoEncRsp balanceInfo;

    /**
     * When true, onResume and a regained network call queryBalance rather than queryAccountStatus;
     * it is set by the account status answer, tag 1 navigation and results for request code 100.
     */
    private boolean needRefresh = false;

    /**
     * Starts as "7001", is overwritten from the "extraFromPageId" extra and is reported as "from"
     * in the page exposure statistics.
     */
    String fromPageId = "7001";

    /**
     * When equal to "/bank/guidepage", an account that is not open is sent to the open check
     * instead of back to the guide page.
     */
    String guidePreUrl;

    /**
     * Both come from the latest balance response and together decide whether clicks are redirected
     * to commentUrl.
     */
    private String accountStatus;
    private String commentUrl;

    /**
     * These three are taken from the last tab numbered 4 in the balance response and passed to the
     * charge page and the upgrade URL.
     */
    private String actionType;
    private String notice;
    private String noticeTitle;
    /**
     * Both come from the balance response and are only read when tag 1 is handled.
     */
    private String bindPayStatus;
    private String virtualCardRefId;

    /**
     * 用户是否已开户  true:已开户 false:未开户
     */
    private boolean openAccount = false;

    /**
     * Handles the account status reply; on failure it hides the list and shows the load-failed
     * text if the network is available, otherwise the no-connection text with code 3.
     */
    UiTransactionListener<BankAccountStatusRspVo> accountStatusCallback = new UiTransactionListener<BankAccountStatusRspVo>() {
        @Override
        public void onTransactionFailedUI(int what, int stat, Object request, Object result) {
            listView.setVisibility(View.GONE);
            if (NetworkHelper.isNetworkAvailable(WalletBalanceActivity.this)) {
                errorView.setVisibility(View.VISIBLE);
                errorView.showError(getString(R.string.load_failed));
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.showError(3, getString(R.string.network_status_tips_no_connect));
            }
        }

        @Override
        public void onTransactionSuccessUI(int what, int stat, Object request, BankAccountStatusRspVo result) {
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            LogUtil.w("WalletBalanceActivity", "status-----:" + result);
            // A null answer leaves both views hidden and needRefresh unchanged, so a retry or a
            // regained network asks for the account status again.
            if (result == null || result.getOpenAccount() == null) {
                return;
            }
            // Set for both outcomes, so from here on onResume and a regained network refresh the
            // balance instead of the account status.
            needRefresh = true;
            if (result.getOpenAccount()) {
                openAccount = true;
                //开通成功，把引导页关闭
                EventBus.getDefault().post(new GuidePageFinishEvent());
                // The balance query is what makes the list visible; the operate dialog for biz
                // type "SMALL" is shown alongside it.
                queryBalance();
                OperateActionController.getInstance().curBizType = "SMALL";
                OperateActionController.getInstance().showActionDialog(WalletBalanceActivity.this, "SMALL");
            } else {
                openAccount = false;
                if (!TextUtils.isEmpty(guidePreUrl) && guidePreUrl.equals("/bank/guidepage")) {
                    // Started with request code 100, whose result onActivityResult handles.
                    Navigator.navigate(WalletBalanceActivity.this, "/bank/opencheck?stage=1", new Bundle(), 100);
                } else {
                    new Navigator.RouteBuilder().putString("guideType", "guideAccount").putString("bizId", "40010").start(WalletBalanceActivity.this, "/bank/guidepage");
                }
            }
        }
    };

    /**
     * Limits opening the about page to once per 3000 ms: clicks at 1000 ms and 3500 ms differ by
     * 2500, so the second opens nothing, while the click statistic is still sent each time.
     */
    private long lastAboutClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_balance, true);

        ARouter.getInstance();
        // Injection fills fromPageId and guidePreUrl from the intent before anything below reads
        // them.
        ARouter.getInstance().inject(this);

        // Subscribers must be registered before the first request so that retry and network events
        // raised afterwards reach this page.
        registerEventBus();

        if (getIntent().hasExtra("extraFromPageId")) {
            fromPageId = getIntent().getStringExtra("extraFromPageId");
        }

        NearToolbar toolbar = (NearToolbar) findViewById(R.id.action_bar);
        listView = (ListView) Views.findViewById(this, R.id.list_view);
        setToolbarDiver(listView);
        if ((ThemeManager.isThemeTypeTwo()) && findViewById(R.id.divider_line) != null) {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");
        errorView = (NetStatusErrorView) Views.findViewById(this, R.id.error_view);
        adapter = new BalanceAdapter(this);
        listView.setAdapter(adapter);
        // The list stays hidden until a balance query succeeds; an account status success keeps it
        // hidden.
        listView.setVisibility(View.GONE);

        queryAccountStatus();
    }

    /**
     * The CPLC callback builds the request and dispatches it, so the status reply always reaches
     * accountStatusCallback after the CPLC is known.
     */
    private void queryAccountStatus() {
        new GetCplcTask() {
            @Override
            public void onCplcResult(String cplc) {
                BankAccountStatusRequest balanceRequest = new BankAccountStatusRequest(cplc);
                RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(balanceRequest, accountStatusCallback);
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        if (openAccount) {
            queryBalance();
        } else {
            queryAccountStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Reacts only when a network is present and this activity is the current one, compared by
        // its simple class name.
        if (event != null && !event.isNoneNet() && TextUtils.equals(WalletBalanceActivity.class.getSimpleName(), BaseActivityEx.getCurrentActivity())) {
            if (!needRefresh) {
                queryAccountStatus();
            } else {
                queryBalance();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the balance after returning from pages this one launched, such as the guide
        // page, open check or tag 1 targets.
        if (needRefresh) {
            queryBalance();
        }
        // The exposure statistic is only sent once the account is known to be open.
        if (openAccount) {
            HashMap<String, String> results = Maps.newHashMap();
            results.put("from", fromPageId);
            results.put("pageName", "WalletBalanceActivity");
            AppStatisticManager.getInstance().onPageExposure("909000", "40010", results);
        }
        adapter.showNotices = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_balance_more, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass result.
        if (item.getItemId() == R.id.item_balance_about) {
            long nowTime = Calendar.getInstance().getTimeInMillis();
            if (nowTime - lastAboutClickTime > 3000) {
                lastAboutClickTime = nowTime;
                Intent intent = new Intent(this, WalletBanlanceAboutActivity.class);
                startActivity(intent);
            }
            AppStatisticManager.getInstance().onStateViewClick("909000", "40010", "view9", getResources().getString(R.string.walletbalance_about));
        } else if (item.getItemId() == android.R.id.home) {
            AppStatisticManager.getInstance().onStateViewClick("909000", "40010", "view1", getResources().getString(R.string.back));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void walletcharge(TotalCounterHolder totalCounterHolder) {
        //账户状态不为1，跳转到commentUrl的h5 否则直接跳到充值页面
        if (!TextUtils.isEmpty(accountStatus) && !accountStatus.equals(normalStatus) && !TextUtils.isEmpty(commentUrl)) {
            Navigator.navigate(AppUtil.getAppContext(), commentUrl);
        } else {
            // Reached when the status is empty or "1", or when commentUrl is empty.
            chargeOrWithdraw(totalCounterHolder.total);
        }
        AppStatisticManager.getInstance().onStateViewClick("909000", "40010", "view3", getResources().getString(R.string.balance_charge));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void walletwithdraw(BankCounterHolder bankCounterHolder) {
        //账户状态不为1，跳转到commentUrl的h5 否则直接跳到提现页面
        if (!TextUtils.isEmpty(accountStatus) && !accountStatus.equals(normalStatus) && !TextUtils.isEmpty(commentUrl)) {
            Navigator.navigate(AppUtil.getAppContext(), commentUrl);
        } else {
            chargeOrWithdraw(bankCounterHolder.count);
        }
        AppStatisticManager.getInstance().onStateViewClick("909000", "40010", "view4", getResources().getString(R.string.balance_withdraw));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOpenAccountFinishEvent(final FlagHolder flagHolder) {
        LogUtil.d("WalletBalanceActivity", flagHolder.enabled ? "openAccountSuccess" : "openAccountFail");
        if (!flagHolder.enabled) {
            finish();
        }
    }

    /**
     * Passed unchanged to WalletWithdrawActivity.launch; this class never reassigns it.
     */
    boolean allowWithdraw = true;

    //去充值、提现
    private void chargeOrWithdraw(int counter) {
        if (balanceInfo == null) {
            ToastUtil.getInstance(this).showToast(getResources().getString(R.string.net_work_error), Toast.LENGTH_SHORT);
            return;
        }
        if (counter == 0) { //充值
            StatisticsUtils.sendViewDuration("10003", "001");
            if (!balanceInfo.bindDebitCard) { //是否绑定借记卡
                showBindDebitDialog(1);
                return;
            }
            boolean isLoggedIn = AccountManager.AccountManagerHolder.INSTANCE.isLoggedIn();
            if (isLoggedIn) {
                WalletChargeActivity.start(this, balanceInfo.currency, String.valueOf(balanceInfo.accAmt), actionType, notice, noticeTitle);
            } else {
                // A user who is not logged in is asked for a token, and the page is not opened.
                AccountUtils.requestToken(this);
            }
        } else { //提现
            StatisticsUtils.sendViewDuration("10003", "002");
            if (!balanceInfo.bindDebitCard) { //是否绑定借记卡
                showBindDebitDialog(2);
                return;
            }
            boolean isLoggedIn = AccountManager.AccountManagerHolder.INSTANCE.isLoggedIn();
            if (isLoggedIn) {
                WalletWithdrawActivity.launch(this, balanceInfo.currency, String.valueOf(balanceInfo.accAmt), allowWithdraw);
            } else {
                AccountUtils.requestToken(this);
            }
        }
    }

    //绑定借记卡
    private void showBindDebitDialog(final int type) {
        DebitAddDialogBuilder builder = new DebitAddDialogBuilder(this, type).buildDialog().setNonCancelableOutside();
        builder.setListener(new DebitAddDialogBuilder.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (1 == type) {
                    Navigator.navigate(WalletBalanceActivity.this, WalletH5Urls.bindBankCardUrl + "&source=addDebit&step=top_up");
                } else if (2 == type) {
                    Navigator.navigate(WalletBalanceActivity.this, WalletH5Urls.bindBankCardUrl + "&source=addDebit&step=withdraw");
                }
            }
        });
        // Avoids calling show on a dialog that is already visible.
        if (!builder.dialog.isShowing()) {
            builder.dialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDebit(JSFinishAllEvent event) {
        if ("addDebit".equals(event.operateType)) {
            Boolean isResultOk = Boolean.valueOf(event.operateResult);
            if (isResultOk) {
                balanceInfo.bindDebitCard = Boolean.TRUE;
            }
        }
    }

    /**
     * 操作tag引发的 点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdapterItemClick(BalanceTagHolder event) {
        //账户状态不为1且tag为2时跳转commentUrl，否则按tag处理
        if (!TextUtils.isEmpty(accountStatus) && !accountStatus.equals(normalStatus) && !TextUtils.isEmpty(commentUrl)) {
            if (event.balanceTag.gettNo() != null && 2 == event.balanceTag.gettNo().intValue()) {
                Navigator.navigate(AppUtil.getAppContext(), commentUrl);
            } else {
                handleItemClick(event);
            }
        } else {
            handleItemClick(event);
        }

    }

    /**
     * A tag without notice text acts at once; one with notice text needs confirmation in a dialog
     * first.
     */
    private void handleItemClick(BalanceTagHolder event) {
        if (TextUtils.isEmpty(event.balanceTag.getNotice())) {
            handleTagAction(event.balanceTag);
        } else {
            showNoticeDialog(event.balanceTag);
        }
    }

    /**
     * event.phone 为 "SUCCESS" 时关闭当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutBanlanceAccount(PhoneHolder event) {
        if (event != null && !TextUtils.isEmpty(event.phone) && event.phone.equals("SUCCESS")) {
            finish();
        }
    }

    private void showNoticeDialog(final BalanceInfoTagDTO tag) {
        // With a notice title the title and message are both set; without one the notice text
        // itself becomes the title.
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(this);
        String notice = "";
        if (!TextUtils.isEmpty(tag.getNoticeTitle())) {
            builder.setTitle(tag.getNoticeTitle());
            notice = tag.getNotice();
            builder.setMessage(notice);
        } else {
            notice = tag.getNotice();
            builder.setTitle(notice);
        }
        //升级账户的tag使用单独的确认按钮文案
        if (tag.gettNo() != null && 4 == tag.gettNo().intValue()) {
            builder.setPositiveButton(R.string.upgrade_account, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handleTagAction(tag);
                }
            }).setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            builder.setPositiveButton(com.nearme.wallet.R.string.make_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handleTagAction(tag);
                }
            }).setNegativeButton(com.nearme.wallet.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }

    }

    /**
     * Dispatches on tag number 1 to 6 and ignores any other number. A tag without a number is
     * ignored as well.
     */
    private void handleTagAction(BalanceInfoTagDTO tag) {
        final Integer tNo = tag.gettNo();
        if (tNo == null) {
            return;
        }
        if (1 == tNo.intValue()) {
            // The bind status selects the target: DOWNLOADING jumps by card status "3", NOT_BINDED
            // and INITIAL open password verification at stage 5, and any other value opens
            // nothing, though the statistic and red dot message below are still sent.
            if (!TextUtils.isEmpty(bindPayStatus)) {
                switch (bindPayStatus) {
                    case "DOWNLOADING":
                        //卡片正在下载
                        PayAttachJumpHelper.getInstance().jumpByCardStatus(this, "3", bindPayStatus, virtualCardRefId);
                        // The page refreshes on return, because the bind status may have changed.
                        needRefresh = true;
                        break;
                    case "NOT_BINDED":
                    case "INITIAL":
                        //卡片未绑定 / 未初始化 跳转验证密码页面
                        Navigator.navigate(AppUtil.getAppContext(), "/bank/verifypsw?stage=" + 5);
                        needRefresh = true;
                        break;
                    default:
                        break;
                }

            }
            // The statistic label depends on NFC support: phone pay text when it is supported, QR
            // code text otherwise.
            AppStatisticManager.getInstance().onStateViewClick("909000",
                    "40010",
                    "view8",
                    NfcSettingHelper.isNfcSupported(AppUtil.getAppContext()) ? getResources().getString(R.string.open_phone_pay) : getResources().getString(R.string.open_qr_code));

            // 红点记录已点
            RedDotManager.getInstance().postMessage(new RedDotMessage("viewId_balance_verify_001"));
        } else if (2 == tNo.intValue()) {
            Navigator.navigate(WalletBalanceActivity.this, CoinTreasureUrls.coinTreasureUrl);
            AppStatisticManager.getInstance().onStateViewClick("909000",
                    "40010", "view5",
                    getResources().getString(R.string.walletbalance_qiubeiying));

            //红点逻辑
            RedDotManager.getInstance().postMessage(new RedDotMessage("viewId_balance_qiubeiying_001"));
        } else if (3 == tNo.intValue()) { //银行卡列表
            startActivity(new Intent(WalletBalanceActivity.this, BankCardListActivity.class));
            AppStatisticManager.getInstance().onStateViewClick("909000",
                    "40010",
                    "view6",
                    getResources().getString(R.string.walletbalance_card));
        } else if (4 == tNo.intValue()) {//升级账户
            // actionType comes from the latest balance response's tag 4 tab.
            String url = WalletH5Urls.idEntityUrl + "&source=upgrade&bizType=1&actionType=" + actionType;
            Navigator.navigate(WalletBalanceActivity.this, url);
        } else if (5 == tNo.intValue()) {//账户号
            // Copies the op value only when it is non-empty; the statistic is sent either way.
            if (!TextUtils.isEmpty(tag.getOp())) {
                WalletStringUtils.copyToClipboard(tag.getOp(), this);
                ToastUtils.showToast(this, com.nearme.wallet.R.string.copy_success);
            }
            AppStatisticManager.getInstance().onStateViewClick("909000",
                    "40010", "view7",
                    getResources().getString(R.string.walletbalance_accountid));
        } else if (6 == tNo.intValue()) { // 交易记录
            Navigator.navigate(WalletBalanceActivity.this, WalletH5Urls.tradeDetailUrl);
            AppStatisticManager.getInstance().onStateViewClick("909000",
                    "40010", "view2",
                    getResources().getString(R.string.balance_account_detail));
        }
    }

    @Override
    public boolean autoVisit() {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes the balance whenever the page is reopened, whether or not the account is known
        // to be open.
        queryBalance();//页面重新打开 刷新接口
    }

    @Override
    public void onDestroy() {
        // Unregisters the bus first so no subscriber runs during teardown, then drops the red dot
        // registration keyed by this page's id.
        unRegisterEventBus();
        RedDotManager.getInstance().unregister(StatisticLoader.getPageId(this.getClass().getSimpleName()));
        super.onDestroy();
    }

    /**
     * Like queryAccountStatus, this waits for the CPLC, then sends the balance request with the
     * device feature flag and routes the reply to balanceCallback.
     */
    public void queryBalance() {
        new GetCplcTask() {
            @Override
            public void onCplcResult(String cplc) {
                NewWalletBalanceRequest balanceRequest = new NewWalletBalanceRequest(DeviceFeatures.Holder.INSTANCE.isFeatureEnabled(), cplc);
                RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(balanceRequest, balanceCallback);
            }
        }.start();
    }

    /**
     * On failure it uses the same error handling as accountStatusCallback; on success it shows the
     * list even when the result is null.
     */
    UiTransactionListener<QueryBalanceInfoEncRsp> balanceCallback = new UiTransactionListener<QueryBalanceInfoEncRsp>() {
        @Override
        public void onTransactionFailedUI(int what, int stat, Object request, Object result) {
            listView.setVisibility(View.GONE);
            if (NetworkHelper.isNetworkAvailable(WalletBalanceActivity.this)) {
                errorView.setVisibility(View.VISIBLE);
                errorView.showError(getString(R.string.load_failed));
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.showError(3, getString(R.string.network_status_tips_no_connect));
            }
        }

        @Override
        public void onTransactionSuccessUI(int what, int stat, Object request, QueryBalanceInfoEncRsp result) {
            LogUtil.d("WalletBalanceActivity", "onTransactionSuccessUI:" + result);
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (result != null) {
                balanceInfo = result;
                accountStatus = balanceInfo.getStatus();
                commentUrl = balanceInfo.getCommentUrl();
                // If several tabs are numbered 4, the last one wins; with none, the three fields
                // keep their previous values.
                if (balanceInfo.getTabs() != null && balanceInfo.getTabs().size() > 0) {
                    for (int i = 0; i < balanceInfo.getTabs().size(); i++) {
                        if (balanceInfo.getTabs().get(i).gettNo() != null && 4 == balanceInfo.getTabs().get(i).gettNo().intValue()) {
                            actionType = balanceInfo.getTabs().get(i).getActionType();
                            notice = balanceInfo.getTabs().get(i).getNotice();
                            noticeTitle = balanceInfo.getTabs().get(i).getNoticeTitle();
                        }
                    }
                }
                bindPayStatus = result.getBindPayStatus();
                virtualCardRefId = result.getVirtualCardRefIdOrQrTokenId();
                // The adapter gets the raw tab list, so a null or empty tab list is passed through
                // as it is.
                adapter.setData(balanceInfo.getTabs(), balanceInfo.currency, balanceInfo.accAmt,
                        result.getBindPayStatus(), result.getVirtualCardRefIdOrQrTokenId());

                // The public notices are fetched again after every successful balance response,
                // for position "5" only.
                List<String> positions = new ArrayList<>();
                positions.add("5");
                NoticeManager.getInstance().requestPublicNotices(pageNoticeCallback, positions);
            }
        }
    };

    private PageNoticeRspVO pageNotice;
    /**
     * Keeps only the notices visible at position "5"; a null or empty list leaves the adapter's
     * previous notices in place.
     */
    private UiTransactionListener<PageNoticeRspVO> pageNoticeCallback = new UiTransactionListener<PageNoticeRspVO>() {
        @Override
        public void onTransactionSuccessUI(int what, int stat, Object request, PageNoticeRspVO result) {
            super.onTransactionSuccessUI(what, stat, request, result);

            pageNotice = result;
            if (pageNotice != null && pageNotice.getPageNoticeDetailVOList() != null && !pageNotice.getPageNoticeDetailVOList().isEmpty()) {
                List<PageNoticeDetailVO> pageNoticeDetailVOS = pageNotice.getPageNoticeDetailVOList();
                List<String> displayPositions = new ArrayList<>();
                displayPositions.add("5");
                pageNoticeDetailVOS = NoticeManager.getInstance().filterVisibleNotices(pageNoticeDetailVOS, displayPositions);
                adapter.setPublicNotices(pageNoticeDetailVOS);
            }
        }

        @Override
        public void onTransactionFailedUI(int what, int stat, Object request, Object result) {
            super.onTransactionFailedUI(what, stat, request, result);
            if (result != null) {
                // A non-null failure result is cast to String for the log.
                LogUtil.w("WalletBalanceActivity", "fetch public notice fail:" + ((String) result));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent output) {
        super.onActivityResult(requestCode, resultCode, output);
        if (requestCode == 100) {
            if (resultCode == 888) {
                finish();
            } else {
                needRefresh = true;
                queryBalance();
            }
        }
    }
}
