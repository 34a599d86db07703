/*
 * Runs the transit-card top-up page. It loads the selectable recharge amounts, the user's
 * deduction and experience-gold coupons and the stored phone details, then turns a chosen amount
 * into either a payment hand-off or a direct recharge. onCplcReady binds the views and starts
 * loading. A successful amount query fills the fee grid and only then requests coupons, because
 * coupon classification needs a value taken from that reply. Fee choice, coupon choice and service
 * charge live in shared fields that refreshAmountTotal and the pay handler both read. EventBus
 * events for network recovery, retry, login and deposit results reload data or close the page.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.PayAmountReq;
import com.nearme.nfc.domain.transit.req.QueryUserPhoneReq;
import com.nearme.nfc.domain.transit.req.RechargeAmount;
import com.nearme.nfc.domain.transit.rsp.QueryUserPhoneApiResp;
import com.nearme.nfc.domain.transit.rsp.RechargeAmountListRsp;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.nfc.domain.transit.rsp.TopupFee;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DeviceFeatures;
import com.nearme.utils.TimeUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.CommandTypeMapper;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.bus.net.QueryUserPhoneRequest;
import com.nearme.wallet.bus.present.PhoneInputDialogHelper;
import com.nearme.wallet.bus.present.RechargePresenter;
import com.nearme.wallet.bus.present.TransitCouponClassifier;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.ConstantGridView;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.entrance.callback.RechargeCallback;
import com.nearme.wallet.event.FlagEvent;
import com.nearme.wallet.event.LoginEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.bean.TrafficCardInfo;
import com.nearme.wallet.nfc.ui.AsyncLoader;
import com.nearme.wallet.nfc.ui.BusDetailActivity;
import com.nearme.wallet.nfc.ui.BusRechargeResultActivity;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.pay.WalletDepositActivity;
import com.nearme.wallet.request.RechargeProtocol;
import com.nearme.wallet.utils.KeyGuardHelper;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Money values kept in fields here are integer cents, since the display code divides them by 100;
 * for example 2000 shows as 20.00. The activity is its own click listener for the pay button, the
 * service-charge hint and both coupon rows.
 */
public class BusRechargeActivity extends BusBaseActivity implements View.OnClickListener {

    ConstantGridView feeGridView;
    /**
     * Created anew on each successful or maintenance reply of requestPayAmount. Its selectedIndex
     * is the tier used for the total and for payment. refreshCouponViews dereferences it whenever
     * topupFees is non-empty, and topupFees is only filled after the adapter exists.
     */
    TopupFeeAdapter feeAdapter;
    Button payButton;
    RelativeLayout maintainingLayout;
    private TextView noticeContentView;
    private SecurityAlertDialog loadingDialog;
    private TextView amountTotalView;
    /**
     * Request of the last amount query that returned tiers while the page was alive. The pay
     * handler reads its app code, CPLC and trans type to build the recharge parameters.
     */
    PayAmountReq payAmountReq;
    private CircleNetworkImageView cardImageView;
    /**
     * Created in onCplcReady before any loading starts. The amount reply writes its thresholds,
     * and the coupon reply fills its typeOneCoupons and typeThreeCoupons lists, which
     * restrictCoupons and experienceGoldCoupons then point to.
     */
    TransitCouponClassifier couponManager;
    List<TransitCouponListItemDto> restrictCoupons;//抵扣券列表
    private RelativeLayout restrictCouponLayout;
    private TextView restrictDiscountView;
    TransitCouponListItemDto selectedRestrictCoupon;
    List<TransitCouponListItemDto> experienceGoldCoupons;//体验金抵扣券列表
    private RelativeLayout experienceGoldLayout;
    TextView experienceGoldAmountView;
    TransitCouponListItemDto selectedExperienceGoldCoupon;
    private TransitCouponSelectDialog couponSelectDialog;
    private LinearLayout couponLayout;
    private TextView discountView;
    /**
     * Service charge in cents for the selected tier, written only by showServiceCharge. Both the
     * displayed total and the pay total add it, so showServiceCharge must run before either is
     * computed when the tier changes.
     */
    int serviceChargeFee = 0;
    private RelativeLayout serviceChargeLayout;
    private TextView serviceChargeAmountView;
    private TextView serviceChargeHintView;
    private TrafficCardInfo trafficCardInfo;
    private TextView cardNameView;
    private PhoneInputDialogHelper payPresenter;
    /**
     * Subtracted from both the displayed total and the pay total. Set from the selected deduction
     * coupon by refreshCouponViews and refreshRestrictCouponView, and reset to 0 when no coupon is
     * selected.
     */
    int restrictDeductionAmount = 0;//抵扣券抵扣金额
    /**
     * Not subtracted in refreshAmountTotal or in the pay total. It is only passed on to the
     * deposit page and the result page.
     */
    int experienceGoldAmount = 0;//体验金抵扣券抵扣金额
    /**
     * Stays -1 until an amount list arrives, then holds the last entry of the normal amount list.
     * It is passed to coupon classification and to the coupon selection dialog.
     */
    int lastNormalTopupFee = -1;
    /**
     * Cleared and refilled on every pay attempt with at most two entries: the selected deduction
     * coupon, then the selected experience-gold coupon. The list is then handed to the recharge
     * parameters.
     */
    List<TransitCouponListItemDto> selectedCoupons;
    /**
     * -1 means no tier has been chosen on this page yet. Once a tier tap, a coupon choice or
     * refreshCouponViews sets it, a later amount reload keeps that tier instead of the position
     * stored for the card.
     */
    int selectedFeeIndex = -1;

    public BusRechargeActivity() {
        selectedCoupons = new ArrayList<TransitCouponListItemDto>();
    }


    /**
     * Replaced only when an amount reply has entries and the activity is not finishing, or by the
     * fixed three-tier list in maintenance mode. Adapter indexes are used directly against it.
     */
    ArrayList<TopupFee> topupFees;
    /**
     * Read from intent extras in onCplcReady (false and 0 when absent) and passed to every
     * TopupFeeAdapter that is created.
     */
    boolean hasPromotion;
    int promoPosition;
    @Autowired(name = "appCode")
    protected String appCode;
    @Autowired(name = "aid")
    protected String cardAid;
    @Autowired(name = "cardImg")
    protected String cardImageUrl;
    @Autowired(name = "CARD_NAME")
    protected String cardName;
    /**
     * Filled only by queryUserPhone's success callback and passed to the phone input helper on
     * pay. Until that reply arrives, phoneCollected is false and the strings are null.
     */
    private String userPhone;
    private boolean phoneCollected;
    private String collectionType;
    private String collectPhoneStrategy;
    /**
     * When this flag and experienceCouponHidden are both true, refreshCouponViews hides the whole
     * coupon block.
     */
    private boolean restrictCouponHidden = false;//抵扣券区已经隐藏
    private boolean experienceCouponHidden = false;//体验金抵扣券区已经隐藏
    /**
     * The card loader receives only a WeakCallback wrapping the callback. This field holds the
     * callback itself while the page lives, and each new card check replaces it.
     */
    AsyncLoader.LoadCallback pendingCardCallback = null;//保存卡信息查询的回调，页面销毁时置空


    /**
     * EventBus registration here is balanced by unRegisterEventBus in onDestroy, so the subscriber
     * methods below only fire between the two.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        KeyGuardHelper.addShowWhenLockedFlag(this);
    }


    /**
     * Uses the same extra keys that the ARouter injector and onCplcReady read, so these keys must
     * stay in step with both. The enter animation set here pairs with the exit animation in
     * finish().
     */
    public static void launch(Activity activity, String cardAid, String appCode,
                              String cardImg, String cardName) {
        Intent intent = new Intent(activity, BusRechargeActivity.class);
        intent.putExtra("aid", cardAid);
        intent.putExtra("appCode", appCode);
        intent.putExtra("CARD_NAME", cardName);
        intent.putExtra("cardImg", cardImg);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog,
                R.anim.nx_zoom_fade_exit);
    }

    /**
     * Reports the TopUpPage page event on every return to the foreground, not only on first
     * creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        reportPageEvent("TopUpPage", null);
    }

    /**
     * Unregisters from the bus before teardown and drops the page's reference to any card-check
     * callback still in flight.
     */
    @Override
    public void onDestroy() {
        unRegisterEventBus();
        pendingCardCallback = null;
        super.onDestroy();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_nfc_recharge_detail;
    }

    @Override
    public final void initViews() {
        // The toolbar lookup is null-checked, so a layout without R.id.action_bar simply gets no
        // title or action bar.
        super.initViews();
        NearToolbar toolbar = (NearToolbar) findViewById(R.id.action_bar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.balance_charge));
            toolbar.setIsTitleCenterStyle(true);
            setSupportActionBar(toolbar);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cancel item closes the page through the overridden finish(), which plays the dismiss
        // animation. The item is still passed on to the superclass handler afterwards.
        if (item.getItemId() == R.id.cancel_select) {
            BusLogger.logEvent("Wallet_001001 006 201", "click tv_title_right btn");
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDepositResult(FlagEvent event) {
        // Any non-null FlagEvent closes the page, whatever its flag value; the flag is only
        // logged.
        if (event != null) {
            BusLogger.logEvent("Wallet_001001 006 501", "result:" + event.flag);
            finish();
        } else {
            BusLogger.logEvent("Wallet_001001 006 501", "event is null");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent netEvent) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // Reloads only when the event reports some network and the page is alive. It shows the
        // retry loader, then reruns the full data load and the phone query.
        if (netEvent != null && !netEvent.isNoneNet()) {
            retryShowContentLoading();
            loadRechargeData();
            queryUserPhone(this.appCode);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        loadRechargeData();
        queryUserPhone(this.appCode);
    }


    private void loadRechargeData() {
        // The card validity check starts first, then the amount query; both are asynchronous, so
        // their replies can arrive in either order. Each of them hides the content loader when it
        // finishes.
        prepareLoading();//开始加载数据
        requestPayAmount(getActivity(), cplc, cardAid, appCode, 2, cardName, cardImageUrl);
        queryUserPhone(this.appCode);
    }

    /**
     * @param cardNo 卡号，对于交通卡来说是指appCode
     */
    private void queryUserPhone(String cardNo) {
        // Only a success with a non-null response updates the phone fields. Every failure callback
        // just logs, leaving the previous values (or the initial false and nulls) for the pay flow
        // to use.
        QueryUserPhoneReq req = new QueryUserPhoneReq(cardNo);
        QueryUserPhoneRequest queryUserPhoneRequest = new QueryUserPhoneRequest(req, new AsyncTransactionListener() {
            @Override
            public void onSuccess(int code, Object result) {
                QueryUserPhoneApiResp rspObj = (QueryUserPhoneApiResp) result;
                LogUtil.w(BusRechargeActivity.this.TAG, "QueryUserPhoneReq onSuccess");
                if (rspObj != null) {
                    phoneCollected = rspObj.isPhoneCollected();
                    collectPhoneStrategy = rspObj.getCollectPhoneStrategy();
                    userPhone = rspObj.getPhone();
                    collectionType = rspObj.getCollectionType();
                }

            }

            @Override
            public void onFailureDispatch(int errorCode, Object error) {
                LogUtil.w(BusRechargeActivity.this.TAG, "QueryUserPhoneReq onFail,code=" + errorCode + ",msg=" + error);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                LogUtil.w(BusRechargeActivity.this.TAG, "QueryUserPhoneReq onNetError,code=" + errCode + ",msg=" + errMsg);
            }

            @Override
            public void onFailureUI(boolean isNetError, int errorCode, Object error, String localMsg) {
                LogUtil.w(BusRechargeActivity.this.TAG, "CollectPhoneReq onInnerError,code=" + errorCode + ",msg=" + error);
            }
        });
        RequestDispatcher.getInstance(AppUtil.getAppContext()).execute(new AuthResponseTransaction(queryUserPhoneRequest), queryUserPhoneRequest.getRspCallBack());
    }


    private void prepareLoading() {
        // The validity check gets a Runnable with an empty body. A card that passes therefore
        // changes nothing further, while a failing card still gets its toast.
        showContentLoading();// 显示加载View

        checkCardValid(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void checkCardValid(final Runnable onValid) {
        //如果是需要校验的卡才进行校验
        if (BusCardUtils.needsValidityCheck(cardAid)) {
            BusLogger.logEvent("Wallet_001001 006 502", "check card valid start");
            final AsyncLoader.LoadCallback cardInfoCallback = new AsyncLoader.LoadCallback() {
                @Override
                public void onSuccess(Object result) {
                    TrafficCardInfo cardInfo = (TrafficCardInfo) result;
                    // The content loader is hidden first on every result, so the page content
                    // shows whether or not the card passes.
                    hideContentLoading();
                    // The loaded info is kept in trafficCardInfo even when a later check rejects
                    // the card.
                    trafficCardInfo = cardInfo;
                    if (trafficCardInfo != null) {
                        if (trafficCardInfo.inBlackList) {//是否在黑名单
                            BusLogger.logEvent("Wallet_001001 006 502", "isInBlackList");
                            hideLoading();
                            ToastUtils.showToast(AppUtil.getAppContext(), R.string.toast_jingjinji_card_blacklist);
                            return;
                        }
                        if ((BusCardUtils.isJingjinjiCard(cardAid) || BusCardUtils.isJingjinjiCard(cardAid))
                                && !"01011000FFFFFFFF".equals(trafficCardInfo.issuerCode)) {//卡发行方不匹配则报错
                            BusLogger.logEvent("Wallet_001001 006 502", "card issue is not equal");
                            hideLoading();
                            ToastUtils.showToast(AppUtil.getAppContext(), R.string.toast_jinjinji_card_issuer_error);
                            return;
                        }
                        if (!"01".equalsIgnoreCase(trafficCardInfo.cardStatus)) {//是否正常状态，01为正常
                            BusLogger.logEvent("Wallet_001001 006 502", "card status:" + trafficCardInfo.cardStatus);
                            hideLoading();
                            ToastUtils.showToast(AppUtil.getAppContext(), R.string.toast_jinjinji_card_not_activite);
                            return;
                        }
                        if (BusCardUtils.isJingjinjiCard(cardAid) || BusCardUtils.isJingjinjiCard(cardAid)) {
                            // Dates are compared as yyyyMMdd integers; each field is fixed width
                            // with the year first, so numeric order matches calendar order.
                            // TimeUtil.isValidDate must also accept both stored strings, so a
                            // malformed date fails the check even if its parsed number falls
                            // inside the range.
                            int today = WalletStringUtils.parseInt(WalletStringUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd"));
                            int startDate = WalletStringUtils.parseInt(trafficCardInfo.openDate);
                            int endDate = WalletStringUtils.parseInt(trafficCardInfo.expiryDate);
                            boolean inValidPeriod = today >= startDate && today <= endDate
                                    && TimeUtil.isValidDate(trafficCardInfo.openDate)
                                    && TimeUtil.isValidDate(trafficCardInfo.expiryDate);
                            if (!inValidPeriod) {//不在有效期内则报错
                                BusLogger.logEvent("Wallet_001001 006 502", "card is not valid");
                                hideLoading();
                                ToastUtils.showToast(AppUtil.getAppContext(), R.string.toast_jingjinji_card_date_error);
                                return;
                            }
                        }
                        if (trafficCardInfo.abnormalUserCard) {//用户卡异常
                            BusLogger.logEvent("Wallet_001001 006 502", "abnormalUserCard");
                            hideLoading();
                            ToastUtils.showToast(AppUtil.getAppContext(), R.string.toast_abnormal_user_card);
                            return;
                        }
                        if (onValid != null) {
                            BusLogger.logEvent("Wallet_001001 006 502", "success");
                            onValid.run();
                        }
                    } else {//卡信息为空，提示无法识别
                        BusLogger.logEvent("Wallet_001001 006 502", "card info is null");
                        hideLoading();
                        ToastUtils.showToast(AppUtil.getAppContext(), R.string.toast_jinjinji_not_recognize);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    hideContentLoading();
                    BusLogger.logEvent("Wallet_001001 006 502",
                            "onUpdateFail,"
                                    + "code="
                                    + errCode
                                    + ",msg="
                                    + errMsg);
                    hideLoading();
                    ToastUtils.showToast(AppUtil.getAppContext(), R.string.toast_jinjinji_not_recognize);
                }

            };
            NfcCardUpdaters.WeakCallback<TrafficCardInfo> weakCallback = new NfcCardUpdaters.WeakCallback<TrafficCardInfo>(cardInfoCallback);

            NfcCardUpdaters.TrafficCardInfoUpdater cardInfoLoader = new NfcCardUpdaters.TrafficCardInfoUpdater(cardAid);
            cardInfoLoader.load(weakCallback);
            // Only the most recent card check's callback is held by the page; an earlier one loses
            // this reference.
            pendingCardCallback = cardInfoCallback;

        } else {
            // With no asynchronous work on this branch, onValid runs synchronously before
            // checkCardValid returns.
            hideContentLoading();
            BusLogger.logEvent("Wallet_001001 006 502", "not need check card valid");
            if (onValid != null) {
                onValid.run();
            }
        }
    }


    @Override
    protected final String requestCplc() {
        // Returns the shared prefix of this page's BusLogger event ids, including the trailing
        // space.
        return "Wallet_001001 006 ";
    }

    @Override
    public final void onCplcReady() {
        // Binds the views, reloads the card extras and then starts all loading. couponManager must
        // be created before loadRechargeData, because the amount reply writes
        // couponManager.thresholds. The phone query is issued here as well as inside
        // loadRechargeData.
        payPresenter = new PhoneInputDialogHelper();
        amountTotalView = (TextView) findViewById(R.id.amountTotal);
        feeGridView = (ConstantGridView) findViewById(R.id.popup_dialog_grid);
        cardImageView = (CircleNetworkImageView) findViewById(R.id.recharge_detail_card_img);
        payButton = (Button) findViewById(R.id.pay);
        maintainingLayout = (RelativeLayout) findViewById(R.id.maintaining_relative);
        noticeContentView = (TextView) findViewById(R.id.tv_notice_content);
        noticeContentView.setText(getResources().getString(R.string.recharge_maintaining_tip));
        serviceChargeHintView = (TextView) this.findViewById(R.id.tv_service_charge_hint);
        serviceChargeAmountView = (TextView) this.findViewById(R.id.tv_service_charge_amount);
        serviceChargeLayout = (RelativeLayout) this.findViewById(R.id.rl_service_charge);
        cardNameView = (TextView) findViewById(R.id.recharge_card_name);
        Intent intent = getIntent();
        hasPromotion = intent.getBooleanExtra("EXTRA_TOPUP_HAS_PROMOTION", false);
        promoPosition = intent.getIntExtra("EXTRA_TOPUP_PROMO_POSITION", 0);
        // These overwrite the injected fields with the same intent extras, so the fields hold the
        // intent values whether or not injection ran.
        appCode = intent.getStringExtra("appCode");
        cardAid = intent.getStringExtra("aid");
        cardImageUrl = intent.getStringExtra("cardImg");
        cardName = intent.getStringExtra("CARD_NAME");
        cardImageView.setImageUrl(cardImageUrl);
        setOnclickListenerNonDouble(payButton);
        setOnclickListenerNonDouble(serviceChargeHintView);
        cardNameView.setText(cardName);
        discountView = (TextView) this.findViewById(R.id.discount);
        couponLayout = (LinearLayout) this.findViewById(R.id.ll_coupon_layout);
        restrictCouponLayout = (RelativeLayout) this.findViewById(R.id.rl_recharge_coupon);//抵扣券区
        restrictDiscountView = (TextView) this.findViewById(R.id.tv_recharge_discount_amount);
        experienceGoldLayout = (RelativeLayout) this.findViewById(R.id.rl_experience_gold_coupon);//体验金抵扣券区
        experienceGoldAmountView = (TextView) this.findViewById(R.id.tv_experience_gold_amount);
        // Both coupon rows send taps to onClick, which opens the selection dialog for type 1 or
        // type 3.
        restrictCouponLayout.setOnClickListener(BusRechargeActivity.this);
        experienceGoldLayout.setOnClickListener(BusRechargeActivity.this);
        couponManager = new TransitCouponClassifier();
        loadRechargeData();
        queryUserPhone(this.appCode);
        reportStaticEvent("TopUpPage", "PayButton");
    }

    /**
     * 根据lastNormal和topupFees刷新优惠券相关view,充值金额框重绘
     */
    private void refreshCouponViews() {
        // A coupon row is hidden only when its list is empty and the manager does not flag that
        // type as unavailable. With the flag set, or with no manager, the row stays visible and
        // shows a no-coupon hint. When coupons exist, the first one is preselected and its value
        // becomes the deduction or the experience-gold amount.
        if (couponManager != null && !couponManager.typeOneUnavailable && Utilities.isNullOrEmpty(restrictCoupons)) {
            restrictCouponLayout.setVisibility(View.GONE);
            restrictCouponHidden = true;
        } else {
            restrictCouponHidden = false;
            restrictCouponLayout.setVisibility(View.VISIBLE);
            reportCouponSelect("restrictDeductionCoupon");
            if (!Utilities.isNullOrEmpty(restrictCoupons)) {
                restrictCouponLayout.setVisibility(View.VISIBLE);
                selectedRestrictCoupon = restrictCoupons.get(0);
                restrictDiscountView.setText(getString(R.string.coupon_discount_amount,
                        String.valueOf(selectedRestrictCoupon.getCouponValue().intValue() / 100f)));
                // findThresholdIndex is given -1 as the current tier, and its result replaces any
                // tier the user had already chosen.
                selectedFeeIndex = couponManager.findThresholdIndex(-1, selectedRestrictCoupon);
                restrictDeductionAmount = selectedRestrictCoupon.getCouponValue().intValue();
            } else {
                restrictDiscountView.setText(getString(R.string.no_useable_restrict_deduction_coupon_hint));
                selectedRestrictCoupon = null;
                restrictDeductionAmount = 0;
            }
        }
        if (couponManager != null && !couponManager.typeThreeUnavailable && Utilities.isNullOrEmpty(experienceGoldCoupons)) {
            experienceGoldLayout.setVisibility(View.GONE);
            experienceCouponHidden = true;
        } else {
            experienceCouponHidden = false;
            experienceGoldLayout.setVisibility(View.VISIBLE);
            reportCouponSelect("experienceGoldCoupon");
            if (!Utilities.isNullOrEmpty(experienceGoldCoupons)) {
                selectedExperienceGoldCoupon = experienceGoldCoupons.get(0);
                experienceGoldAmount = selectedExperienceGoldCoupon.getCouponValue().intValue();
                experienceGoldAmountView.setText(getString(R.string.experience_gold_amount_hint,
                        String.valueOf(selectedExperienceGoldCoupon.getCouponValue().intValue() / 100f)));
            } else {
                experienceGoldAmount = 0;
                selectedExperienceGoldCoupon = null;
                experienceGoldAmountView.setText(getString(R.string.no_useable_experience_gold_coupon_hint));
            }
        }
        // refreshDiscountView reads the restrictDeductionAmount set just above, so it has to
        // follow both coupon branches.
        refreshDiscountView();
        if (experienceCouponHidden && restrictCouponHidden) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
        }
        // When selectedFeeIndex is -1, the adapter keeps the tier picked in requestPayAmount. The
        // total is recomputed last so it includes the new service charge and the new deduction.
        if (!Utilities.isNullOrEmpty(topupFees)) {
            if (selectedFeeIndex != -1) {
                feeAdapter.selectedIndex = selectedFeeIndex;
                feeAdapter.notifyDataSetChanged();
                showServiceCharge(topupFees.get(selectedFeeIndex).getServiceCharge());//显示服务费
            }
            refreshAmountTotal(topupFees.get(feeAdapter.selectedIndex).getNormal());//刷新合计金额
        }
    }

    /**
     * onDataReceived parses the reply into fees and the threshold data. onSuccess then builds the
     * adapter, commits the tiers, chooses the initial one and starts loadCoupons. If fees is still
     * null or empty, the grid gets an adapter with no items. An auth success repeats the whole
     * call with the same arguments; an auth refusal finishes the activity. Failures show a
     * loading-result message.
     */
    final void requestPayAmount(final BaseActivityEx activity, final String cplc, final String aid,
                                final String appCode, final int transType, final String cardName,
                                final String cardImg) {
        BusLogger.logEvent("Wallet_001001 006 301", "start");
        showContentLoading();
        PayAmountReq req = new PayAmountReq();
        req.setCplc(cplc);
        req.setAppCode(appCode);
        req.setTransType(transType);
        RechargePresenter.queryPayAmountList(req, new AuthTransactionListener() {
            // Holds the parsed list from onDataReceived for onSuccess. It stays null when the
            // reply or its normal amount list is null.
            ArrayList<TopupFee> fees = null;

            @Override
            public void onDataReceived(Object result) {
                RechargeAmountListRsp data = (RechargeAmountListRsp) result;
                BusLogger.logEvent("Wallet_001001 006 301", "doInbackground");
                if (data != null && data.getNormalTopupFee() != null) {

                    List<Integer> normal = data.getNormalTopupFee();
                    couponManager.thresholds = normal;
                    // Takes the last element of the normal list; for example, [1000, 2000, 5000]
                    // gives 5000.
                    lastNormalTopupFee = normal.get(normal.size() - 1);
                    fees = TopupFee.format(data);
                }
            }

            @Override
            public void onAuthResult(boolean result) {
                BusLogger.logEvent("Wallet_001001 006 301", "onAuthResult," + "result" + "=" + result);
                if (result) {
                    // Restarting with the original arguments also shows the content loader again.
                    requestPayAmount(activity, cplc, aid, appCode, transType, cardName, cardImg);
                } else {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }

            @Override
            public void onAuthFinished() {
                hideContentLoading();
                BusLogger.logEvent("Wallet_001001 006 301", "doInAuthOperating");
            }

            @Override
            public void onSuccess(int code, Object result) {
                final RechargeAmountListRsp data = (RechargeAmountListRsp) result;
                hideContentLoading();
                BusLogger.logEvent("Wallet_001001 006 301", "onSuccess");
                feeAdapter = new TopupFeeAdapter(BusRechargeActivity.this, hasPromotion, promoPosition, new TopupFeeAdapter.FeeSelectListener() {
                    @Override
                    public void onFeeSelected(TopupFee fee, int index) {
                        if (fee == null) {
                            BusLogger.logEvent("Wallet_001001 006 201", "click recharge money btn,money is null");
                        } else {
                            selectedFeeIndex = index;
                            reportSelectedFee("TopUpAmountButton");
                            BusLogger.logEvent("Wallet_001001 006 201", "click recharge money btn," + "\uffe5" + fee.getNormal());
                            showServiceCharge(fee.getServiceCharge());
                            selectedRestrictCoupon = couponManager.findFirstAffordable(fee.getNormal(), restrictCoupons);
                            refreshRestrictCouponView();
                            refreshAmountTotal(fee.getNormal());
                            refreshDiscountView();
                        }
                    }
                }, false, data.getTagVoList());
                feeGridView.setAdapter(feeAdapter);
                feeGridView.setClickable(true);
                if (!Utilities.isNullOrEmpty(fees)) {
                    //保存payAmountReq以备后续显示优惠券信息
                    if (activity != null && !activity.isFinishing()) {
                        topupFees = fees;
                        payAmountReq = req;
                        BusRechargeActivity.this.cardName = cardName;
                        BusRechargeActivity.this.cardAid = aid;
                        BusRechargeActivity.this.cardImageUrl = cardImg;
                        BusRechargeActivity.this.appCode = appCode;

                        feeAdapter.replaceItems(topupFees);
                        if (selectedFeeIndex != -1) {//已选中过档位，直接选中该档位
                            feeAdapter.selectedIndex = selectedFeeIndex;
                            showServiceCharge(topupFees.get(selectedFeeIndex).getServiceCharge());
                        } else {
                            // With no tier chosen on this page yet, the position stored for this
                            // aid is reused if it lies inside the list. Otherwise the stored
                            // position is reset to 0 and the first tier is selected; for example,
                            // a stored 4 with three tiers falls back to index 0.
                            if (topupFees.size() > WalletSpHelper.getLastRemindPosition(aid)) {
                                feeAdapter.selectedIndex = WalletSpHelper.getLastRemindPosition(aid);
                                showServiceCharge(topupFees.get(WalletSpHelper.getLastRemindPosition(aid)).getServiceCharge());
                            } else if (topupFees.size() > 0) {//没存储的情况默认选中第一个
                                WalletSpHelper.setLastRemindPosition(aid, 0);
                                feeAdapter.selectedIndex = 0;
                                showServiceCharge(topupFees.get(0).getServiceCharge());
                            }
                        }

                        // Runs after the chosen tier's service charge is stored, so the total
                        // includes it, minus whatever deduction is currently set.
                        refreshAmountTotal(topupFees.get(feeAdapter.selectedIndex).getNormal());
                    }
                }
                // The pay button is enabled on any success, including a reply that committed no
                // tiers.
                if (payButton != null) {
                    payButton.setEnabled(true);
                }
                if (maintainingLayout != null) {
                    maintainingLayout.setVisibility(View.GONE);
                }
                loadCoupons();//请求券列表接口（需要用到最低档充值金额来创建券管理类TransitCouponClassifier，因此接口放在回调里请求）
            }

            @Override
            public void onFailureDispatch(int errorCode, Object error) {
                // The message is shown in every case. For code 91003002, the grid gets a
                // non-clickable adapter built with no listener and true where onSuccess passes
                // false. It lists three fixed tiers of 1000, 2000 and 3000 cents, the pay button
                // is disabled and the maintaining notice appears. The total shows the first tier
                // plus the current service charge minus any deduction, for example 10.00 with
                // neither. Other codes disable paying and keep the notice hidden.
                BusLogger.logEvent("Wallet_001001 006 301", "onFail," + "code" + "=" + errorCode + "," + "msg" + "=" + error);
                showLoadingResult(String.valueOf(error));
                if ("91003002".equalsIgnoreCase(String.valueOf(errorCode))) {
                    feeAdapter = new TopupFeeAdapter(BusRechargeActivity.this, hasPromotion, promoPosition, null, true, null);
                    feeGridView.setAdapter(feeAdapter);
                    feeGridView.setClickable(false);
                    payButton.setEnabled(false);
                    maintainingLayout.setVisibility(View.VISIBLE);
                    List<TopupFee> fees = new ArrayList<TopupFee>();
                    TopupFee fee1 = new TopupFee();
                    fee1.setNormal(1000);
                    fee1.setActually(1000);
                    TopupFee fee2 = new TopupFee();
                    fee2.setNormal(2000);
                    fee2.setActually(2000);
                    TopupFee fee3 = new TopupFee();
                    fee3.setNormal(3000);
                    fee3.setActually(3000);
                    fees.add(fee1);
                    fees.add(fee2);
                    fees.add(fee3);
                    // topupFees is a separate copy of fees, so the clear() below leaves topupFees
                    // intact. The adapter's own copy decides what is shown.
                    topupFees = new ArrayList<TopupFee>(fees);
                    feeAdapter.replaceItems(topupFees);
                    refreshAmountTotal(fee1.getNormal());
                    fees.clear();
                } else {
                    if (payButton != null) {
                        payButton.setEnabled(false);
                    }
                    if (maintainingLayout != null) {
                        maintainingLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Network failures only show the result message with its code; the pay button and
                // maintenance notice keep their current state.
                BusLogger.logEvent("Wallet_001001 006 301", "onNetError," + "code" + "=" + errCode + "," + "msg" + "=" + errMsg);
                showLoadingResult(errCode, String.valueOf(errMsg));
            }

            @Override
            public void onFailureUI(boolean isNetError, int errorCode, Object error, String localMsg) {
                // Shows the local message for network errors and the server error object
                // otherwise.
                Object msg = isNetError ? localMsg : error;
                BusLogger.logEvent("Wallet_001001 006 301", "onInnerError," + "code" + "=" + errorCode + "," + "msg" + "=" + msg);
                showLoadingResult(String.valueOf(msg));
            }
        });
    }


    private void reportSelectedFee(String buttonId) {
        // Reports only when an adapter exists and has a selected item. The amount is the tier's
        // normal value in cents.
        if (feeAdapter != null && feeAdapter.getSelectedItem() != null) {
            TopupFee topupFee = feeAdapter.getSelectedItem();
            Map<String, String> params = new HashMap<String, String>();
            params.put("amount", String.valueOf(topupFee.getNormal()));
            params.put("cardAid", cardAid);
            params.put("cardName", cardName);
            reportStaticEvent("TopUpPage", buttonId,
                    params);
        }
    }

    /**
     * 刷新相关优惠提示界面
     */
    final void refreshDiscountView() {
        // Shows only the deduction, not the experience-gold amount, with two decimals in the
        // default locale. For example, 500 cents shows as 5.00, and 0 or less hides the line.
        if (restrictDeductionAmount > 0) {
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(getResources()
                    .getString(R.string.discount, String.format(Locale.getDefault(), "%.2f", (float) restrictDeductionAmount / 100)));
        } else {
            discountView.setVisibility(View.GONE);
        }
    }

    private void reportCouponSelect(String couponType) {
        // Sent as a page event whenever refreshCouponViews shows a coupon row. The static variant
        // below is sent when the user taps a row.
        Map<String, String> params = new HashMap<String, String>();
        params.put("couponType", couponType);
        params.put("buttonId", "SelectCouponButton");
        reportPageEvent("TopUpPage", params);
    }

    private static void reportCouponSelectStatic(String couponType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("couponType", couponType);
        reportStaticEvent("TopUpPage", "SelectCouponButton", params);
    }

    /**
     * 加载优惠券
     */
    final void loadCoupons() {
        // Asks for usage types 1 and 3. A non-empty reply is split by the classifier into
        // typeOneCoupons and typeThreeCoupons. Every outcome, including failures and empty
        // replies, ends in refreshCouponViews, so the coupon rows are always redrawn. An empty
        // reply keeps the previous restrictCoupons and experienceGoldCoupons lists.
        List<String> usedFor = new ArrayList<String>();
        usedFor.add("1");
        usedFor.add("3");
        TransitCouponClassifier.queryCoupons(cardAid, usedFor, appCode, new AuthTransactionListener() {
            @Override
            public void onSuccess(int code, Object result) {
                TransitCouponListRsp rspObj = (TransitCouponListRsp) result;
                if (rspObj != null && !Utilities.isNullOrEmpty(rspObj.getUserCouponList())) {
                    LogUtil.w("result" + rspObj.toString());

                    List<TransitCouponListItemDto> coupons = rspObj.getUserCouponList();
                    // When coupons load before any amount reply, as a LoginEvent can cause,
                    // lastNormalTopupFee is still -1 here.
                    couponManager.classifyCoupons(lastNormalTopupFee, coupons);//请求接口前已经请求回了lastNormal
                    restrictCoupons = couponManager.typeOneCoupons;
                    experienceGoldCoupons = couponManager.typeThreeCoupons;
                    refreshCouponViews();
                } else {
                    refreshCouponViews();
                }
            }

            @Override
            public void onFailureDispatch(int errorCode, Object error) {
                refreshCouponViews();

            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                refreshCouponViews();
            }

            @Override
            public void onFailureUI(boolean isNetError, int errCode, Object error, String localMsg) {
                refreshCouponViews();
            }

            @Override
            public void onAuthResult(boolean result) {

            }

        });
    }

    /**
     * 刷新充值卡券选择相关界面
     */
    public final void refreshRestrictCouponView() {
        // A selected coupon with a value is shown and becomes the deduction. Otherwise the
        // deduction becomes 0, and the row shows either the number of available coupons or the
        // no-coupon hint. Only restrictDeductionAmount changes, so callers must refresh the total
        // and the discount line afterwards.
        if (selectedRestrictCoupon != null && selectedRestrictCoupon.getCouponValue() != null) {
            restrictDiscountView.setText(getString(R.string.coupon_discount_amount,
                    String.valueOf(selectedRestrictCoupon.getCouponValue().intValue() / 100f)));
            restrictDeductionAmount = selectedRestrictCoupon.getCouponValue().intValue();
        } else {
            if (!Utilities.isNullOrEmpty(restrictCoupons)) {
                restrictDiscountView.setText(getString(R.string.useable_coupon_count_hint,
                        String.valueOf(restrictCoupons.size())));
            } else {
                restrictDiscountView.setText(getString(R.string.no_useable_restrict_deduction_coupon_hint));
            }
            restrictDeductionAmount = 0;
        }
    }

    private void showServiceCharge(int fee) {
        // The value is stored before it is tested, so a charge of 0 or less still replaces the
        // previous tier's charge while hiding the row. For example, 150 cents shows as 1.50.
        this.serviceChargeFee = fee;
        if (this.serviceChargeFee > 0) {
            serviceChargeLayout.setVisibility(View.VISIBLE);
            serviceChargeAmountView.setText(getApplicationContext().getResources().getString(R.string.open_card_rmb_logo
                    , String.format(Locale.getDefault(), "%.2f", (float) this.serviceChargeFee / 100)));
        } else {
            serviceChargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新总金额,这里的fee是单位为分的金额
     */
    public final void refreshAmountTotal(int fee) {
        // Total equals tier amount plus service charge minus deduction, all in cents; experience
        // gold is not subtracted. For example, 2000 + 100 - 500 = 1600 shows 16.00. A result of 0
        // or less passes the integer 0 to the format string instead of two-decimal text.
        int resultAmount = fee + serviceChargeFee - restrictDeductionAmount;
        amountTotalView.setText(amountTotalView.getResources()
                .getString(R.string.open_card_rmb_logo,
                        resultAmount > 0 ? String.format(Locale.getDefault(), "%.2f", (float) resultAmount / 100) : 0));
    }


    final void showBalanceCheckDialog() {
        // The dialog is created once and reused. It is shown only if it is not already showing and
        // the activity is not finishing.
        if (loadingDialog == null) {
            loadingDialog = NfcSettingHelper.showNfcSetupDialog((BaseActivity) getActivity(), null);
        }
        if (!loadingDialog.isShowing()) {
            if (!getActivity().isFinishing()) {
                loadingDialog.show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The NFC readiness check runs before the phone dialog and again after the card check, so
        // readiness is tested again after the asynchronous steps. The phone input is requested
        // when no phone is collected and the strategy is null or contains "2". The helper's result
        // callback shows the dialog loader and revalidates the card before paying.
        if (v.getId() == R.id.pay) {
            BusLogger.logEvent("Wallet_001001 006 201", "click pay btn");
            reportSelectedFee("PayButton");

            if (DeviceFeatures.getInstance().isFeatureEnabled()
                    && !NfcSettingHelper.isNfcPaymentReady(getApplicationContext())) {
                showBalanceCheckDialog();
                return;
            }
            payPresenter.showPhoneInput(this,
                    !phoneCollected && (collectPhoneStrategy == null || collectPhoneStrategy.contains("2")),
                    this.appCode,
                    this.userPhone,
                    this.collectionType,
                    new PhoneInputDialogHelper.ResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            showLoading();
                            checkCardValid(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    BusLogger.logEvent("Wallet_001001 006 503", "gotopay");
                                    if (DeviceFeatures.getInstance()
                                            .isFeatureEnabled()
                                            && !NfcSettingHelper
                                            .isNfcPaymentReady(getApplicationContext())) {
                                        showBalanceCheckDialog();
                                        return;
                                    }
                                    // Payment needs a non-empty adapter, and its selected item is
                                    // the tier to pay. An empty grid shows the empty-list toast
                                    // instead.
                                    if (feeAdapter != null && !feeAdapter.isEmpty()) {
                                        TopupFee topupFee = feeAdapter.getSelectedItem();
                                        int balance = 0;
                                        NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(cardAid);
                                        if (nfcCardDetail != null) {
                                            balance = nfcCardDetail.getBalance();
                                        }
                                        // The top-up plus the balance stored for this aid may not
                                        // exceed 100000 cents. For example, 5000 + 96000 = 101000
                                        // is refused. A card with no stored detail counts as
                                        // balance 0.
                                        if (topupFee.getNormal() + balance > 100000) {
                                            ToastUtils.showToast(getActivity(), R.string.balance_must_not_great_than_1000);
                                            return;
                                        }
                                        // The chosen tier index is stored for the card, and
                                        // requestPayAmount reads it back to preselect that tier on
                                        // a later load.
                                        if (nfcCardDetail != null && nfcCardDetail.getAid() != null) {
                                            WalletSpHelper.setLastRemindPosition(nfcCardDetail.getAid(), feeAdapter.selectedIndex);
                                        }
                                        final int amount = topupFee.getNormal();
                                        // A non-positive actual price falls back to the normal
                                        // amount.
                                        final int payAmount = topupFee.getActually() <= 0 ? topupFee.getNormal() : topupFee.getActually();//实际支付金额
                                        if (selectedCoupons.size() > 0) {//先清空已选的券
                                            selectedCoupons.clear();
                                        }
                                        if (selectedRestrictCoupon != null) {
                                            selectedCoupons.add(selectedRestrictCoupon);
                                        }
                                        if (selectedExperienceGoldCoupon != null) {
                                            selectedCoupons.add(selectedExperienceGoldCoupon);
                                        }
                                        // Uses the actual price rather than the normal amount, so
                                        // it can differ from the displayed total on a discounted
                                        // tier. For example, normal 2000, actual 1900, no charge
                                        // and a 500 deduction give 1400.
                                        final int resultAmount = payAmount + serviceChargeFee - restrictDeductionAmount;
                                        BusLogger.logEvent("Wallet_001001 006 504", "pay," + "discount amount" + "=" + amount + "," + "payAmount" + "=" + payAmount);
                                        // The parameters carry the normal amount in both amount
                                        // slots, the payable total, the actual price and the
                                        // service charge, plus the selected coupons and a fixed
                                        // channel string.
                                        final RechargeProtocol.RechargeParam param = new RechargeProtocol.RechargeParam(payAmountReq.getAppCode(), payAmountReq.getCplc(),
                                                payAmountReq.getTransType(), "WECHAT",
                                                amount, resultAmount,
                                                cardAid, cardName, 0, 0,
                                                amount, payAmount, serviceChargeFee,
                                                selectedCoupons);
                                        String depositFlag = StatisticsUtils.eventId70010;
                                        if (getActivity() instanceof BusDetailActivity) {
                                            depositFlag = StatisticsUtils.eventId70010;
                                        }

                                        // Only a positive total goes to the deposit page. Zero or
                                        // less, for example a 1000-cent tier fully covered by a
                                        // 1000-cent deduction, recharges directly with no payment
                                        // step.
                                        if (resultAmount > 0) {//支付金额大于0，跳转支付
                                            WalletDepositActivity.launchWithoutMobile(getActivity(),
                                                    param
                                                    , depositFlag, appCode
                                                    , experienceGoldAmount, restrictDeductionAmount);
                                        } else {
                                            //支付金额不大于0，直接充值
                                            final RechargeAmount rechargeAmount = new RechargeAmount(param);
                                            BusLogger.logEvent("Wallet_001001 006 303", "start");
                                            // onConfirm is treated as the error path and only logs
                                            // and toasts its message; onChoose handles the
                                            // recharge result.
                                            RechargePresenter.recharge(rechargeAmount, param, true, new RechargeCallback() {
                                                @Override
                                                public void onConfirm(final Object code, final Object fieldObj) {
                                                    String msg = (String) fieldObj;
                                                    BusLogger.logEvent("Wallet_001001 006 303",
                                                            "onError," + "code" + "=" + code + "," + "fieldObj" + "=" + msg);
                                                    getApplicationContext();
                                                    ToastUtils.showToast(String.valueOf(msg));
                                                }

                                                @Override
                                                public void onSelect(final Object progress) {

                                                }

                                                @Override
                                                public void onChoose(final Object result, Object processResult, Object state) {
                                                    RechargeRsp rsp = (RechargeRsp) result;
                                                    if (!Utilities.isNullOrEmpty(param.getCoupons())) {//优惠券使用后需要更新优惠券管理界面显示
                                                        loadCoupons();
                                                    }
                                                    // A null response gives the result page an empty
                                                    // order number.
                                                    String orderNO = rsp != null ? rsp.getOrderNo() : "";
                                                    String commandType = CommandTypeMapper.toCommandType(param.getTransType());
                                                    BusLogger.logEvent("Wallet_001001 006 503", "commandType:" + commandType);
                                                    // Only the topup command type opens the result page
                                                    // and closes this one. Any other type leaves the
                                                    // page open after logging success.
                                                    if (("topup".equalsIgnoreCase(commandType))) {//充值
                                                        Intent intent = new Intent(BusRechargeActivity.this, BusRechargeResultActivity.class);
                                                        intent.putExtra("orderNO", orderNO);
                                                        intent.putExtra("appCode", appCode);
                                                        intent.putExtra("commandType", commandType);
                                                        intent.putExtra("aid", cardAid);
                                                        intent.putExtra("KEY_TOPUP_AMOUNT", param.getAmount());
                                                        intent.putExtra("KEY_PAY_AMOUNT", param.getPayAmount());
                                                        intent.putExtra("KEY_PRODUCT_NAME", cardName);
                                                        intent.putExtra("experienceGoldAmount", experienceGoldAmount);
                                                        intent.putExtra("restrictDeductionAmount", restrictDeductionAmount);
                                                        intent.putExtra("openCardCouponAmount", 0);
                                                        intent.putExtra("normalOpenCardFeeAmount", 0);
                                                        // fromSource is overwritten only when this page's
                                                        // intent has a from extra; otherwise its current
                                                        // value is forwarded.
                                                        if (getIntent().hasExtra("from")) {
                                                            fromSource = getIntent().getStringExtra("from");
                                                        }
                                                        intent.putExtra("from", fromSource);
                                                        intent.putExtra("imgUrl", cardImageUrl);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    BusLogger.logEvent("Wallet_001001 006 303", "success");
                                                }
                                            });
                                        }
                                    } else {
                                        ToastUtils.showToast(getActivity(), R.string.recharge_detail_list_empty);
                                    }
                                }
                            });
                        }
                    });
        } else if (v.getId() == R.id.tv_service_charge_hint) {
            // The service-charge explanation dialog is shown only while the activity is alive.
            // Tapping outside it or the positive button closes it.
            Dialog dialog = new AlertDialog.AlertDialogBuilder(getActivity())
                    .setTitle(R.string.service_charge_dialog_hint)
                    .setMessage(R.string.bus_service_charge_toast_tip)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            if (ActivityUtil.isContextAlive(this)) {
                dialog.show();
            }

        } else if (v.getId() == R.id.rl_recharge_coupon) {
            // Each coupon row opens the dialog with its own number, 1 for the deduction row and 3
            // for the experience-gold row, passed as both type and mode.
            reportCouponSelectStatic("restrictDeductionCoupon");
            showCouponSelectDialog(selectedRestrictCoupon, 1, 1);
        } else if (v.getId() == R.id.rl_experience_gold_coupon) {
            reportCouponSelectStatic("experienceGoldCoupon");
            showCouponSelectDialog(selectedExperienceGoldCoupon, 3, 3);
        }
    }

    /**
     * 展示券选择弹框
     *
     * @param coupon 当前选中的券
     */
    private void showCouponSelectDialog(TransitCouponListItemDto coupon, int couponType, int couponMode) {
        // A dialog that is still showing is dismissed before a new one is created, so only one
        // selection dialog is open at a time. The dialog receives lastNormalTopupFee, so it sees
        // -1 if no amount list has loaded.
        if (couponSelectDialog != null && couponSelectDialog.isShowing()) {
            couponSelectDialog.dismiss();
        }
        couponSelectDialog = new TransitCouponSelectDialog(this
                , cardAid, lastNormalTopupFee, appCode
                , coupon, couponType, couponMode);
        couponSelectDialog.setOnCouponResultListener(new TransitCouponSelectDialog.CouponResultListener() {
            @Override
            public void onCouponSelected(TransitCouponListItemDto selectedCoupon, int couponMode) {
                // In mode 1, a non-null choice moves the fee tier to findThresholdIndex, searching
                // from the current tier. The deduction text, the total and the discount line are
                // then refreshed in that order.
                if (couponMode == 1) {//抵扣券，自动切换到对应金额档位
                    if (selectedCoupon != null) {
                        int result = couponManager.findThresholdIndex(selectedFeeIndex, selectedCoupon);
                        selectedFeeIndex = result;
                        feeAdapter.selectedIndex = result;
                        feeAdapter.notifyDataSetChanged();
                    }
                    refreshRestrictCouponView();//优惠类型的券修改了界面上的显示
                    // Indexes topupFees with the adapter's tier, so it needs the amount list to
                    // have loaded.
                    refreshAmountTotal(topupFees.get(feeAdapter.selectedIndex).getNormal());//刷新合计金额
                    refreshDiscountView();
                } else if (couponMode == 3) {
                    // Mode 3 stores the experience-gold choice and its amount, or clears the
                    // amount and shows the available count or the no-coupon hint. The total is not
                    // refreshed, because that amount is not part of it.
                    selectedExperienceGoldCoupon = selectedCoupon;
                    if (selectedExperienceGoldCoupon != null && selectedExperienceGoldCoupon.getCouponValue() != null) {
                        experienceGoldAmountView.setText(getString(R.string.experience_gold_amount_hint,
                                String.valueOf(selectedExperienceGoldCoupon.getCouponValue().intValue() / 100f)));
                        experienceGoldAmount = selectedExperienceGoldCoupon.getCouponValue().intValue();
                    } else {
                        experienceGoldAmount = 0;
                        if (!Utilities.isNullOrEmpty(experienceGoldCoupons)) {
                            experienceGoldAmountView.setText(getString(R.string.useable_coupon_count_hint,
                                    String.valueOf(experienceGoldCoupons.size())));
                        } else {
                            experienceGoldAmountView.setText(getString(R.string.no_useable_experience_gold_coupon_hint));
                        }
                    }
                }
            }
        });
        couponSelectDialog.show();
    }

    /**
     * Every close, from events, the cancel item or the result flow, plays this exit pair,
     * mirroring the enter animation set in launch().
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.nx_zoom_fade_enter,
                R.anim.nx_push_down_exit_activitydialog);
    }

    /**
     * Any LoginEvent reloads the coupon list while the page is alive; the event's contents are not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCouponOrderSuc(LoginEvent loginEvent) {
        if (ActivityUtil.isContextAlive(this)) {
            loadCoupons();
        }
    }
}
