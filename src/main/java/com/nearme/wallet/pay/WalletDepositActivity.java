/*
 * Runs the payment page for a transit-card top-up or card issue. It reads a JSON recharge
 * parameter from the launching intent, shows the amount and product, and loads the payment
 * channels for the device's cplc. On the button click it creates an order through
 * RechargePresenter and hands the order's signed data to the chosen channel. The outcome can come
 * back along several paths: EventBus channel events, the online-pay activity result, a delayed
 * order query in onResume and a timed poll of paid orders, and the shared payFinished flag lets
 * only the first of them act. PayResult then either opens the result or wait page at once, or,
 * when the page is not in front, stores pendingOrderNo, pendingAid and payStatus and enqueues the
 * order into TransitOrderQueue; operateResult and onResume consume that stored state later.
 */
package com.nearme.wallet.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovik.envswitch.EnvConfig;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.router.OnlinePayOperateRouter;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.nfc.domain.transit.req.GetOrderDetailReq;
import com.nearme.nfc.domain.transit.req.ListPaySucOrderReq;
import com.nearme.nfc.domain.transit.req.PayChannelReq;
import com.nearme.nfc.domain.transit.req.RechargeAmount;
import com.nearme.nfc.domain.transit.rsp.GetRechargeDetailRsp;
import com.nearme.nfc.domain.transit.rsp.ListPaySucOrderRsp;
import com.nearme.nfc.domain.transit.rsp.PayChannelDTO;
import com.nearme.nfc.domain.transit.rsp.PayChannelRsp;
import com.nearme.nfc.domain.transit.rsp.PaySucOrderDTO;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthTransactionListener;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.NetworkControlUtil;
import com.nearme.utils.AppInstallUtils;
import com.nearme.utils.ToolUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.CommandTypeMapper;
import com.nearme.wallet.callback.PayCallback;
import com.nearme.wallet.bus.adapter.PayChannelAdapter;
import com.nearme.wallet.bus.model.extra.ExtraBaseModel;
import com.nearme.wallet.bus.model.extra.ExtraPlainModel;
import com.nearme.wallet.bus.present.PayChannelApi;
import com.nearme.wallet.bus.present.RechargePresenter;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.present.TransitOrderQueue;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.network.TsmNetworkDialogHelper;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.entrance.callback.RechargeCallback;
import com.nearme.wallet.event.DismissEvent;
import com.nearme.wallet.event.DisplayConfigEvent;
import com.nearme.wallet.event.FlagEvent;
import com.nearme.wallet.event.LoginEvent;
import com.nearme.wallet.event.ResumeEvent;
import com.nearme.wallet.nfc.ui.BusRechargeResultActivity;
import com.nearme.wallet.nfc.ui.CardOperator;
import com.nearme.wallet.nfc.ui.NfcPayFailedActivity;
import com.nearme.wallet.nfc.utils.NotificationHelper;
import com.nearme.wallet.pay.ali.AliPayHelper;
import com.nearme.wallet.request.RechargeProtocol;
import com.nearme.wallet.utils.JsonUtil;
import com.nearme.wallet.utils.KeyGuardHelper;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.wxapi.WxPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值页面，负责选择支付方式（银联、支付宝、微信）并发起充值支付
 */
public class WalletDepositActivity extends BusBaseActivity implements CardOperator.OperatorCallback {

    /**
     * Intent key for the RechargeParam as JSON. launch and launchWithoutMobile write it, onCreate
     * parses it back, and showErrorPager passes the current parameter on to the failure page under
     * the same key.
     */
    static final String EXTRA_DEPOSIT_RECHARGE_PARAM = "EXTRA_DEPOSIT_RECHARGE_PARAM";
    private static final String KEY_EXTRA_MOBILE = "KEY_EXTRA_MOBILE";
    private ListView payChannelListView;
    private RechargeProtocol.RechargeParam rechargeParam;
    private NetStatusErrorView contentLoadingView;
    private String mobile;
    private String cardImg;
    /**
     * These three amounts come from intent extras that default to 0. This page never computes with
     * them; it only forwards them to the result page in onResume and dealWithPaySuccess.
     */
    private int experienceGoldAmount;
    private int restrictDeductionAmount = 0;
    private int openCardCouponAmount = 0;
    private static final String KEY_EXTRA_FROM = "KEY_FROM";
    private static final String KEY_EXTRA_APPCODE = "KEY_APPCODE";
    /**
     * Caller-supplied source tag, sent as the "from" value with the 800178 statistics events.
     */
    String fromSource3;
    String appCode;
    /**
     * Backing list shared with payChannelAdapter. loadPayChannels appends to this same instance
     * and then notifies the adapter, so the list must not be replaced by a new one.
     */
    List<PayChannelDTO> payChannels;
    PayChannelAdapter payChannelAdapter;
    /**
     * Callback for the current order, created in the recharge onChoose. It stays null until an
     * order exists, so onResume skips all payment handling before the first order.
     */
    PayResult payResult;
    //是否停止充值轮询
    boolean payFinished = false;
    private static final String KEY_EXTRA_EXPERIENCEGOLD_AMOUNT = "experienceGoldAmount";
    private static final String KEY_EXTRA_RESTRICTDEDUCTION_AMOUNT = "restrictDeductionAmount";
    private static final String KEY_EXTRA_OPENCARDCOUPON_AMOUNT = "openCardCouponAmount";
    /**
     * Computed once in onCreate as the recharge amount plus the stored card balance. It stays 0
     * when no card detail is found and is used only in the onSuccess notification text.
     */
    private int totalBalance;//充值后的余额

    /**
     * payStartTime is set when an order is created, and payEndTime is set when success is handled;
     * reportPayDuration sends their difference.
     */
    long payStartTime;
    private long payEndTime;
    private static final String KEY_EXTRA_CARD_IMG = "KEY_CARDIMG";
    /**
     * Prefix for every BusLogger event key on this page. A three-digit suffix groups the lines of
     * one step, such as 302 around the recharge request and 304 around polling.
     */
    private static final String NFC_102_PAGE_ID = "Wallet_001001 004 ";
    //后台充值结果状态
    private Integer payStatus;
    private String failedCode;
    private String failedMsg;
    /**
     * Both are recorded only on the deferred success path. operateResult accepts an event only if
     * its title and subtitle equal these two values.
     */
    private String pendingOrderNo;
    private String pendingAid;
    /**
     * True between onResume and onPause. Together with ToolUtil.isAppInForeground, it decides
     * whether a success navigates at once or is deferred.
     */
    private boolean resumed;

    /**
     * Packs every page input into extras. rechargeParam must be non-null, because it is serialized
     * here with toJson.
     */
    public static void launch(final Activity context, RechargeProtocol.RechargeParam rechargeParam, String mobile, String from, String componentImg, String appCode, int experienceGoldAmount, int restrictDeductionAmount, int openCardCouponAmount) {
        Intent intent = new Intent(context, WalletDepositActivity.class);
        intent.putExtra(EXTRA_DEPOSIT_RECHARGE_PARAM, rechargeParam.toJson());
        intent.putExtra(KEY_EXTRA_MOBILE, mobile);
        intent.putExtra(KEY_EXTRA_FROM, from);
        intent.putExtra(KEY_EXTRA_CARD_IMG, componentImg);
        intent.putExtra(KEY_EXTRA_APPCODE, appCode);
        intent.putExtra(KEY_EXTRA_EXPERIENCEGOLD_AMOUNT, experienceGoldAmount);
        intent.putExtra(KEY_EXTRA_RESTRICTDEDUCTION_AMOUNT, restrictDeductionAmount);
        intent.putExtra(KEY_EXTRA_OPENCARDCOUPON_AMOUNT, openCardCouponAmount);
        context.startActivity(intent);
    }

    /**
     * Works like launch, but it puts a null mobile, no card image extra and an open-card coupon of
     * 0, so onCreate reads cardImg as null and the coupon as 0.
     */
    public static void launchWithoutMobile(final Activity context, RechargeProtocol.RechargeParam rechargeParam, String from, String appCode, int experienceGoldAmount, int restrictDeductionAmount) {
        Intent intent = new Intent(context, WalletDepositActivity.class);
        intent.putExtra(EXTRA_DEPOSIT_RECHARGE_PARAM, rechargeParam.toJson());
        intent.putExtra(KEY_EXTRA_MOBILE, (String) null);
        intent.putExtra(KEY_EXTRA_FROM, from);
        intent.putExtra(KEY_EXTRA_APPCODE, appCode);
        intent.putExtra(KEY_EXTRA_EXPERIENCEGOLD_AMOUNT, experienceGoldAmount);
        intent.putExtra(KEY_EXTRA_RESTRICTDEDUCTION_AMOUNT, restrictDeductionAmount);
        intent.putExtra(KEY_EXTRA_OPENCARDCOUPON_AMOUNT, 0);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        // Replaces the poll interval in milliseconds with the stored setting. An unparsable value
        // is logged and the 10000 default stays; a negative value switches polling off in
        // onChoose.
        try {
            if (!TextUtils.isEmpty(WalletSpHelper.getRechargeInterval())) {
                autoRechargeTimeout = Long.valueOf(WalletSpHelper.getRechargeInterval());
            }
        } catch (Exception e) {
            BusLogger.logEvent(NFC_102_PAGE_ID + "504", "autoRechargeTimer exception");
        }

        // Does the same for the maximum number of poll requests, which defaults to 6.
        try {
            if (!TextUtils.isEmpty(WalletSpHelper.getRechargeFrequency())) {
                maxPollCount = Integer.valueOf(WalletSpHelper.getRechargeFrequency());
            }
        } catch (Exception e) {
            BusLogger.logEvent(NFC_102_PAGE_ID + "304", "start,Exception");
        }

        // The adapter is created before the intent is parsed, so payChannelAdapter is never null
        // in onClick or reportPayDuration.
        payChannels = new ArrayList<>();
        payChannelAdapter = new PayChannelAdapter(this, payChannels);

        String paramStr = getIntent().getStringExtra(EXTRA_DEPOSIT_RECHARGE_PARAM);
        rechargeParam = JsonUtils.getInstance().fromJson(paramStr, RechargeProtocol.RechargeParam.class);
        mobile = getIntent().getStringExtra(KEY_EXTRA_MOBILE);
        cardImg = getIntent().getStringExtra(KEY_EXTRA_CARD_IMG);
        fromSource3 = getIntent().getStringExtra(KEY_EXTRA_FROM);
        appCode = getIntent().getStringExtra(KEY_EXTRA_APPCODE);
        experienceGoldAmount = getIntent().getIntExtra(KEY_EXTRA_EXPERIENCEGOLD_AMOUNT, 0);
        restrictDeductionAmount = getIntent().getIntExtra(KEY_EXTRA_RESTRICTDEDUCTION_AMOUNT, 0);
        openCardCouponAmount = getIntent().getIntExtra(KEY_EXTRA_OPENCARDCOUPON_AMOUNT, 0);
        // A missing or unusable parameter finishes the page before any view is bound or any
        // channel request is sent.
        if (rechargeParam == null || rechargeParam.unAvailable()) {
            finish();
        } else {
            contentLoadingView = (NetStatusErrorView) findViewById(R.id.contentLoading);
            ViewGroup errorLayout = (ViewGroup) findViewById(R.id.empty_layout);
            setLoadingView(contentLoadingView);
            payChannelListView = (ListView) findViewById(R.id.payChannelLv);
            payChannelListView.setAdapter(payChannelAdapter);
            setOnclickListenerNonDouble(errorLayout);

            NearButton rechargeBtn = (NearButton) Views.findViewById(this, R.id.deposit_recharge_button);
            setOnclickListenerNonDouble(rechargeBtn);
            TextView depositGoods = (TextView) Views.findViewById(this, R.id.deposit_goods);
            TextView depositAmount = (TextView) Views.findViewById(this, R.id.deposit_amount);
            // getPayAmount is divided by 100 and printed with two decimals, so 1050 shows as
            // "10.50" on both the button and the amount label. The default locale decides the
            // decimal separator.
            float amount = (float) rechargeParam.getPayAmount() / 100f;
            String amountStr = String.format(Locale.getDefault(), "%.2f", amount);
            rechargeBtn.setText(getResources().getString(R.string.deposit_pay_logo_space, amountStr));
            depositAmount.setText(amountStr);
            TypefaceUtil.setFont(depositAmount, "OPPOSANS_En_OS_Medium_1.0.ttf");
            depositGoods.setText(rechargeParam.getProduct());
            // Channels are requested only after the list view and adapter are bound, because the
            // request's callbacks update both.
            loadPayChannels();
            // Example: with a recharge amount of 5000 and a stored balance of 1200, totalBalance
            // becomes 6200, which onSuccess shows as "62.00".
            NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(rechargeParam.getAid());
            if (nfcCardDetail != null) {
                int balance = nfcCardDetail.getBalance();
                totalBalance = rechargeParam.getAmount() + balance;
            }
        }
        // The guard is needed because EventBus throws when the same subscriber registers twice.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatisticsUtils.sendPageEvent("7004");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", fromSource3);
        params.put("amount", String.valueOf(rechargeParam.getAmount()));
        params.put("type", String.valueOf(rechargeParam.getTransType()));
        StatisticsUtils.sendEventWithParams("800178", "7801", params);

        KeyGuardHelper.addShowWhenLockedFlag(this);
        // Outside the release environment, the AliPayHelper sandbox flag follows
        // WalletPrefs.isAutoOpenEnabled. In release builds the flag is not touched here.
        if (EnvConfig.isNotReleaseEnv()) {
            boolean isEnable = WalletPrefs.isAutoOpenEnabled();
            if (isEnable) {
                AliPayHelper.setSandbox(true);
            } else {
                AliPayHelper.setSandbox(false);
            }
        }

    }

    @Override
    public boolean autoVisit() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag sends a success that arrives while another screen is on top down the
        // deferred path.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 埋点: 进入支付中心页面
        reportPageEvent("PaymentCenterPage", null);
        resumed = true;
        // Setting needRetryQuery to false is what triggers the query below. The query runs only
        // when an order exists and no deferred outcome (payStatus) has been recorded.
        boolean needRetryQuery = true;
        if(payResult != null) {
            // A recorded outcome is passed to BusRechargeResultActivity along with the pending
            // order, aid, status and failure details, and then this page closes.
            if (payStatus != null) {
                BusLogger.logEvent(NFC_102_PAGE_ID + "508", "start,status=" + payStatus);
                final String no = pendingOrderNo;
                final String aid = pendingAid;
                final Integer status = payStatus;
                final String eNo = failedCode;
                final String error = failedMsg;
                Intent intent = new Intent(this, BusRechargeResultActivity.class);
                intent.putExtra("orderNO", no);
                intent.putExtra("appCode", appCode);
                intent.putExtra("aid", aid);
                if (status != null) {
                    intent.putExtra("COMMAND_STATUS", status);
                }
                intent.putExtra("FAILED_CODE", eNo);
                intent.putExtra("FAILED_MSG", error);
                // These amount and coupon extras mirror the ones in dealWithPaySuccess, so the
                // result page gets the same data on either path.
                if (rechargeParam != null) {
                    intent.putExtra("KEY_TOPUP_AMOUNT", rechargeParam.getAmount());
                    intent.putExtra(KEY_EXTRA_EXPERIENCEGOLD_AMOUNT,experienceGoldAmount);
                    intent.putExtra(KEY_EXTRA_RESTRICTDEDUCTION_AMOUNT,restrictDeductionAmount);
                    intent.putExtra(KEY_EXTRA_OPENCARDCOUPON_AMOUNT, openCardCouponAmount);
                    intent.putExtra("normalOpenCardFeeAmount", rechargeParam.getNormalCardFee());
                    intent.putExtra("KEY_PAY_AMOUNT", rechargeParam.getPayAmount());
                    intent.putExtra("KEY_PRODUCT_NAME", rechargeParam.getProduct());
                    intent.putExtra("commandType", CommandTypeMapper.toCommandType(rechargeParam.getTransType()));
                }
                startActivity(intent);
                finish();
            } else {
                needRetryQuery = false;
            }

            if (!needRetryQuery) {
                // 返回页面时查询订单支付状态
                BusLogger.logEvent(NFC_102_PAGE_ID + "301", "start");
                // After 300 ms, and only if no path has finished the payment yet, the order detail
                // is fetched once. Only the status "PAY_SUC" counts; any other status or error is
                // just logged, and the page keeps waiting.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!payFinished) {
                            TransitCardRequests.getRechargeDetail(new GetOrderDetailReq(cplc, payResult.orderNo),
                                    new AuthTransactionListener() {
                                        @Override
                                        public void onAuthResult(boolean result) {
                                            BusLogger.logEvent(NFC_102_PAGE_ID + "301",
                                                    "onAuthResult,result=" + String.valueOf(result));
                                        }

                                        @Override
                                        public void onSuccess(int actionId, Object response) {
                                            BusLogger.logEvent(NFC_102_PAGE_ID + "301", "onSuccess");
                                            GetRechargeDetailRsp rsp = (GetRechargeDetailRsp) response;
                                            String status = (rsp == null) ? "" : rsp.getOrderStatus();
                                            // payFinished is checked again because a channel event
                                            // or the poll may have finished the payment while this
                                            // request was in flight. It is set before success() so
                                            // that later paths stop.
                                            if (payResult != null && rsp != null && "PAY_SUC".equals(status) && !payFinished) {
                                                payFinished = true;
                                                payResult.success();
                                            }
                                        }

                                        @Override
                                        public void onFailureDispatch(int actionId, Object response) {
                                            BusLogger.logEvent(NFC_102_PAGE_ID + "301",
                                                    "onFail,code=" + actionId + ",msg=" + response);
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorMsg) {
                                            BusLogger.logEvent(NFC_102_PAGE_ID + "301",
                                                    "onNetError,code=" + errorCode + ",msg=" + errorMsg);
                                        }

                                        @Override
                                        public void onFailureUI(boolean result, int actionId, Object response,
                                                                String innerMsg) {
                                            BusLogger.logEvent(NFC_102_PAGE_ID + "301", "onInnerError,code=" + actionId
                                                    + ",msg=" + String.valueOf(result ? innerMsg : response));
                                        }
                                    });
                        }
                    }
                }, 300);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and drops every pending poll run. timerHandler is set to null,
        // so later PayResult callbacks skip their removal step.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    /**
     * Handles the WeChat SDK result on the main thread. After payFinished is set, any later event
     * is ignored; otherwise the result code is passed, with payResult, to WxPayEvent.notifyResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWChatPayEvent(WxPayHelper.WxPayEvent event) {
        if (event == null) {
            BusLogger.logEvent(NFC_102_PAGE_ID + "501", "event is null");
            return;
        }

        if (payFinished) {
            return;
        }
        BusLogger.logEvent(NFC_102_PAGE_ID + "501", "wxPay end");
        payFinished = true;
        WxPayHelper.WxPayEvent.notifyResult(getApplicationContext(), event.resultCode, payResult);
    }

    /**
     * Mirrors the WeChat handler for the AliPayHelper event: the first event after an order sets
     * payFinished and passes its status code, with payResult, to AliPayEvent.handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayEvent(AliPayHelper.AliPayEvent event) {
        if (event == null) {
            BusLogger.logEvent(NFC_102_PAGE_ID + "502", "event is null");
            return;
        }

        if (payFinished) {
            return;
        }
        BusLogger.logEvent(NFC_102_PAGE_ID + "502", "aliPay end");
        payFinished = true;
        AliPayHelper.AliPayEvent.handle(getApplicationContext(), event.statusCode, payResult);
    }

    @Override
    public void onClick(View v) {
        // The recharge button first checks the selected channel. "ALIPAY" and "WECHAT" need their
        // apps installed, "UNIONPAY" is always accepted, and any other name shows the unsupported
        // dialog. An empty name, for example before the channels load, does nothing at all.
        if (v.getId() == R.id.deposit_recharge_button) {
            BusLogger.logEvent(NFC_102_PAGE_ID + "201", "click deposit_recharge_button btn");
            //充值按钮点击事件：充值中心页面
            if (rechargeParam != null && payChannelAdapter != null) {
                Map<String, String> configMap = new HashMap<>();
                configMap.put("cardAid", rechargeParam.getAid());
                configMap.put("cardName", rechargeParam.getProduct());
                configMap.put("payType", payChannelAdapter.getChannelName());
                reportViewClick("PaymentCenterPage", "TopUpButton", configMap);
            }
            // An order is created only when support ends up true. Each rejected case has already
            // shown its own dialog.
            boolean support = false;
            String payType = payChannelAdapter.getChannelName();
            if (!TextUtils.isEmpty(payType)) {
                BusLogger.logEvent(NFC_102_PAGE_ID + "201", payType + "start");
                if (TextUtils.equals(payType, "ALIPAY")) {
                    boolean isInstalled = AppInstallUtils.isAlipayInstalled(getActivity());
                    if (!isInstalled) {
                        new AlertDialog.Builder(WalletDepositActivity.this).
                                setTitle(R.string.alipa_uninstalled).
                                setMessage(R.string.alipay_uninstalled_tip).
                                setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                    } else {
                        support = true;
                    }
                } else if (TextUtils.equals(payType, "WECHAT")) {
                    boolean isInstalled = AppInstallUtils.isWeChatInstalled(getActivity());
                    if (!isInstalled) {
                        new AlertDialog.Builder(WalletDepositActivity.this).
                                setTitle(R.string.wchat_uninstalled).
                                setMessage(R.string.weixin_uninstalled_tip).
                                setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                    } else {
                        support = true;
                    }
                } else if (TextUtils.equals(payType, "UNIONPAY")) {
                    support = true;
                } else {
                    new AlertDialog.Builder(WalletDepositActivity.this).
                            setTitle(R.string.unsupport_pay).
                            setMessage(R.string.unsupport_pay_tip).
                            setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                }
            }

            if (support) {
                // The chosen channel is written into the shared rechargeParam. From then on,
                // failed, cancel, the error page and the stats read the channel from there.
                rechargeParam.setPayChannel(payChannelAdapter.getChannelName());
                final RechargeProtocol.RechargeParam param = rechargeParam;
                final String mobile = this.mobile;
                showLoading();
                BusLogger.logEvent(NFC_102_PAGE_ID + "302", "start");
                // RechargePresenter reports an error through onConfirm and the created order
                // through onChoose. onSelect only stores a parsed WeChat request in payReq, and
                // onChoose uses whatever payReq holds when it runs.
                RechargePresenter.recharge(new RechargeAmount(param), param, true, new RechargeCallback() {
                    // Per-request state of this callback. It is filled in onSelect and read in
                    // onChoose, only for the "WECHAT" channel.
                    private PayReq payReq;
                    @Override
                    public void onConfirm(Object errorCode, Object errorMsg) {
                        // Errors arrive as an Integer code and a String message. The loading view
                        // is always hidden, but the toast and the 7804 failure event need both
                        // values non-null, and the toast also needs a live activity.
                        Integer code = (Integer) errorCode;
                        String msg = (String) errorMsg;
                        BusLogger.logEvent(NFC_102_PAGE_ID + "302", "onError,code=" + code + ",msg=" + msg);
                        hideLoading();
                        if (code != null && msg != null) {
                            if (ActivityUtil.isContextAlive(WalletDepositActivity.this)) {
                                ToastUtils.showToast(msg);
                            }
                            Map<String, String> valueMap = Maps.newHashMap();
                            valueMap.put(StatisticsUtils.KEY_PAY_CHANNEL, param.getPayChannel());
                            String eventCode = "7804";
                            if (TextUtils.equals(eventCode, "7804")) {
                                valueMap.put(StatisticsUtils.KEY_FAIL_REASON, msg);
                            }
                            valueMap.put("from", fromSource3);
                            StatisticsUtils.sendEventWithParams("800178",
                                    "7804", valueMap);
                        }
                    }

                    @Override
                    public void onChoose(Object object, Object data1, Object data2) {
                        RechargeRsp rechargeOrder = (RechargeRsp) object;
                        // A parameter with coupons posts a LoginEvent once the order exists.
                        if (!Utilities.isNullOrEmpty(param.getCoupons())) {
                            EventBus.getDefault().post(new LoginEvent());
                        }
                        // Start time that reportPayDuration subtracts from the end time.
                        payStartTime = System.currentTimeMillis();
                        BusLogger.logEvent(NFC_102_PAGE_ID + "302", "success");
                        // A new PayResult is built for each order and replaces the previous one,
                        // so every later callback reports on the newest order.
                        payResult = new PayResult(mobile,
                                param.getPayChannel(),
                                rechargeOrder.getOrderNo(), param.getAppCode(),
                                CommandTypeMapper.toCommandType(param.getTransType()),
                                param.getAid(),
                                param.getProduct());
                        // Kept for reportPaymentEvent, which sends it as "order".
                        lastOrderNo = rechargeOrder.getOrderNo();

                        // A negative interval skips polling. Otherwise the counter and payFinished
                        // are reset, and leftover runs from an earlier order are removed before
                        // polling starts for this order number.
                        if (autoRechargeTimeout < 0) {
                            BusLogger.logEvent(NFC_102_PAGE_ID + "504", "autoRechargeTimer exit");
                        } else {
                            pollCount = 0;
                            payFinished = false;
                            if (timerHandler == null) {
                                timerHandler = new Handler();
                            } else {
                                timerHandler.removeCallbacksAndMessages(null);
                            }
                            startAutoRechargePolling(param.getTransType(), rechargeOrder.getOrderNo());
                        }

                        // Each channel needs its own payload. If the payload is missing, the order
                        // is reported through payResult.cancel, which also stops the polling that
                        // was just started.
                        if (TextUtils.equals("WECHAT", param.getPayChannel())) {
                            hideLoading();
                            if (payReq != null) {
                                WxPayHelper.pay(WalletDepositActivity.this, payReq);
                            } else {
                                payResult.cancel();
                            }

                        } else if (TextUtils.equals("ALIPAY", param.getPayChannel())) {
                            hideLoading();
                            if (!TextUtils.isEmpty(rechargeOrder.getSignedData())) {
                                AliPayHelper.startPay(WalletDepositActivity.this, rechargeOrder.getSignedData());
                            } else {
                                payResult.cancel();
                            }

                        } else if (TextUtils.equals("UNIONPAY", param.getPayChannel())) {
                            // In this branch the loading view stays shown while the online-pay
                            // page opens. closeLoading hides it when a DismissEvent arrives, and
                            // the result comes back through onActivityResult.
                            if (!TextUtils.isEmpty(rechargeOrder.getSignedData())) {
                                OnlinePayOperateRouter.startOnlinePay(WalletDepositActivity.this,
                                        rechargeOrder.getSignedData(), null);
                            } else {
                                hideLoading();
                                payResult.cancel();
                            }
                        } else {
                            // An unknown channel only removes the loading view; no payment is
                            // started.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onSelect(Object object) {
                        RechargeRsp order = (RechargeRsp) object;
                        BusLogger.logEvent(NFC_102_PAGE_ID + "302", "doInBackgroud");
                        // Only the "WECHAT" channel parses the signed data here, into a PayReq.
                        // The other channels pass the signed string on directly in onChoose.
                        if (TextUtils.equals("WECHAT", param.getPayChannel()) && order != null && !TextUtils.isEmpty(order.getSignedData())) {
                            payReq = WxPayHelper.parse(order.getSignedData());
                        }
                    }
                });
                // 埋点: 发起充值支付请求
                Map<String, String> configMap = Maps.newHashMap();
                // This request event is sent right after the request starts, before any result is
                // known.
                configMap.put(StatisticsUtils.KEY_PAY_CHANNEL, payChannelAdapter.getChannelName());
                configMap.put("from", fromSource3);
                configMap.put("type", String.valueOf(rechargeParam.getTransType()));
                StatisticsUtils.sendEventWithParams("800178",
                        "7802", configMap);
            }
        } else if (v.getId() == R.id.empty_layout) {
            // Tapping the error layout shows the loading state again and repeats the channel
            // request. Channels from the retry are appended to payChannels.
            retryShowContentLoading();
            loadPayChannels();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeLoading(DismissEvent event) {
        BusLogger.logEvent(NFC_102_PAGE_ID + "302", "closeLoading");
        hideLoading();
    }

    /**
     * Sends a deposit event in group 800178 with the pay channel and source. The fail reason is
     * added only for code 7804, which failed and cancel use; dealWithPaySuccess sends 7803.
     */
    private void reportDepositEvent(String eventCode, String errorMsg, String payChannel) {
        Map<String, String> valueMap = Maps.newHashMap();
        valueMap.put(StatisticsUtils.KEY_PAY_CHANNEL, payChannel);
        if (TextUtils.equals(eventCode, "7804")) {
            valueMap.put(StatisticsUtils.KEY_FAIL_REASON, errorMsg);
        }
        valueMap.put("from", fromSource3);
        StatisticsUtils.sendEventWithParams("800178",
                eventCode, valueMap);
    }

    /**
     * Number of the latest created order. It is null before the first order.
     */
    String lastOrderNo;

    /**
     * 支付结果回调
     */
    class PayResult implements PayCallback {

        /**
         * Snapshot of the order this callback belongs to. orderNo, aid and commandType steer the
         * success routing.
         */
        private String mobile;
        private String payTpye;
        private String orderNo;
        private String appCode;
        private String commandType;
        private String aid;
        private String product;

        /**
         * Only stores the values and logs; creating one starts no payment.
         */
        public PayResult(String mobile, String payTpye, String orderNo, String appCode, String commandType, String aid, String product) {
            this.mobile = mobile;
            this.payTpye = payTpye;
            this.orderNo = orderNo;
            this.appCode = appCode;
            this.commandType = commandType;
            this.aid = aid;
            this.product = product;
            BusLogger.logEvent(NFC_102_PAGE_ID + "401", "start");
        }

        /**
         * Stops polling. For commandType "topup" it then either navigates at once, when the app is
         * in front and resumed, or defers the result. Every other command type goes straight to
         * dealWithPaySuccess. The callers shown here set payFinished before calling this.
         */
        @Override
        public void success() {
            BusLogger.logEvent(NFC_102_PAGE_ID + "401", "success,commandType=" + commandType);
            Map<String, String> configMap = new HashMap<>();
            configMap.put("payResult", "Success");
            reportViewClick("PaymentCenterPage", "TopUpButton", configMap);

            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
            }
            if ("topup".equals(commandType)) {
                // For the two listed aids, cardNo stays null. For any other aid it comes from the
                // stored card detail, and it is null when that detail or its number is missing.
                String cardNo = null;
                // 这两张卡不读取本地卡号
                if ((!"A00000063201010510009156000014A1".equalsIgnoreCase(aid)
                        && !"A0000006320101050101100020080201".equalsIgnoreCase(aid))) {
                    NfcCardDetail cardInfo = BusNfcDbHelper.queryNfcCardDetail(aid);
                    cardNo = (cardInfo == null || TextUtils.isEmpty(cardInfo.getCardNo())) ? null : cardInfo.getCardNo();
                }
                if (ToolUtil.isAppInForeground() && resumed) {
                    BusLogger.logEvent(NFC_102_PAGE_ID + "304", "end4");
                    dealWithPaySuccess(orderNo);
                } else {
                    BusLogger.logEvent(NFC_102_PAGE_ID + "304", "end5");
                    // Deferred path: it records the pending order, aid and payStatus 2 and reports
                    // the duration. It then enqueues an ExtraPlainModel with the card number from
                    // above into TransitOrderQueue, and onResume later opens the result page.
                    pendingOrderNo = orderNo;
                    pendingAid = rechargeParam.getAid();
                    payStatus = 2;
                    BusLogger.logEvent(NFC_102_PAGE_ID + "506", "dealWithPaySuccessBg");
                    payEndTime = System.currentTimeMillis();
                    reportPayDuration();
                    ExtraBaseModel model = new ExtraPlainModel();
                    model.aid = rechargeParam.getAid();
                    model.appCode = WalletDepositActivity.this.appCode;
                    model.orderNo = orderNo;
                    model.transType = rechargeParam.getTransType();
                    model.cplc = cplc;
                    model.cardNo = cardNo;
                    TransitOrderQueue.getInstance().enqueue(model, false);
                }
            } else {
                dealWithPaySuccess(orderNo);
            }

        }

        /**
         * Stops polling, opens NfcPayFailedActivity for a result and reports 7804 with the
         * message. payFinished is not changed here.
         */
        @Override
        public void failed(int errorCode, String errorMsg) {
            Map<String, String> configMap = new HashMap<>();
            configMap.put("payResult", "fail");
            reportViewClick("PaymentCenterPage", "TopUpButton", configMap);
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
            }
            BusLogger.logEvent(NFC_102_PAGE_ID + "401", "failed,code=" + errorCode + ",msg=" + errorMsg);
            showErrorPager(errorMsg);
            // 失败专属埋点,参数: failReason
            reportDepositEvent("7804", errorMsg, rechargeParam.getPayChannel());
        }

        /**
         * Only stops polling and reports 7804 with the reason "cancel". The page stays open, so
         * the user can start another order.
         */
        @Override
        public void cancel() {
            Map<String, String> configMap = new HashMap<>();
            configMap.put("payResult", "cancel");
            reportViewClick("PaymentCenterPage", "TopUpButton", configMap);
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
            }
            BusLogger.logEvent(NFC_102_PAGE_ID + "401", "cancel");
            // 取消专属埋点,参数: failReason
            reportDepositEvent("7804", "cancel", rechargeParam.getPayChannel());
        }

        /**
         * The failure page gets the current parameter as JSON and is started with REQ_CODE. Its
         * RESULT_CODE_FINISH reply closes this page in onActivityResult.
         */
        private void showErrorPager(final String error) {
            Intent intent = new Intent(WalletDepositActivity.this, NfcPayFailedActivity.class);
            intent.putExtra(EXTRA_DEPOSIT_RECHARGE_PARAM, JsonUtil.toJson(rechargeParam));
            intent.putExtra("KEY_FAILED_MSG", error);
            startActivityForResult(intent, REQ_CODE);
        }
    }

    /**
     * 处理银联支付结果及失败页的返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The finish result from the failure page always closes this page, whatever the request
        // code.
        if (resultCode == RESULT_CODE_FINISH) {
            finish();
            return;
        }

        // Other results are read from the "pay_result" extra. A result without extras is ignored,
        // and so is any result that arrives after payFinished is set.
        if (data != null && data.getExtras() != null) {
            String str = data.getExtras().getString("pay_result");
            BusLogger.logEvent(NFC_102_PAGE_ID + "109", "union_pay_result : " + str);
            if (payFinished) {
                return;
            }

            // Success marks the payment finished first, so the poll and the EventBus handlers stop
            // acting, then shows a toast and runs payResult.success.
            if ("success".equalsIgnoreCase(str)) {
                payFinished = true;
                ToastUtils.showToast("支付成功");
                payResult.success();
            } else if ("cancel".equalsIgnoreCase(str)) {
                // 用户取消，不做处理
            } else if ("fail".equalsIgnoreCase(str)) {
                // A "fail" result checks network permission. With permission, the network dialog
                // decides, and the page finishes 50 ms after state 3, forbid, settings or dismiss.
                // Without permission, the page finishes at once. Any other string, including
                // "cancel", leaves the page open.
                boolean hasPermission = NetworkControlUtil.hasPermission();
                if (hasPermission) {
                    TsmNetworkDialogHelper helper = new TsmNetworkDialogHelper();
                    helper.checkNetworkState(this, new TsmNetworkDialogHelper.NetworkDialogCallback() {
                        @Override
                        public void onStateChanged(int state) {
                            if (state == 3) {
                                ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 50);

                            }
                        }

                        @Override
                        public void onForbid() {
                            ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 50);
                        }

                        @Override
                        public void onSettings() {
                            ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 50);
                        }

                        @Override
                        public void onDismiss() {
                            ThreadUtils.postToBackgroundDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 50);
                        }
                    });
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Fetches the cplc first and then requests channels for that cplc and appCode, so the content
     * loading view appears only once the cplc is known.
     */
    private void loadPayChannels() {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object result) {
                String cplc = (String) result;
                showContentLoading();
                PayChannelReq payChannelReq = new PayChannelReq();
                payChannelReq.setCplc(cplc);
                payChannelReq.setAppCode(appCode);
                BusLogger.logEvent(NFC_102_PAGE_ID + "303", "start");
                PayChannelApi.getPayChannel(WalletDepositActivity.this, payChannelReq, new RechargeCallback() {

                    @Override
                    public void onChoose(Object bean, Object data1, Object data2) {
                        PayChannelRsp rsp = (PayChannelRsp) bean;
                        hideContentLoading();
                        // A null response only hides the loading view, and a missing or empty list
                        // leaves the adapter untouched.
                        if (rsp == null) {
                            BusLogger.logEvent(NFC_102_PAGE_ID + "303", "success,data is null");
                        } else {
                            BusLogger.logEvent(NFC_102_PAGE_ID + "303", "success");
                            int channelSize = 0;
                            if (rsp.getPayChannelDTOList() != null) {
                                channelSize = rsp.getPayChannelDTOList().size();
                            }
                            if (rsp.getPayChannelDTOList() != null && !rsp.getPayChannelDTOList().isEmpty()) {
                                List<PayChannelDTO> channels = rsp.getPayChannelDTOList();
                                // The first channel becomes the default selection before the list
                                // is filled. addAll appends to whatever the list already holds.
                                payChannelAdapter.selectChannel(channels.get(0));
                                payChannels.addAll(channels);
                                // 埋点: 支付中心的支付方式按钮
                                if (!Utilities.isNullOrEmpty(channels)) {
                                    Map<String, String> getUpdateConfigMap = new HashMap<>();
                                    for (int i = 0; i < channels.size(); i++) {
                                        String viewID = "";
                                        // Channel types 1, 2 and 3 map to "UnionPayButton",
                                        // "AlipayButton" and "WechatPayButton"; any other type
                                        // reports an empty id. The same map is reused, so each
                                        // pass overwrites the same two keys before its click event
                                        // is sent.
                                        switch (channels.get(i).getChannelType()) {
                                            case 1:
                                                viewID = "UnionPayButton";
                                                break;
                                            case 2:
                                                viewID = "AlipayButton";
                                                break;
                                            case 3:
                                                viewID = "WechatPayButton";
                                                break;
                                        }
                                        getUpdateConfigMap.put(BusStatistics.K_VIEW_ID, viewID);
                                        getUpdateConfigMap.put("brandName", BrandUtils.getPhoneBrand(AppUtil.getAppContext()));
                                        //支付方式按钮:支付中心页面
                                        reportClickEvent("PaymentCenterPage", getUpdateConfigMap);
                                    }
                                }
                                // The adapter is notified only after both the selection and the
                                // list have changed, so the first redraw shows the default channel
                                // selected.
                                payChannelAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onConfirm(Object errorCode, Object errorMsg) {
                        // Shows the error text through showLoadingResult. The empty_layout click
                        // in onClick repeats the request.
                        showLoadingResult(String.valueOf(errorMsg));
                        BusLogger.logEvent(NFC_102_PAGE_ID + "303", "code=" + errorCode + ",msg=" + errorMsg);
                    }

                    @Override
                    public void onSelect(Object object) {
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void operateResult(DisplayConfigEvent event) {
        BusLogger.logEvent(NFC_102_PAGE_ID + "507", "start");
        if (!ActivityUtil.isContextAlive(this)
                || event == null
                || TextUtils.isEmpty(event.title)
                || TextUtils.isEmpty(event.subtitle)) {
            BusLogger.logEvent(NFC_102_PAGE_ID + "507", "end1");
            return;
        }
        BusLogger.logEvent(NFC_102_PAGE_ID + "507", "end2,eNo=" + event.title + ",no=" + pendingOrderNo + ";eAid=" + event.subtitle + ",aid=" + pendingAid);
        if (event.title.equals(pendingOrderNo) && event.subtitle.equals(pendingAid)) {
            if (!event.enabled) {
                payStatus = 0;
                failedCode = event.imageUrl;
                failedMsg = event.actionUrl;
            } else {
                payStatus = 1;
            }
        }
    }

    /**
     * Reports the pay duration, then chooses by the command type derived from rechargeParam.
     * "issueTopup" or "issuecard" opens the wait page and posts a ResumeEvent, and "topup" opens
     * the result page; both send 7803 and finish. Any other command type only gets the duration
     * report, and the page stays open.
     */
    private void dealWithPaySuccess(String orderNo) {
        BusLogger.logEvent(NFC_102_PAGE_ID + "505", "dealWithPaySuccess");
        payEndTime = System.currentTimeMillis();
        reportPayDuration();
        final String commandType = CommandTypeMapper.toCommandType(rechargeParam.getTransType());
        if ("issueTopup".equalsIgnoreCase(commandType)
                || "issuecard".equalsIgnoreCase(commandType)) {//开卡
            BusNavigator.openWaitPage(this, appCode, rechargeParam.getAid(),
                    3, mobile, orderNo, 0, "7004");
            EventBus.getDefault().post(new ResumeEvent());
            reportDepositEvent("7803", null, rechargeParam.getPayChannel());
            finish();
        } else if ("topup".equalsIgnoreCase(commandType)) {//充值
            final Intent intent = new Intent(this, BusRechargeResultActivity.class);
            reportDepositEvent("7803", null, rechargeParam.getPayChannel());
            intent.putExtra("orderNO", orderNo);
            intent.putExtra("appCode", appCode);
            intent.putExtra("commandType", commandType);
            intent.putExtra("aid", rechargeParam.getAid());
            intent.putExtra("mobile", mobile);
            intent.putExtra("KEY_TOPUP_AMOUNT", rechargeParam.getAmount());
            intent.putExtra(KEY_EXTRA_EXPERIENCEGOLD_AMOUNT,experienceGoldAmount);
            intent.putExtra(KEY_EXTRA_RESTRICTDEDUCTION_AMOUNT,restrictDeductionAmount);
            intent.putExtra(KEY_EXTRA_OPENCARDCOUPON_AMOUNT, openCardCouponAmount);
            intent.putExtra("normalOpenCardFeeAmount", rechargeParam.getNormalCardFee());
            intent.putExtra("KEY_PAY_AMOUNT", rechargeParam.getPayAmount());
            intent.putExtra("KEY_PRODUCT_NAME", rechargeParam.getProduct());
            intent.putExtra("from", "7004");
            intent.putExtra("imgUrl", cardImg);
            startActivity(intent);
            finish();
        }
    }

    /**
     * If payStartTime is t and payEndTime is t + 3500, pay_duration is "3500" milliseconds. The
     * start is also formatted by ToolUtil.formatTime, and the channel is the adapter's current
     * selection.
     */
    private void reportPayDuration() {
        long payDuration = payEndTime - payStartTime;
        Map<String, String> configMap = Maps.newHashMap();
        configMap.put("pay_duration", String.valueOf(payDuration));
        configMap.put("pay_start_time", ToolUtil.formatTime(payStartTime));
        configMap.put("pay_channel", payChannelAdapter.getChannelName());
        BusStatistics.getInstance().onStat("905000", "7701", configMap);
    }

    /**
     * Operator success callback: it posts FlagEvent(true), reports 7902 and shows a notification.
     * Amounts are divided by 100, so a recharge of 5000 with a totalBalance of 6200 reads "50.00"
     * and "62.00". The bundle carries the app code, the aid and the "recharge" tab.
     */
    @Override
    public final void onSuccess(String orderNo) {
        BusLogger.logEvent(NFC_102_PAGE_ID + "506", "onSuccess");
        EventBus.getDefault().post(new FlagEvent(true));
        reportPaymentEvent("7902", StatisticsUtils.VALUE_SUCCESS, null);
        float amount = (float) rechargeParam.getAmount() / 100f;
        String amountStr = String.format(Locale.getDefault(), "%.2f", amount);
        float balance = (float) totalBalance / 100f;
        String balanceStr = String.format(Locale.getDefault(), "%.2f", balance);
        String msg = getString(R.string.notification_recharge_msg, amountStr, balanceStr);
        Bundle openOnce = new Bundle();
        openOnce.putString("APP_CODE", appCode);
        openOnce.putString("APP_AID", rechargeParam.getAid());
        openOnce.putString("tab", "recharge");
        NotificationHelper.showNotification(this, getString(R.string.topup_success), msg, openOnce);

    }

    /**
     * Operator failure callback: it posts FlagEvent(false) and reports 7903 with the error message
     * as the reason.
     */
    @Override
    public final void onFailed(String errorCode, String errorMsg) {
        BusLogger.logEvent(NFC_102_PAGE_ID + "506", "onFailed,errorCode=" + errorCode + ",errorMsg=" + errorMsg);
        EventBus.getDefault().post(new FlagEvent(false));
        reportPaymentEvent("7903", StatisticsUtils.VALUE_FAIL, errorMsg);
    }

    /**
     * For any code other than 7901 it adds the result, and it adds the fail reason only when the
     * result is VALUE_FAIL. "order" always carries lastOrderNo.
     */
    private void reportPaymentEvent(String eventCode, String resultValue, String reason) {
        Map<String, String> valueMap = Maps.newHashMap();
        if (!TextUtils.equals(eventCode, "7901")) {
            valueMap.put(StatisticsUtils.KEY_RESULT, resultValue);
            if (TextUtils.equals(resultValue, StatisticsUtils.VALUE_FAIL)) {
                valueMap.put(StatisticsUtils.KEY_FAIL_REASON, reason);
            }
        }
        valueMap.put("order", lastOrderNo);
        StatisticsUtils.sendEventWithParams("800179",
                eventCode, valueMap);
    }

    /**
     * Runs the poll tasks. Every result path calls removeCallbacksAndMessages(null) on it to stop
     * polling. delayHandler carries only the onResume query.
     */
    Handler timerHandler = new Handler();
    private Handler delayHandler = new Handler();
    int pollCount = 0;
    /**
     * Defaults: the first poll runs 10000 ms after the order, with at most 6 requests. onCreate
     * may replace both values.
     */
    long autoRechargeTimeout = 10000;
    private int maxPollCount = 6;


    /**
     * Polls only for transaction type 2. Each run counts itself and asks for the paid orders of
     * this cplc, and every reply or error schedules the next run. With the defaults, up to 6
     * requests go out, each at least 10 s after the previous reply, and the seventh run returns
     * without a request.
     */
    private void startAutoRechargePolling(final int type, final String orderNo) {
        BusLogger.logEvent(NFC_102_PAGE_ID + "504", "autoRechargeTimer");
        if (type == 2) {
            if (timerHandler == null) {
                timerHandler = new Handler();
            }
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pollCount >= maxPollCount) {
                        return;
                    }
                    pollCount++;
                    BusLogger.logEvent(NFC_102_PAGE_ID + "304", "start,currentCount=" + pollCount);

                    ListPaySucOrderReq listPaySucOrderReq = new ListPaySucOrderReq();
                    listPaySucOrderReq.setCplc(cplc);
                    TransitCardRequests.listUnfinishedOrders(listPaySucOrderReq, new AsyncTransactionListener() {
                        @Override
                        public void onSuccess(int actionId, Object response) {
                            ListPaySucOrderRsp result = (ListPaySucOrderRsp) response;
                            BusLogger.logEvent(NFC_102_PAGE_ID + "304", "onSuccess");
                            // The next run is scheduled before the result is checked. When the
                            // order is found below, removeCallbacksAndMessages cancels this
                            // just-posted run.
                            startAutoRechargePolling(type, orderNo);
                            if (result == null || result.getPaySucOrderDTOList() == null || result.getPaySucOrderDTOList().size() <= 0) {
                                return;
                            } else {
                                BusLogger.logEvent(NFC_102_PAGE_ID + "304", "end1");
                                boolean hasPay = false;
                                PaySucOrderDTO paySucOrderDTO = null;
                                // If the list holds the order more than once, the last match
                                // supplies the card number. An empty orderNo never matches.
                                for (PaySucOrderDTO dto : result.getPaySucOrderDTOList()) {
                                    if (!TextUtils.isEmpty(orderNo) && orderNo.equals(dto.getOrderNo())) {
                                        hasPay = true;
                                        paySucOrderDTO = dto;
                                    }
                                }
                                if (!hasPay || paySucOrderDTO == null) {
                                    return;
                                } else {
                                    BusLogger.logEvent(NFC_102_PAGE_ID + "304", "end2，hasPay=" + hasPay);
                                    if (timerHandler != null) {
                                        timerHandler.removeCallbacksAndMessages(null);
                                    }
                                    // Another path may already have handled success; in that case
                                    // polling just stops here.
                                    if (payFinished) {
                                        BusLogger.logEvent(NFC_102_PAGE_ID + "304", "end3");
                                        return;
                                    } else {
                                        payFinished = true;
                                        String cardNum = paySucOrderDTO.getCardNo();
                                        if (ToolUtil.isAppInForeground() && resumed) {
                                            BusLogger.logEvent(NFC_102_PAGE_ID + "304", "end4");
                                            dealWithPaySuccess(orderNo);
                                        } else {
                                            // Same deferred handling as in PayResult.success,
                                            // except that the card number comes from the matched
                                            // order rather than from local storage.
                                            BusLogger.logEvent(NFC_102_PAGE_ID + "304", "end5");
                                            pendingOrderNo = orderNo;
                                            pendingAid = rechargeParam.getAid();
                                            payStatus = 2;
                                            BusLogger.logEvent(NFC_102_PAGE_ID + "506", "dealWithPaySuccessBg");
                                            payEndTime = System.currentTimeMillis();
                                            reportPayDuration();
                                            ExtraBaseModel model = new ExtraPlainModel();
                                            model.aid = rechargeParam.getAid();
                                            model.appCode = appCode;
                                            model.orderNo = orderNo;
                                            model.transType = rechargeParam.getTransType();
                                            model.cplc = cplc;
                                            model.cardNo = cardNum;
                                            TransitOrderQueue.getInstance().enqueue(model, false);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailureDispatch(int actionId, Object response) {
                            // Errors also schedule another run, so failed requests count toward
                            // maxPollCount as well.
                            startAutoRechargePolling(type, orderNo);
                            BusLogger.logEvent(NFC_102_PAGE_ID + "304", "onFail,code=" + actionId + ",msg=" + response);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            startAutoRechargePolling(type, orderNo);
                            BusLogger.logEvent(NFC_102_PAGE_ID + "304", "onNetError,code=" + errorCode + ",msg=" + errorMsg);
                        }

                        @Override
                        public void onFailureUI(boolean result, int actionId, Object response, String innerMsg) {
                            startAutoRechargePolling(type, orderNo);
                            BusLogger.logEvent(NFC_102_PAGE_ID + "304", "onInnerError,code=" + actionId + ",msg=" + String.valueOf(result ? innerMsg : response));
                        }
                    });

                }
            }, autoRechargeTimeout);
        }
    }

    @Override
    public final void onAuthResult(boolean success) {

    }

    public final void onRetry() {}

    /**
     * Returns the same prefix that starts every BusLogger key on this page.
     */
    public final String getPageId() {
        return NFC_102_PAGE_ID;
    }

    @Override
    protected String requestCplc() {
        return NFC_102_PAGE_ID;
    }

    /** Click event on the page with the view name stored under K_VIEW_ID in the given map. */
    private void reportViewClick(String pageName, String viewName, Map<String, String> params) {
        // Writes the view id into the caller's map in place, then sends that map as the click
        // event.
        params.put(BusStatistics.K_VIEW_ID, viewName);
        reportClickEvent(pageName, params);
    }

}
