/*
 * Shows the screen for opening a transit card. It loads phone-collection settings, card details
 * and top-up amounts, lets the user pick an amount and coupons, and then starts the open-card
 * order. onCplcReady reads the intent, binds the views and calls loadData; the card-detail
 * callback fills the header, agreement and fee texts, and the amount callback builds the fee grid
 * and then fetches coupons. Selection state (couponFeeIdx, the chosen coupons and their values,
 * serviceCharge) is shared, and each change funnels into refreshFeeSelection, which recomputes
 * payAmount and the discount line. Tapping open may pass a real-name dialog and a phone prompt,
 * then a server check, then either a zero-amount recharge or the deposit screen.
 */
package com.nearme.wallet.nfc.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.NearToolTips;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.PayAmountReq;
import com.nearme.nfc.domain.transit.req.QueryUserPhoneReq;
import com.nearme.nfc.domain.transit.req.RechargeAmount;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.nfc.domain.transit.rsp.QueryUserPhoneApiResp;
import com.nearme.nfc.domain.transit.rsp.RechargeAmountListRsp;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.nfc.domain.transit.rsp.TagVo;
import com.nearme.nfc.domain.transit.rsp.TopupFee;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListRsp;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.RequestThrottle;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bus.adapter.BusTagAdapter;
import com.nearme.wallet.bus.model.BusAreaAndDiscount;
import com.nearme.wallet.bus.model.BusTag;
import com.nearme.wallet.bus.net.QueryUserPhoneRequest;
import com.nearme.wallet.bus.present.PhoneInputDialogHelper;
import com.nearme.wallet.bus.present.RealNameHelper;
import com.nearme.wallet.bus.present.RechargePresenter;
import com.nearme.wallet.bus.present.TransitApi;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.present.TransitCouponClassifier;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.ui.OpenCardBottomDialogFragment;
import com.nearme.wallet.bus.ui.TopupFeeAdapter;
import com.nearme.wallet.bus.ui.TransitCouponSelectDialog;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.ConstantGridView;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.domain.ReqWalletRealNameRequest;
import com.nearme.wallet.entrance.callback.RechargeCallback;
import com.nearme.wallet.event.LoginEvent;
import com.nearme.wallet.event.ResumeEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.data.BooleanHolder;
import com.nearme.wallet.pay.WalletDepositActivity;
import com.nearme.wallet.request.RechargeProtocol;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherited members such as cplc, TAG, the content-loading helpers and the report methods are used
 * throughout. View lookup and data loading happen in onCplcReady, not in onCreate. The class is
 * also the click listener for the three coupon rows.
 */
public class BusPreOpenActivity extends BusBaseActivity implements View.OnClickListener {

    CardView cardImgBg;
    private TextView cardName;
    TopupFeeAdapter feeAdapter;
    private ConstantGridView popupDialogGrid;
    /**
     * Card AID taken from the card-detail response; it is null until that response arrives. It
     * selects the real-name flow and the fee texts, and it is passed to the coupon query and the
     * coupon dialog.
     */
    String aid;
    private LinearLayout discountLayout;
    private LinearLayout areaLayout;
    private String sourceFrom;
    /**
     * True only when the real-name query for the special AID reports user info as true.
     * onOpenCardClick uses it to choose between the permission dialog and the validation dialog.
     */
    boolean realNameValidated;
    /**
     * Set by authCheckSuccess. Once it is true, onOpenCardClick stops showing the real-name
     * dialogs for the special AID.
     */
    boolean authPassed;
    private OpenCardBottomDialogFragment descDialog;
    private NestedScrollView contentLayout;
    private View bottomDivider;
    private View discountView;
    private View totalView;
    private TextView amountTotal;
    private TextView discount;
    private RelativeLayout serviceChargeLayout;
    private TextView serviceChargeAmount;
    /**
     * Created in onCplcReady. Its thresholds are set to the normal top-up amounts, and its
     * classified lists and unavailable flags decide which coupon rows refreshCouponState shows.
     */
    TransitCouponClassifier couponManager;
    List<TransitCouponListItemDto> couponList;
    private RelativeLayout restrictCouponLayout;
    NearToolTips tipPopup;
    private TextView feeNameText;
    View feeInfoIcon;
    private LinearLayout feeItemLayout;
    private NearToolbar toolbar;
    private AlphaAnimation fadeAnimation;
    private TransitCouponSelectDialog couponDialog;
    private MenuItem nextMenuItem;
    private Menu optionsMenu;
    private RelativeLayout openCardCouponLayout;
    private RelativeLayout experienceCouponLayout;
    private TextView restrictCouponAmount;
    TransitCouponListItemDto selectedRestrictCoupon;
    private List<Integer> normalTopupFees;
    private LinearLayout couponLayout;
    private int normalCardFee;
    private RelativeLayout openCardDiscountLayout;
    private TextView openCardDiscountSpText;
    /**
     * Phone number returned by the phone-input dialog. The field phone, by contrast, holds the
     * number reported by the server and is only used to prefill that dialog.
     */
    String userPhone;
    /**
     * Strategy string from the server. A null value (query not answered or failed) or any value
     * containing "1" makes isPhoneCollectable return true.
     */
    private String collectPhoneStrategy;
    private RecyclerView tagList;
    String phone;
    String collectionType;
    PhoneInputDialogHelper openPresenter;
    private TextView discountTagText;
    private TextView discountContentText;
    private TextView areaTagText;
    private TextView areaContentText;
    private BusTagAdapter tagAdapter;
    CardDetailRsp cardDetail;
    protected String appCode;
    protected String cardImg;
    List<TransitCouponListItemDto> experienceCoupons;
    List<TransitCouponListItemDto> openCardCoupons;
    TextView openCardCouponAmount;
    TextView experienceGoldAmount;
    TransitCouponListItemDto selectedExperienceCoupon;
    TransitCouponListItemDto selectedOpenCardCoupon;
    private NearButton openButton;
    private TextView agreementText;
    NearCheckBox agreementCheckBox;
    private View cardFeeView;
    /**
     * Amount the user pays, in hundredths of the shown unit; it is displayed as payAmount / 100
     * with two decimals. refreshPayAmount recomputes it, and a value of exactly 0 makes
     * submitOpenCard recharge directly instead of opening the deposit screen.
     */
    int payAmount;
    /**
     * Normal card fee plus the normal top-up amount at the selected index. Promotions, coupons and
     * the service charge are ignored.
     */
    private int totalAmount;
    private ArrayList<TopupFee> topupFees;
    private RechargeAmountListRsp amountRsp;
    private int selectedNormalFee;
    private int selectedPromotionFee;
    private CircleNetworkImageView cardImage;
    /**
     * Set when the card-detail request enters an auth step and cleared when that step reports its
     * result. While it is set, onResume either reloads everything (user logged in) or closes the
     * page.
     */
    private boolean waitingAuth = false;
    private int serviceCharge = 0;
    private int restrictCouponValue = 0;
    int openCardCouponValue = 0;
    int experienceGoldValue = 0;
    /**
     * Holds the last entry of the normal top-up list, which is an amount rather than a list
     * position. It is passed to coupon classification and to the coupon dialog.
     */
    private int selectedIdx = -1;
    /**
     * Index into topupFees, chosen by the user or matched from a restrict coupon. -1 means no
     * choice yet, and readers then fall back to the server's recommended index.
     */
    int couponFeeIdx = -1;
    /**
     * Cleared and rebuilt from the three selected coupons on every submit, so earlier choices are
     * not carried into a new order.
     */
    private List<TransitCouponListItemDto> selectedCoupons = new ArrayList<>();
    /**
     * The four hidden flags are written by refreshCouponState. When all four are true, the whole
     * coupon section is hidden.
     */
    private boolean restrictCouponHidden = false;
    private boolean experienceCouponHidden = false;
    private boolean openCardCouponHidden = false;
    private boolean openCardDiscountHidden = false;
    /**
     * Resource ids for the card-fee title, tip message and row name, chosen by AID in
     * initCardDetailViews. They stay 0 until card details load, and they are passed to the
     * description dialog.
     */
    private int feeTitleRes = 0;
    private int feeMsgRes = 0;
    private int feeNameRes = 0;
    /**
     * Experience-gold coupon value plus the selected normal top-up. A positive value makes
     * submitOpenCard use pay mode 3 instead of 1.
     */
    private int goldTopupAmount = 0;

    /**
     * Registers for EventBus events. The isRegistered check matters because greenrobot EventBus
     * throws when the same subscriber registers twice. The shared-element callback fades the
     * toolbar in each time the entering transition starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements
                    , List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);

                if (toolbar != null) {
                    if (fadeAnimation == null) {
                        fadeAnimation = new AlphaAnimation(0f, 1f);
                        // The fade waits 333 ms and then runs for 167 ms, so the toolbar becomes
                        // fully opaque 500 ms after the callback. fillAfter keeps it opaque
                        // afterwards, and the animation object is built once and reused on later
                        // starts.
                        fadeAnimation.setStartOffset(333);
                        fadeAnimation.setDuration(167);
                        fadeAnimation.setRepeatCount(0);
                        fadeAnimation.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
                        fadeAnimation.setFillAfter(true);
                    }
                    toolbar.setAnimation(fadeAnimation);
                    toolbar.startAnimation(fadeAnimation);
                }
            }
        });
    }

    /**
     * Unregistering stops EventBus from delivering events to a destroyed activity. Clearing the
     * toolbar animation stops a fade that is still running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (toolbar != null) {
            toolbar.clearAnimation();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_nfc_open_card;
    }

    /**
     * Reads the launch extras, binds every view, wires the listeners and starts loading. A missing
     * intent or an empty appCode shows a parameter error and calls finish.
     */
    @Override
    public final void onCplcReady() {
        Intent intent = getIntent();
        if (intent != null) {
            appCode = intent.getStringExtra("appCode");
            cardImg = intent.getStringExtra("cardImg");

            if (TextUtils.isEmpty(appCode)) {
                appCode = intent.getStringExtra("appCode");
            }

            sourceFrom = intent.getStringExtra("from");
            // Without a "from" extra, the source defaults to the 7002 statistics event id.
            if (TextUtils.isEmpty(sourceFrom)) {
                sourceFrom = StatisticsUtils.eventId7002;
            }

            if (TextUtils.isEmpty(appCode)) {
                ToastUtils.showToast(BusPreOpenActivity.this, R.string.param_error);
                finish();
            }
        } else {
            ToastUtils.showToast(BusPreOpenActivity.this, R.string.param_error);
            finish();
        }
        openPresenter = new PhoneInputDialogHelper();

        setTitle(R.string.card_open);
        amountTotal = (TextView) findViewById(R.id.amountTotal);
        discount = (TextView) findViewById(R.id.discount);
        contentLayout = (NestedScrollView) findViewById(R.id.contentLayout);
        bottomDivider = findViewById(R.id.bottomDiv);

        cardImage = (CircleNetworkImageView) findViewById(R.id.card_img);
        cardImgBg = (CardView) findViewById(R.id.card_img_bg);

        // The image passed in the intent is loaded only when a network is available.
        // initCardDetailViews later swaps in the server's image if its URL differs.
        if (!TextUtils.isEmpty(cardImg) && NetworkUtil.isNetworkAvailable(this)) {
            cardImage.setImageUrl(cardImg);
        }

        cardName = (TextView) findViewById(R.id.card_name);
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        NearAppBarLayout appBarLayout = (NearAppBarLayout) findViewById(R.id.appBarLayout);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The toolbar overlays the scroll view, so the content gets top padding equal to the
        // toolbar height and starts below it.
        if (toolbar != null && contentLayout != null) {
            NearAppBarLayout.ChildLayoutParams s = (NearAppBarLayout.ChildLayoutParams) toolbar.getLayoutParams();
            contentLayout.setPadding(0, s.height, 0, 0);
        }

        appBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout layout, float percentage) {
                // Maps the collapse percentage to the alpha of a white background. At 0.5 the
                // alpha is 128, and because it exceeds 10 it gets +20, giving 148. At 0.04 it is
                // 10 and stays 10. At 0.95 it is 243 + 20 = 263, which is clamped to 255. The card
                // image shrinks by the same percentage, to half size at 0.5.
                int alpha = (int) (256 * percentage);
                if (alpha < 0) {
                    alpha = 0;
                }

                if (alpha > 10) {
                    alpha += 20;
                }

                if (alpha > 255) {
                    alpha = 255;
                }

                layout.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, alpha));
                if (cardImgBg != null) {
                    cardImgBg.setScaleX(1 - percentage);
                    cardImgBg.setScaleY(1 - percentage);
                }
            }
        });

        openButton = (NearButton) findViewById(R.id.open);
        agreementText = (TextView) findViewById(R.id.agreement);
        agreementCheckBox = (NearCheckBox) findViewById(R.id.checkBox);
        // The agreement starts checked, matching the enabled open button set further down. From
        // then on, the checkbox listener keeps the two in step.
        agreementCheckBox.setChecked(true);

        discountLayout = (LinearLayout) findViewById(R.id.ll_discount);
        areaLayout = (LinearLayout) findViewById(R.id.ll_area);
        tagList = (RecyclerView) findViewById(R.id.rv_tag);
        discountTagText = (TextView) findViewById(R.id.tv_discount_tag);
        discountContentText = (TextView) findViewById(R.id.tv_discount_content);
        areaTagText = (TextView) findViewById(R.id.tv_area_tag);
        areaContentText = (TextView) findViewById(R.id.tv_area_content);

        tagList.hasFixedSize();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagAdapter = new BusTagAdapter(this);
        tagList.setHorizontalFadingEdgeEnabled(true);
        // Tags scroll horizontally with 30 dp fading edges, and each tag gets a 6 dp gap on its
        // right.
        tagList.setFadingEdgeLength(ToolUtil.dp2px(this, 30));

        tagList.setLayoutManager(layoutManager);
        tagList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                super.getItemOffsets(outRect, position, parent);

                outRect.right = ScreenUtils.dpToPx(BusPreOpenActivity.this, 6);
            }
        });
        tagList.setAdapter(tagAdapter);

        setOpenButtonEnabled(true);

        agreementCheckBox.setOnStateChangeListener(new InnerCheckBox.OnStateChangeListener() {
            @Override
            public void onStateChanged(InnerCheckBox view, int state) {
                BusLogger.logEvent("Wallet_001001 003 201", "click checkBox btn");

                // Disabling only changes the colours and makes the button unclickable. openCard
                // checks the checkbox again because it can be reached without tapping the button.
                setOpenButtonEnabled(agreementCheckBox.isChecked());
            }
        });

        popupDialogGrid = (ConstantGridView) findViewById(R.id.popup_dialog_grid);
        serviceChargeLayout = (RelativeLayout) findViewById(R.id.rl_service_charge);
        serviceChargeAmount = (TextView) findViewById(R.id.tv_service_charge_amount);

        TextView serviceChargeHint = (TextView) findViewById(R.id.tv_service_charge_hint);
        cardFeeView = findViewById(R.id.cardFeeView);
        discountView = findViewById(R.id.discountView);
        totalView = findViewById(R.id.totalView);

        serviceChargeHint.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                showServiceChargeTip();
            }
        });

        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon_layout);
        restrictCouponLayout = (RelativeLayout) findViewById(R.id.rl_recharge_coupon);
        restrictCouponAmount = (TextView) findViewById(R.id.tv_recharge_discount_amount);
        openCardCouponLayout = (RelativeLayout) findViewById(R.id.rl_open_card_coupon);
        openCardCouponAmount = (TextView) findViewById(R.id.tv_open_card_discount_amount);
        experienceCouponLayout = (RelativeLayout) findViewById(R.id.rl_experience_gold_coupon);
        experienceGoldAmount = (TextView) findViewById(R.id.tv_experience_gold_amount);
        openCardDiscountLayout = (RelativeLayout) findViewById(R.id.rl_open_card_sp_discount);
        openCardDiscountSpText = (TextView) findViewById(R.id.tv_open_card_discount_sp);
        // All three coupon rows route to this activity's onClick, which tells them apart by view
        // id.
        restrictCouponLayout.setOnClickListener(this);
        openCardCouponLayout.setOnClickListener(this);
        experienceCouponLayout.setOnClickListener(this);

        couponManager = new TransitCouponClassifier();
        loadData();
        StatisticsUtils.sendPageEvent(StatisticsUtils.eventId7003);
    }

    /**
     * Starts three independent requests whose callbacks may finish in any order. The coupon query
     * is not started here; the amount callback starts it once top-up amounts exist. This runs
     * again on retry, on network recovery and on return from login.
     */
    private void loadData() {

        queryUserPhone(appCode);
        queryCardDetail();
        queryRechargeAmount(appCode, 3);
    }

    /**
     * Only stores the strategy, the prefill phone and the collection type used by the phone
     * prompt. Failures are just logged, which leaves collectPhoneStrategy null, so the phone
     * counts as collectable.
     */
    private void queryUserPhone(String appCode) {
        QueryUserPhoneReq param = new QueryUserPhoneReq(appCode);
        QueryUserPhoneRequest queryUserPhone = new QueryUserPhoneRequest(param
                , new AsyncTransactionListener<QueryUserPhoneApiResp>() {
            @Override
            public void onSuccess(int i, QueryUserPhoneApiResp resp) {
                LogUtil.w(TAG, "QueryUserPhoneReq onSuccess");
                if (resp != null) {
                    collectPhoneStrategy = resp.getCollectPhoneStrategy();
                    phone = resp.getPhone();
                    collectionType = resp.getCollectionType();
                }
            }

            @Override
            public void onFailureDispatch(int i, Object errorMsg) {
                LogUtil.w(TAG, "QueryUserPhoneReq onFail,code=" + i + ",msg=" + errorMsg);
            }

            @Override
            public void onFailure(int i, String errorMsg) {
                LogUtil.w(TAG, "QueryUserPhoneReq onNetError,code=" + i + ",msg=" + errorMsg);
            }

            @Override
            public void onFailureUI(boolean isServerError, int i, Object errObj, String s1) {
                LogUtil.w(TAG, "CollectPhoneReq onInnerError,code=" + i + ",msg=" + errObj);
            }
        });
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(queryUserPhone)
                , queryUserPhone.getRspCallBack());
    }

    /**
     * Keeps the menu so that onPrepareOptionsMenu can find the instructions item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entance_homepage_right, menu);
        optionsMenu = menu;

        return true;
    }

    /**
     * The instructions item is enabled only once cardDetail exists. If the item was already found
     * before details arrived, initCardDetailViews enables it directly.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (optionsMenu != null) {
            nextMenuItem = optionsMenu.findItem(R.id.item_action_next);
            nextMenuItem.setTitle(getResources().getString(R.string.instructions_for_use));
            nextMenuItem.setEnabled(cardDetail != null);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_action_next) {
            BusLogger.logEvent("Wallet_001001 003 201", "click notice_for_use btn");
            reportClickEvent("1002", "1001");

            if (cardDetail != null) {
                // The description dialog is built once, with the fee texts and phone flag current
                // at that moment. Later taps reuse it and show it only if it is not already
                // visible.
                if (descDialog == null) {
                    descDialog = new OpenCardBottomDialogFragment(this, cardDetail.getCardDesc(), isPhoneCollectable(), feeNameRes, feeMsgRes);
                }

                if (!descDialog.isShowing()) {
                    descDialog.show();
                    reportButton("1001");
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any ResumeEvent closes this page, including the one onOpenCardSuccess posts just before
     * opening the wait page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenWaitting(ResumeEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Any non-null holder marks authorization as passed and goes straight to openCard, skipping
     * the phone prompt. The enabled flag is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authCheckSuccess(BooleanHolder result) {
        if (result != null) {
            BusLogger.logEvent("Wallet_001001 003 501", "result:" + result.enabled);
            this.authPassed = true;
            openCard();
            return;
        }
        BusLogger.logEvent("Wallet_001001 003 501", "auth result false");
    }

    /**
     * After the card-detail auth step has sent the user away, returning logged in restores the
     * login state and reloads everything, while returning logged out closes the page. The page
     * view is reported on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (waitingAuth) {
            if (AccountUtils.isLoggedIn()) {
                AccountUtils.restoreLoginState(this);
                loadData();
            } else {
                finish();
            }
        }

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("pageName", BusPreOpenActivity.class.getSimpleName());
        reportPageEvent("1002", eventMap);
    }

    private void reportButton(String buttonId) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("buttonId", buttonId);
        reportClickEvent("1002", eventMap);
    }

    /**
     * Returns early when details are already loaded, so repeated loadData calls then refetch only
     * the amounts and phone settings. On success it binds the views, starts the real-name query
     * for one AID, and fills the tags and discount rows. Failures show the base loading error. An
     * auth outcome either retries or finishes.
     */
    private void queryCardDetail() {
        BusLogger.logEvent("Wallet_001001 003 301", "start");

        if (cardDetail != null) {
            BusLogger.logEvent("Wallet_001001 003 301", "has data");
            return;
        }

        TransitCardRequests.getCardDetailWithCache(appCode, cplc
            , new AuthTransactionListener<CardDetailRsp>() {
                @Override
                public void onSuccess(int code, CardDetailRsp rsp) {
                    hideContentLoading();
                    BusLogger.logEvent("Wallet_001001 003 301", "onSuccess");

                    if (rsp != null) {
                        cardDetail = rsp;
                        aid = rsp.getAid();
                        initCardDetailViews();

                        //乌鲁木齐实名 仍然需要走指定逻辑
                        if (!TextUtils.isEmpty(aid) && "A00000063201010504678810FFFFFFFF".equals(aid)) {
                            //缓存查询实名的key
                            RealNameHelper.cachedKey = rsp.getAppCode();
                            // Until realNameCallback answers, realNameValidated stays false, so a
                            // tap on open before then gets the validation dialog.
                            ReqWalletRealNameRequest realNameValidateReq = new ReqWalletRealNameRequest(realNameCallback);
                            RequestDispatcher.getInstance(AppUtil.getAppContext());
                            RequestDispatcher.execute(realNameValidateReq, realNameValidateReq.getWalletRealNameRequestCallback());

                        }

                        // Tags come from a JSON string. A null parse result or an empty tag list
                        // leaves the adapter unchanged.
                        if (!TextUtils.isEmpty(rsp.getCardTag())) {
                            BusTag busTag = BusTag.parseByJson(rsp.getCardTag());
                            if (busTag != null && !Utilities.isNullOrEmpty(busTag.getCard_tag())) {
                                tagAdapter.setTags(busTag.getCard_tag());
                            }
                        }

                        showDiscountInfoViews(discountTagText, discountContentText, areaTagText, areaContentText);
                    }
                }

                @Override
                public void onFailureDispatch(int resultCode, Object errorMsg) {
                    BusLogger.logEvent("Wallet_001001 003 301", "onFail,code=" + resultCode
                            + ",msg=" + errorMsg);
                    showLoadingResult(String.valueOf(errorMsg));
                }

                @Override
                public void onFailure(int resultCode, String errorMsg) {
                    BusLogger.logEvent("Wallet_001001 003 301", "onNetError,code="
                            + resultCode + ",msg=" + errorMsg);
                    showLoadingResult(resultCode, String.valueOf(errorMsg));
                }

                @Override
                public void onFailureUI(boolean isServerError, int code, Object errObj, String msg) {
                    String errorMsg = isServerError ? msg : String.valueOf(errObj);
                    BusLogger.logEvent("Wallet_001001 003 301", "onInnerError,code="
                            + code + ",msg=" + errorMsg);
                    showLoadingResult(String.valueOf(errorMsg));
                }

                // Hides the loading view and sets waitingAuth, so that onResume can reload or
                // finish once the user returns.
                @Override
                public void onAuthFinished() {
                    hideContentLoading();
                    waitingAuth = true;
                    BusLogger.logEvent("Wallet_001001 003 301", "doInAuthOperating");
                }

                // A successful auth repeats the query, which is still skipped if details were
                // loaded in the meantime. A failed auth closes the page.
                @Override
                public void onAuthResult(boolean result) {
                    BusLogger.logEvent("Wallet_001001 003 301", "onAuthResult,result=" + result);
                    waitingAuth = false;

                    if (result) {
                        queryCardDetail();
                    } else {
                        finish();
                    }
                }
            }, 0, 0);
    }

    /**
     * Only a user info of Boolean TRUE marks the user as validated; FALSE or null clears the flag.
     * A null response leaves the flag as it was, and a failure is only logged.
     */
    private UiTransactionListener<RealNameRspVo> realNameCallback = new UiTransactionListener<RealNameRspVo>() {
        @Override
        public void onTransactionSuccessUI(int respCode, int status, Object obj, RealNameRspVo rsp) {
            if (rsp != null) {
                if (rsp.getUserInfo() != null && rsp.getUserInfo()) {
                    // 已实名
                    realNameValidated = true;
                    return;
                }
                realNameValidated = false;
            }
        }

        @Override
        public void onTransactionFailedUI(int respCode, int status, Object obj, Object rsp) {
            // 查询实名制状态失败
            LogUtil.e(TAG, "RealNameValidateRequest fail");
        }
    };

    /**
     * Binds everything that depends on card details: the name, the image, the agreement links, the
     * open button's click listener, the fee row texts and the auto-shown description. The open
     * button's listener is installed only here.
     */
    private void initCardDetailViews() {
        if (cardDetail == null) {
            ToastUtils.showToast(this, R.string.param_error);
            finish();
            return;
        }

        if (nextMenuItem != null) {
            nextMenuItem.setEnabled(true);
        }

        if (!TextUtils.isEmpty(cardDetail.getCardImg())
                && !cardDetail.getCardImg().equalsIgnoreCase(cardImage.getUrl())) {
            cardImage.setImageUrl(cardDetail.getCardImg());
        }

        cardName.setText(cardDetail.getCardName());

        TextView agreementTv = agreementText;
        final String userAgreement = getString(R.string.check_agreement);
        String userAgreementCardName = getString(R.string.user_agreement, cardDetail.getCardName());
        // Builds the text as prefix plus agreement name. For example, with a prefix of length 6
        // and an agreement part of length 10, the checkbox span covers 0 to 6 and the agreement
        // span covers 6 to 16. The spans hold the activity through weak references, the
        // transparent highlight hides the tap flash, and LinkMovementMethod is what makes the
        // spans respond to clicks.
        SpannableString ss = new SpannableString(userAgreement + userAgreementCardName);
        int len1 = userAgreement.length();
        int len2 = userAgreementCardName.length();
        ss.setSpan(new UserAgreementSpan(new WeakReference<>(this)), len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CheckAgreementSpan(new WeakReference<>(this)), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementTv.setText(ss);
        agreementTv.setHighlightColor(Color.TRANSPARENT);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());

        openButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                BusLogger.logEvent("Wallet_001001 003 201", "click openBtn btn");
                onOpenCardClick();
            }
        });

        // A switch on a String throws NullPointerException when the value is null, so this block
        // needs a non-null getAid(). Unlisted AIDs take the default texts.
        if (cardFeeView != null) {
            // card fee texts depend on the card AID
            switch (cardDetail.getAid()) {
                case "4351515041592E5359533331": {
                    feeTitleRes = R.string.card_fee_info_title_chongqing;
                    feeMsgRes = R.string.card_fee_info_msg_chongqing;
                    feeNameRes = R.string.card_fee_info_chongqing;
                    break;
                }
                case "A0000006320101050113581058000000":
                case "A00000004644574F50504F53484149":
                case "A0000006320101060200290046445774": {
                    feeTitleRes = R.string.card_fee_info_title_sh;
                    feeMsgRes = R.string.card_fee_info_msg_sh;
                    feeNameRes = R.string.card_fee_info_sh;
                    break;
                }
                case "A00000063201010510009156000014A1":
                case "A0000006320101050101100020080201": {
                    feeTitleRes = R.string.card_fee_info_title_bj;
                    feeMsgRes = R.string.card_fee_info_msg_bj;
                    feeNameRes = R.string.card_fee_bj;
                    break;
                }
                case "A0000000032660869807010000000000": {
                    feeTitleRes = R.string.card_fee_info_title;
                    feeMsgRes = R.string.card_fee_info_msg_qd;
                    feeNameRes = R.string.card_fee;
                    break;
                }
                default: {
                    feeTitleRes = R.string.card_fee_info_title;
                    feeMsgRes = R.string.card_fee_info_msg;
                    feeNameRes = R.string.card_fee;
                    break;
                }
            }

            // The message id is copied into a final local for the anonymous listener. The tooltip
            // is built on the first tap with that message, reused afterwards and anchored on the
            // info icon. Both the name and the icon open it.
            final int feeMsg = feeMsgRes;
            View.OnClickListener ocl = new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    BusLogger.logEvent("Wallet_001001 003 201", "click open card fee btn");
                    reportClickEvent("ActivateCardPage", "AboutCardActivationFeeButton");

                    if (tipPopup == null) {
                        tipPopup = new NearToolTips(getWindow());
                        tipPopup.dismissImmediately();
                        tipPopup.setContent(getResources().getString(feeMsg));
                        tipPopup.setDismissOnTouchOutside(true);
                    }
                    tipPopup.show(feeInfoIcon);
                    StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7003, "local_0036");
                }
            };
            feeInfoIcon = cardFeeView.findViewById(R.id.icon_name_info);
            feeNameText = (TextView) cardFeeView.findViewById(R.id.name);
            feeItemLayout = (LinearLayout) cardFeeView.findViewById(R.id.item_layout);
            if (feeNameText != null) {
                feeNameText.setText(feeNameRes);
                feeNameText.setOnClickListener(ocl);
            }
            if (feeInfoIcon != null) {
                feeInfoIcon.setVisibility(View.VISIBLE);
                feeInfoIcon.setOnClickListener(ocl);
            }
        }

        // The description is shown automatically only when the server's showDesc is exactly 1; a
        // null value counts as not requested.
        if (descDialog == null) {
            descDialog = new OpenCardBottomDialogFragment(this, cardDetail.getCardDesc(), isPhoneCollectable(), feeNameRes, feeMsgRes);
        }

        if (!descDialog.isShowing()) {
            if (cardDetail.getShowDesc() != null && cardDetail.getShowDesc() == 1) {
                descDialog.show();
                reportButton("1001");
            }
        }

    }

    /**
     * Only the first two entries of discount_info are used. Index 0 fills the discount row and
     * index 1 fills the area row. A title_color that cannot be parsed leaves the tag's current
     * colour.
     */
    private void showDiscountInfoViews(TextView discountTagText, TextView discountContentText, TextView areaTagText, TextView areaContentText) {
        // Both rows are hidden only when the JSON string is empty. A parse failure or an empty
        // list leaves their visibility as laid out.
        if (!TextUtils.isEmpty(cardDetail.getDiscountInfo())) {
            BusAreaAndDiscount busAreaAndDiscount = BusAreaAndDiscount.parseByJson(cardDetail.getDiscountInfo());
            if (busAreaAndDiscount != null) {
                if (!Utilities.isNullOrEmpty(busAreaAndDiscount.getDiscount_info())) {
                    BusAreaAndDiscount.DiscountInfoBean discountInfoBean = busAreaAndDiscount.getDiscount_info().get(0);
                    if (discountInfoBean != null) {
                        discountTagText.setText(discountInfoBean.getTitle());
                        setTagColor(discountTagText, discountInfoBean.getTitle_color());
                        showDiscountInfo(discountContentText, discountInfoBean);
                        discountLayout.setVisibility(View.VISIBLE);
                    }
                    if (busAreaAndDiscount.getDiscount_info().size() > 1) {
                        BusAreaAndDiscount.DiscountInfoBean areaInfoBean = busAreaAndDiscount.getDiscount_info().get(1);
                        if (areaInfoBean != null) {
                            areaTagText.setText(areaInfoBean.getTitle());
                            setTagColor(areaTagText, areaInfoBean.getTitle_color());
                            showDiscountInfo(areaContentText, areaInfoBean);
                            areaLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            discountLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Catching RuntimeException covers the IllegalArgumentException that Color.parseColor throws
     * for an unknown format, as well as failure on a null string.
     */
    private void setTagColor(TextView view, String color) {
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "title color parse failed: " + e.getMessage());
        }
    }


    /**
     * Each row opens the selector with its own coupon type and request code: restrict uses 1 and
     * 1, open-card uses 4 and 2, and experience uses 3 and 3. The request code comes back in
     * onCouponSelected and picks which selection to update.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_recharge_coupon) {
            reportCouponClick("restrictDeductionCoupon");
            showCouponSelectDialog(selectedRestrictCoupon, 1, 1);
            return;
        }

        if (v.getId() == R.id.rl_open_card_coupon) {
            reportCouponClick("openCardCoupon");
            showCouponSelectDialog(selectedOpenCardCoupon, 4, 2);
            return;
        }

        if (v.getId() == R.id.rl_experience_gold_coupon) {
            reportCouponClick("experienceGoldCoupon");
            showCouponSelectDialog(selectedExperienceCoupon, 3, 3);
        }
    }

    /**
     * Replaces any open selector with a new one built from the current state. After a choice, the
     * matching selection and its value are updated, and refreshFeeSelection recomputes the totals
     * from the grid's current index.
     */
    private void showCouponSelectDialog(TransitCouponListItemDto item, int couponType, int requestCode) {
        if (couponDialog != null && couponDialog.isShowing()) {
            couponDialog.dismiss();
        }
        couponDialog = new TransitCouponSelectDialog(this, aid, selectedIdx, appCode, item, couponType, requestCode);
        couponDialog.setOnCouponResultListener(new TransitCouponSelectDialog.CouponResultListener() {
            @Override
            public void onCouponSelected(TransitCouponListItemDto selectedCoupon, int requestCode) {
                if (requestCode == 1) {
                    selectedRestrictCoupon = selectedCoupon;
                    if (selectedRestrictCoupon != null) {
                        // Choosing a restrict coupon moves the fee selection to the index its
                        // threshold maps to, so the grid highlight follows the coupon. Clearing
                        // the coupon leaves the index where it was.
                        couponFeeIdx = couponManager.findThresholdIndex(couponFeeIdx, selectedRestrictCoupon);
                        feeAdapter.selectedIndex = couponFeeIdx;
                        feeAdapter.notifyDataSetChanged();
                    }

                    refreshRestrictCoupon();
                } else if (requestCode == 2) {
                    selectedOpenCardCoupon = selectedCoupon;
                    // A coupon worth 500 shows 5.0 and sets the value to 500. No coupon resets the
                    // value to 0 and shows either the number of usable coupons or the
                    // none-available hint. The experience branch below follows the same rule.
                    if (selectedOpenCardCoupon != null && selectedOpenCardCoupon.getCouponValue() != null) {
                        openCardCouponAmount.setText(getString(R.string.coupon_discount_amount
                                , selectedOpenCardCoupon.getCouponValue().intValue() / 100f));
                        openCardCouponValue = selectedOpenCardCoupon.getCouponValue().intValue();
                    } else {
                        openCardCouponValue = 0;
                        if (!Utilities.isNullOrEmpty(openCardCoupons)) {
                            openCardCouponAmount.setText(getString(R.string.useable_coupon_count_hint
                                    , openCardCoupons.size()));
                        } else {
                            openCardCouponAmount.setText(getString(R.string.no_useable_open_card_coupon_hint));
                        }

                    }
                } else if (requestCode == 3) {
                    selectedExperienceCoupon = selectedCoupon;
                    if (selectedExperienceCoupon != null && selectedExperienceCoupon.getCouponValue() != null) {
                        experienceGoldAmount.setText(getString(R.string.experience_gold_amount_hint
                                , selectedExperienceCoupon.getCouponValue().intValue() / 100f));
                        experienceGoldValue = selectedExperienceCoupon.getCouponValue().intValue();
                    } else {
                        experienceGoldValue = 0;
                        if (!Utilities.isNullOrEmpty(experienceCoupons)) {
                            experienceGoldAmount.setText(getString(R.string.useable_coupon_count_hint
                                    , experienceCoupons.size()));
                        } else {
                            experienceGoldAmount.setText(getString(R.string.no_useable_experience_gold_coupon_hint));
                        }
                    }
                }

                refreshFeeSelection(feeAdapter.selectedIndex);
            }
        });

        couponDialog.show();
    }

    /**
     * Loads the top-up options, normalizes them, builds the fee grid and the payment totals, and
     * then starts the coupon query. A null response closes the page; other failures only hide the
     * loading view.
     */
    public final void queryRechargeAmount(final String appCode, int inputType) {
        BusLogger.logEvent("Wallet_001001 003 304", "start");
        RechargePresenter.queryPayAmountList(new PayAmountReq(appCode, cplc, inputType)
            , new AuthTransactionListener<RechargeAmountListRsp>() {
                @Override
                public void onSuccess(int code, RechargeAmountListRsp rsp) {
                    hideContentLoading();
                    BusLogger.logEvent("Wallet_001001 003 304", "onSuccess");
                    if (rsp == null) {
                        finish();
                        return;
                    }

                    List<Integer> normalServiceCharge = rsp.getServiceCharge();
                    // When getAllowOnlyOpen is 1, a 0 amount is prepended to the fee lists and to
                    // a non-empty service-charge list, adding a zero top-up option. The
                    // recommended index moves up by one to keep pointing at the same amount,
                    // provided it stays in range. For example, [5000, 10000] with index 1 becomes
                    // [0, 5000, 10000] with index 2.
                    if (rsp.getPromotionTopupFee() != null && rsp.getAllowOnlyOpen() == 1) {
                        rsp.getPromotionTopupFee().add(0, 0);
                    }
                    if (rsp.getNormalTopupFee() != null && rsp.getAllowOnlyOpen() == 1) {
                        rsp.getNormalTopupFee().add(0, 0);
                        if (normalServiceCharge != null && normalServiceCharge.size() > 0) {
                            normalServiceCharge.add(0, 0);
                        }
                        reportButton("1002");
                        if (rsp.getRecommendFeeIdx() + 1 < rsp.getNormalTopupFee().size()) {
                            rsp.setRecommendFeeIdx(rsp.getRecommendFeeIdx() + 1);
                        }
                    }

                    normalTopupFees = rsp.getNormalTopupFee();
                    amountRsp = rsp;
                    topupFees = TopupFee.format(rsp);

                    // For the service charge, a fee already chosen (couponFeeIdx) wins over the
                    // server's recommendation. An out-of-range recommendation leaves the service
                    // charge as it was.
                    if (couponFeeIdx != -1 && !Utilities.isNullOrEmpty(topupFees)) {
                        setServiceCharge(topupFees.get(couponFeeIdx).getServiceCharge());
                    } else if (topupFees != null && rsp.getRecommendFeeIdx() < topupFees.size()) {
                        setServiceCharge(topupFees.get(rsp.getRecommendFeeIdx()).getServiceCharge());
                    }

                    if (amountRsp != null) {
                        updatePayAmountDisplay();
                        bindTopupFees(amountRsp.getTagVoList());
                    }

                    // normalCardFee must be set before the coupon query returns, because
                    // refreshCouponState hides the open-card coupon row when it is 0. Coupons are
                    // queried only when there are normal top-up amounts.
                    normalCardFee = rsp.getNormalCardFee();
                    if (!Utilities.isNullOrEmpty(normalTopupFees)) {
                        couponManager.thresholds = normalTopupFees;
                        selectedIdx = normalTopupFees.get(normalTopupFees.size() - 1);
                        queryCouponList();
                    }
                }

                @Override
                public void onFailureDispatch(int resultCode, Object errorMsg) {
                    BusLogger.logEvent("Wallet_001001 003 304", "onFail,code=" + resultCode + ",msg=" + errorMsg);
                    hideContentLoading();
                }

                @Override
                public void onFailure(int resultCode, String errorMsg) {
                    BusLogger.logEvent("Wallet_001001 003 304", "onNetError,code=" + resultCode + ",msg=" + errorMsg);
                    hideContentLoading();
                }

                @Override
                public void onFailureUI(boolean isServerError, int code, Object errObj, String msg) {
                    String errorMsg = isServerError ? msg : String.valueOf(errObj);
                    BusLogger.logEvent("Wallet_001001 003 304", "onInnerError,code=" + code + ",msg=" + errorMsg);
                    hideContentLoading();
                }

                @Override
                public void onAuthFinished() {
                    hideContentLoading();
                    BusLogger.logEvent("Wallet_001001 003 304", "doInAuthOperating");
                }

                // A successful auth repeats the request with the same arguments; a failed one
                // closes the page.
                @Override
                public void onAuthResult(boolean result) {
                    BusLogger.logEvent("Wallet_001001 003 304", "onAuthResult,result=" + result);

                    if (result) {
                        queryRechargeAmount(appCode, inputType);
                    } else {
                        finish();
                    }
                }
            });

    }

    /**
     * Requests coupon types 1, 3 and 4, and the classifier splits them into the restrict,
     * experience and open-card lists. Every outcome, including failure and an empty result, ends
     * in refreshCouponState. In those cases the lists from an earlier successful call are kept.
     */
    final void queryCouponList() {
        List<String> couponTypes = new ArrayList<>();
        couponTypes.add("1");
        couponTypes.add("3");
        couponTypes.add("4");
        TransitCouponClassifier.queryCoupons(aid, couponTypes, appCode, new AuthTransactionListener<TransitCouponListRsp>() {
            @Override
            public void onSuccess(int requestCode, TransitCouponListRsp result) {
                if (result != null && !Utilities.isNullOrEmpty(result.getUserCouponList())) {
                    LogUtil.w("result" + result.toString());
                    List<TransitCouponListItemDto> allCoupons = result.getUserCouponList();
                    couponManager.classifyCoupons(selectedIdx, allCoupons);
                    couponList = couponManager.typeOneCoupons;
                    experienceCoupons = couponManager.typeThreeCoupons;
                    openCardCoupons = couponManager.typeFourCoupons;
                    refreshCouponState();
                    return;
                }

                refreshCouponState();
            }

            @Override
            public void onFailureDispatch(int resultCode, Object errorMsg) {
                refreshCouponState();
            }

            @Override
            public void onFailure(int resultCode, String errorMsg) {
                refreshCouponState();
            }

            @Override
            public void onFailureUI(boolean isServerError, int code, Object errObj, String msg) {
                refreshCouponState();
            }

            @Override
            public void onAuthResult(boolean result) {

            }
        });
    }

    /**
     * Adds up four parts: the promotional card-fee reduction (never negative), the restrict coupon
     * value, the open-card coupon value, and the full normal card fee when the selected top-up
     * amount equals any tag's amount. For example, a normal fee of 2000, a promotional fee of
     * 1500, a restrict coupon of 300 and no tag match give 800, shown as 8.00. Experience gold is
     * not counted.
     */
    private void refreshDiscountText() {
        if (amountRsp == null) {
            return;
        }

        int promotionReduce = 0;
        int recommendMatchDiscount = 0;
        if (amountRsp.getPromotion() && amountRsp.getNormalCardFee() != 0) {
            promotionReduce = amountRsp.getNormalCardFee() - amountRsp.getPromotionCardFee() > 0 ? amountRsp.getNormalCardFee() - amountRsp.getPromotionCardFee() : 0;
        }

        if (!Utilities.isNullOrEmpty(amountRsp.getTagVoList())
                && !Utilities.isNullOrEmpty(topupFees)) {
            // Uses the chosen index, or else the recommended one when it is in range. If neither
            // applies, the tag loop matches nothing.
            int selectedCouponFeeIdx = couponFeeIdx;
            if (selectedCouponFeeIdx == -1 && amountRsp.getRecommendFeeIdx() < topupFees.size()) {
                selectedCouponFeeIdx = amountRsp.getRecommendFeeIdx();
            }

            for (int i = 0; i < amountRsp.getTagVoList().size(); i++) {
                TagVo tagVo = amountRsp.getTagVoList().get(i);
                if (tagVo != null && selectedCouponFeeIdx != -1 && tagVo.getAmount() != null) {
                    if (topupFees.get(selectedCouponFeeIdx) != null
                            && topupFees.get(selectedCouponFeeIdx).getNormal() == tagVo.getAmount()) {
                        recommendMatchDiscount = amountRsp.getNormalCardFee();
                        break;
                    }
                }
            }
        }

        int discountValue = promotionReduce + restrictCouponValue
                + openCardCouponValue + recommendMatchDiscount;
        if (discountValue > 0) {
            discount.setVisibility(View.VISIBLE);
            discount.setText(getResources().getString(R.string.bus_open_discount
                    , String.format(Locale.getDefault(), "%.2f", discountValue / 100f)));
        } else {
            discount.setVisibility(View.GONE);
        }
    }

    /**
     * Brings the restrict row text and restrictCouponValue in line with selectedRestrictCoupon. A
     * coupon without a value is treated like no coupon.
     */
    public final void refreshRestrictCoupon() {
        if (selectedRestrictCoupon != null && selectedRestrictCoupon.getCouponValue() != null) {
            restrictCouponAmount.setText(getString(R.string.coupon_discount_amount
                    , selectedRestrictCoupon.getCouponValue().intValue() / 100f));
            restrictCouponValue = selectedRestrictCoupon.getCouponValue().intValue();
        } else {
            if (!Utilities.isNullOrEmpty(couponList)) {
                restrictCouponAmount.setText(getString(R.string.useable_coupon_count_hint, couponList.size()));
            } else {
                restrictCouponAmount.setText(getString(R.string.no_useable_restrict_deduction_coupon_hint));
            }
            restrictCouponValue = 0;
        }
    }

    /**
     * Reports a static event for the discount and area links, tagged with the card AID and name
     * once details have loaded.
     */
    private void reportActivatePageWithId(String areaId) {
        Map<String, String> eventMap = new HashMap<>();
        if (cardDetail != null) {
            eventMap.put("cardAid", cardDetail.getAid());
            eventMap.put("cardName", cardDetail.getCardName());
        }
        reportStaticEvent("ActivateCardPage", areaId, eventMap);
    }

    /**
     * Reports that a coupon row was shown; refreshCouponState calls it each time a row becomes
     * visible.
     */
    private void reportCouponType(String couponType) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("couponType", couponType);
        eventMap.put("buttonId", "SelectCouponButton");
        reportClickEvent("ActivateCardPage", eventMap);
    }

    private static void reportCouponClick(String couponType) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("couponType", couponType);
        reportStaticEvent("ActivateCardPage", "SelectCouponButton", eventMap);
    }

    /**
     * Stores the charge that refreshPayAmount and the order use. The row is shown only for a
     * positive charge; for example, 150 is shown as 1.50.
     */
    private void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
        if (serviceCharge > 0) {
            serviceChargeLayout.setVisibility(View.VISIBLE);
            serviceChargeAmount.setText(getApplicationContext().getResources().getString(R.string.open_card_rmb_logo
                    , String.format(Locale.getDefault(), "%.2f", this.serviceCharge / 100f)));
        } else {
            serviceChargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Computes payAmount for the fee at selectedIdx; this parameter is a list position, unlike the
     * field with the same name. An index past either list counts that amount as 0. Example without
     * promotion: a top-up of 5000, a service charge of 100, a restrict coupon of 300, and a card
     * fee of 2000 less an open-card coupon of 500 (so 1500) give 5000 + 100 − 300 + 1500 = 6300,
     * shown as 63.00. A coupon larger than the card fee makes the card part 0, not negative.
     */
    private void refreshPayAmount(int selectedIdx) {
        int promotionTopupAmount = 0;
        int normalTopupAmount = 0;
        if (amountRsp != null && amountRsp.getPromotionTopupFee() != null && amountRsp.getPromotionTopupFee().size() > selectedIdx) {
            promotionTopupAmount = amountRsp.getPromotionTopupFee().get(selectedIdx);
        }

        if (amountRsp != null && amountRsp.getNormalTopupFee() != null && amountRsp.getNormalTopupFee().size() > selectedIdx) {
            normalTopupAmount = amountRsp.getNormalTopupFee().get(selectedIdx);
        }

        if (amountRsp != null) {
            if (amountRsp.getPromotion()) {
                int reduceOpenCardAmout = amountRsp.getPromotionCardFee() - openCardCouponValue;
                payAmount = promotionTopupAmount + serviceCharge - restrictCouponValue
                        + (reduceOpenCardAmout > 0 ? reduceOpenCardAmout : 0);
            } else {
                int reduceOpenCardAmout = amountRsp.getNormalCardFee() - openCardCouponValue;
                payAmount = normalTopupAmount + serviceCharge - restrictCouponValue
                        + (reduceOpenCardAmout > 0 ? reduceOpenCardAmout : 0);
            }

            // Experience gold is added to the normal top-up only to decide the pay mode.
            // totalAmount ignores promotions and coupons.
            goldTopupAmount = experienceGoldValue + normalTopupAmount;
            totalAmount = amountRsp.getNormalCardFee() + normalTopupAmount;
        }

        // Both totals show 0.00 for zero or negative amounts. Without amountRsp, the previous
        // payAmount is shown again.
        TextView cardFeeTv = (TextView) totalView.findViewById(R.id.content);
        cardFeeTv.setText(getResources().getString(R.string.open_card_rmb_logo
                , payAmount > 0 ? String.format(Locale.getDefault(), "%.2f", payAmount / 100f)
                : "0.00"));


        amountTotal.setText(payAmount > 0 ? String.format(Locale.getDefault(), "%.2f", payAmount / 100f) : "0.00");
        this.selectedNormalFee = normalTopupAmount;
        this.selectedPromotionFee = promotionTopupAmount;

        // A zero or negative total labels the button as immediate opening; a positive total labels
        // it as placing an order.
        if (payAmount <= 0) {
            openButton.setText(R.string.open_rightnow);
        } else {
            openButton.setText(R.string.order_bottom);
        }
    }

    /**
     * Every selection change ends here. It recomputes payAmount and then the discount line, and
     * the two do not depend on each other.
     */
    public final void refreshFeeSelection(int selectedIdx) {
        refreshPayAmount(selectedIdx);
        refreshDiscountText();
    }

    /**
     * Never returns null, so callers can pass the result on directly.
     */
    final String getUserPhone() {
        return TextUtils.isEmpty(userPhone) ? "" : userPhone;
    }

    /**
     * Styles the agreement prefix grey without an underline. Tapping it toggles the checkbox,
     * whose listener then enables or disables the open button. The weak reference keeps the span
     * from holding on to a finished activity.
     */
    public static final class CheckAgreementSpan extends ClickableSpan {

        private WeakReference<BusPreOpenActivity> activityRef;

        public CheckAgreementSpan(final WeakReference<BusPreOpenActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            BusPreOpenActivity activity = (activityRef != null) ? activityRef.get() : null;

            if (activity != null) {
                ds.setColor(activity.getResources().getColor(R.color.color_80000000));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {
            BusPreOpenActivity activity = (activityRef != null) ? activityRef.get() : null;

            if (activity != null) {
                BusLogger.logEvent("Wallet_001001 003 201", "click agreement btn");

                activity.agreementCheckBox.setChecked(!activity.agreementCheckBox.isChecked());
            }
        }
    }

    /**
     * Blue link that opens the card's user-agreement route. The throttle drops rapid repeat taps.
     * Nothing opens while the URL is empty, but the click is still reported.
     */
    final class UserAgreementSpan extends ClickableSpan {

        private RequestThrottle clickGuard = new RequestThrottle();

        private WeakReference<BusPreOpenActivity> activityRef;

        public UserAgreementSpan(final WeakReference<BusPreOpenActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            BusPreOpenActivity activity = (activityRef != null) ? activityRef.get() : null;
            if (activity != null) {
                ds.setColor(activity.getResources().getColor(R.color.color_007AFF));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {
            if (clickGuard.isThrottled()) {
                return;
            }
            BusPreOpenActivity activity = (activityRef != null) ? activityRef.get() : null;
            if (activity != null) {
                BusLogger.logEvent("Wallet_001001 003 201", "click showAgreement btn");
                if (activity.cardDetail != null && !TextUtils.isEmpty(activity.cardDetail.getUserAgreementUrl())) {
                    BusNavigator.openRoute(activity, activity.cardDetail.getUserAgreementUrl());
                }

                reportClickEvent("ActivateCardPage", "TermsofUserButton");
                StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7003, "local_0004");
            }
        }
    }

    /**
     * Without a URL, the content is shown as plain text. With a URL, a space and a detail link are
     * appended, and the link's span records whether it belongs to the discount row (1) or the area
     * row (2). A view that is neither row gets the text with no link. A view event is reported
     * each time a link is bound.
     */
    private void showDiscountInfo(TextView textView, BusAreaAndDiscount.DiscountInfoBean discountInfoBean) {
        if (TextUtils.isEmpty(discountInfoBean.getUrl())) {
            textView.setText(discountInfoBean.getContent());
        } else {
            String discountNormal = discountInfoBean.getContent() + " ";
            String discountClick = getString(R.string.bus_trip_direction_detail);
            SpannableString discountString = new SpannableString(discountNormal + discountClick);
            int len1 = discountNormal.length();
            int len2 = discountClick.length();
            if (textView == discountContentText) {
                reportActivatePage("ViewDiscountButton");
                discountString.setSpan(new DiscountInfoSpan(new WeakReference<>(this), discountInfoBean.getUrl(), 1),
                        len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (textView == areaContentText) {
                reportActivatePage("ViewUsageScopeButton");
                discountString.setSpan(new DiscountInfoSpan(new WeakReference<>(this), discountInfoBean.getUrl(), 2),
                        len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(discountString);
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Changes only the clickability and the colours; setEnabled is never called.
     */
    private void setOpenButtonEnabled(boolean enabled) {
        if (enabled) {
            enableOpenButton();
            return;
        }
        disableOpenButton();
    }

    private void enableOpenButton() {
        openButton.setClickable(true);
        openButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_007AFF));
        openButton.setTextColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_FFFFFF));
    }

    private void disableOpenButton() {
        openButton.setClickable(false);
        openButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_btn_bg));
        openButton.setTextColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_BBC0CB));
    }

    private void reportActivatePage(String areaId) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(BusStatistics.K_VIEW_ID, areaId);
        if (cardDetail != null) {
            eventMap.put("cardAid", cardDetail.getAid());
            eventMap.put("cardName", cardDetail.getCardName());
        }
        reportClickEvent("ActivateCardPage", eventMap);
    }

    /**
     * Link for the discount and area rows. The throttle drops repeat taps, types 1 and 2 report
     * their button id, and a non-empty URL is opened through the router with the URL also put in
     * the bundle.
     */
    final class DiscountInfoSpan extends ClickableSpan {

        private RequestThrottle clickGuard = new RequestThrottle();

        private WeakReference<BusPreOpenActivity> activityRef;
        private String url;
        private int type;

        private DiscountInfoSpan(final WeakReference<BusPreOpenActivity> activityRef, String url, int type) {
            this.activityRef = activityRef;
            this.url = url;
            this.type = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            BusPreOpenActivity activity = (activityRef != null) ? activityRef.get() : null;
            if (activity != null) {
                ds.setColor(activity.getResources().getColor(R.color.color_007AFF));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {
            if (clickGuard.isThrottled()) {
                return;
            }
            if (type == 1 || type == 2) {
                String route = type == 1 ? "ViewDiscountButton" : "ViewUsageScopeButton";
                reportActivatePageWithId(route);
            }
            BusPreOpenActivity activity = (activityRef != null) ? activityRef.get() : null;
            if (activity != null) {
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    Router.navigate(activity, url, bundle, 0, 0, ModalEnterAnimationBean.getInstance());
                }
            }
        }
    }

    /**
     * Reports whether this is a free (1004) or paid (1003) open. For the special AID, it shows a
     * non-cancelable real-name dialog and stops until authPassed is set. For any other card, it
     * asks for the phone and continues in openCard.
     */
    private void onOpenCardClick() {
        BusLogger.logEvent("Wallet_001001 003 201", "payAmount=" + payAmount);
        if (payAmount <= 0) {
            reportClickEvent("1002", "1004");
        } else {
            reportClickEvent("1002", "1003");
        }

        if (!TextUtils.isEmpty(aid) && "A00000063201010504678810FFFFFFFF".equals(aid)) {
            //乌鲁木齐实名 仍然需要走指定逻辑
            if (!authPassed) {
                // A user who is already validated is asked to grant access; otherwise the user is
                // asked to validate first. Both dialogs start the check activity only when cplc is
                // known.
                if (realNameValidated) {
                    //去授权
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.bus_grand_real_name)
                            .setMessage(R.string.urumqi_permission_message)
                            .setPositiveButton(R.string.bus_agree_permisson,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BusLogger.logEvent("Wallet_001001 003 201", "click ack AuthPermission btn");

                                            if (!TextUtils.isEmpty(cplc)) {
                                                BusRealNameCheckActivity.start(BusPreOpenActivity.this, cplc, true);
                                            }

                                        }
                                    }).setCancelable(false)
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BusLogger.logEvent("Wallet_001001 003 201", "click cancel AuthPermission btn");
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                } else {
                    //跳到实名认证页面
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.bus_real_name_validate)
                            .setMessage(R.string.bus_urumq_real_name_info)
                            .setPositiveButton(R.string.bus_start_validate,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            BusLogger.logEvent("Wallet_001001 003 201", "click ack realName btn");

                                            if (!TextUtils.isEmpty(cplc)) {
                                                BusRealNameCheckActivity.start(BusPreOpenActivity.this, cplc, realNameValidated);
                                            }

                                        }
                                    })
                            .setCancelable(false)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BusLogger.logEvent("Wallet_001001 003 201", "click cancel realName btn");
                                    dialog.dismiss();
                                }
                            }).show();
                }
                return;
            }
        }

        // The helper receives the collectable flag, the server phone and the collection type. Its
        // result is taken as the entered phone, and the flow continues in openCard.
        openPresenter.showPhoneInput(this, isPhoneCollectable(), appCode, phone, collectionType,
                new PhoneInputDialogHelper.ResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        userPhone = (String) data;
                        openCard();
                    }
                });

        StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7003, "local_0005");
    }

    /**
     * For example, null, "1" and "1,2" make the phone collectable and "2" does not. Any string
     * containing the character 1, such as "10", also counts.
     */
    final boolean isPhoneCollectable() {
        return collectPhoneStrategy == null
                || collectPhoneStrategy.contains("1");
    }

    /**
     * Reached from the phone callback and from authCheckSuccess, so the agreement check is
     * repeated here. The server decides whether the card can be added. On success the order is
     * submitted, failures show the server or network message, and a successful auth step retries.
     */
    final void openCard() {
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showToast(this, R.string.please_read_user_note);
            return;
        }
        BusLogger.logEvent("Wallet_001001 003 302", "start");
        TransitApi.judgeAddCard(appCode, cplc, new AuthTransactionListener<String>() {
            @Override
            public void onFailureDispatch(int resultCode, Object errorMsg) {
                BusLogger.logEvent("Wallet_001001 003 302", "onFail,code=" + resultCode + ",msg : " + errorMsg);
                getApplicationContext();
                ToastUtils.showToast(String.valueOf(errorMsg));
            }

            @Override
            public void onFailure(int resultCode, String errorMsg) {
                BusLogger.logEvent("Wallet_001001 003 302", "onNetError,code=" + resultCode + ",msg : " + errorMsg);
                getApplicationContext();
                ToastUtils.showToast(errorMsg);
            }

            @Override
            public void onFailureUI(boolean isServerError, int code, Object errObj, String msg) {
                String errorMsg = isServerError ? msg : String.valueOf(errObj);
                BusLogger.logEvent("Wallet_001001 003 302", "onInnerError,code=" + code + ",msg : " + errorMsg);
                getApplicationContext();
                ToastUtils.showToast(String.valueOf(errorMsg));
            }

            @Override
            public void onSuccess(int requestCode, String result) {
                BusLogger.logEvent("Wallet_001001 003 302", "onSuccess");
                submitOpenCard();
            }

            @Override
            public void onAuthResult(boolean result) {
                if (result) {
                    openCard();
                }
                BusLogger.logEvent("Wallet_001001 003 302", "onAuthResult,result=" + result);
            }
        });
    }

    /**
     * The dialog is created on every call and shown only while the activity is alive.
     */
    private void showServiceChargeTip() {
        Dialog dialog = new AlertDialog.Builder(getActivity())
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
    }

    /**
     * Shows the normal card fee, or 0.00 when it is not positive, and computes the pay total for
     * the chosen fee or else the recommended one. A recommendation above the list size falls back
     * to 0; for example, index 5 with 3 amounts gives 0. amountRsp must be non-null here.
     */
    private void updatePayAmountDisplay() {

        float feeCash = amountRsp.getNormalCardFee() / 100f;
        TextView cardFeeTv = (TextView) cardFeeView.findViewById(R.id.content);
        cardFeeView.findViewById(R.id.content_left);
        cardFeeTv.setText(getResources().getString(R.string.open_card_rmb_logo, feeCash > 0
                ? String.format(Locale.getDefault(), "%.2f", feeCash) : "0.00"));

        int defaltIndex;
        if (couponFeeIdx != -1) {
            defaltIndex = couponFeeIdx;
        } else {
            defaltIndex = amountRsp.getRecommendFeeIdx() > amountRsp.getNormalTopupFee().size() ? 0 : amountRsp.getRecommendFeeIdx();
        }

        refreshPayAmount(defaltIndex);
    }

    /**
     * A new adapter is built for each amount response, seeded with the recommended index and the
     * tag list. Choosing a fee records couponFeeIdx, picks the first restrict coupon affordable at
     * that normal amount, updates the service charge and recomputes the totals.
     */
    private void bindTopupFees(List tagVoList) {
        feeAdapter = new TopupFeeAdapter(this, amountRsp.getPromotion(), amountRsp.getRecommendFeeIdx(), new TopupFeeAdapter.FeeSelectListener() {
            @Override
            public void onFeeSelected(TopupFee feeData, int index) {
                if (feeData == null) {
                    BusLogger.logEvent("Wallet_001001 003 201", "click onFeeChanged btn,data is null");
                    return;
                }
                couponFeeIdx = index;

                BusLogger.logEvent("Wallet_001001 003 201", "click onFeeChanged btn:"
                        + feeData.getNormal());
                // A zero normal amount, which is the option prepended when getAllowOnlyOpen is 1,
                // is reported separately.
                if (feeData.getNormal() == 0) {
                    reportClickEvent("1002", "1002");
                }
                //重置选中状态
                selectedRestrictCoupon = TransitCouponClassifier.findFirstAffordable(feeData.getNormal(), couponList);
                refreshRestrictCoupon();
                setServiceCharge(feeData.getServiceCharge());
                refreshFeeSelection(feeAdapter.selectedIndex);
            }
        }, false, tagVoList);

        popupDialogGrid.setAdapter(feeAdapter);
        feeAdapter.replaceItems(topupFees);
    }

    /**
     * Rebuilds the coupon section after a coupon query. The restrict row and the experience row
     * are each shown when there is no classifier, when the classifier marks that type unavailable,
     * or when coupons exist, and the first coupon is preselected. Otherwise the row is hidden.
     */
    private void refreshCouponState() {
        if (couponManager == null || couponManager.typeOneUnavailable || !Utilities.isNullOrEmpty(couponList)) {
            restrictCouponHidden = false;
            restrictCouponLayout.setVisibility(View.VISIBLE);
            reportCouponType("restrictDeductionCoupon");
            if (!Utilities.isNullOrEmpty(couponList)) {
                restrictCouponLayout.setVisibility(View.VISIBLE);
                selectedRestrictCoupon = couponList.get(0);
                restrictCouponAmount.setText(getString(R.string.coupon_discount_amount
                        , selectedRestrictCoupon.getCouponValue().intValue() / 100f));
                // Preselecting a restrict coupon also moves couponFeeIdx to that coupon's
                // threshold, and the end of this method moves the grid highlight there.
                couponFeeIdx = couponManager.findThresholdIndex(-1, selectedRestrictCoupon);
                restrictCouponValue = selectedRestrictCoupon.getCouponValue().intValue();
            } else {
                restrictCouponAmount.setText(getString(R.string.no_useable_restrict_deduction_coupon_hint));
                restrictCouponValue = 0;
                selectedRestrictCoupon = null;
            }
        } else {
            restrictCouponHidden = true;
            restrictCouponLayout.setVisibility(View.GONE);
        }

        if (couponManager == null || couponManager.typeThreeUnavailable || !Utilities.isNullOrEmpty(experienceCoupons)) {
            experienceCouponHidden = false;
            experienceCouponLayout.setVisibility(View.VISIBLE);
            reportCouponType("experienceGoldCoupon");
            if (!Utilities.isNullOrEmpty(experienceCoupons)) {
                selectedExperienceCoupon = experienceCoupons.get(0);
                experienceGoldValue = selectedExperienceCoupon.getCouponValue().intValue();
                experienceGoldAmount.setText(getString(R.string.experience_gold_amount_hint
                        , selectedExperienceCoupon.getCouponValue().intValue() / 100f));
            } else {
                experienceGoldValue = 0;
                experienceGoldAmount.setText(getString(R.string.no_useable_experience_gold_coupon_hint));
                selectedExperienceCoupon = null;
            }
        } else {
            experienceCouponHidden = true;
            experienceCouponLayout.setVisibility(View.GONE);
        }

        // Without a normal card fee there is nothing to discount, so the open-card row is hidden
        // whatever coupons exist.
        if (normalCardFee == 0) {
            openCardCouponHidden = true;
            openCardCouponLayout.setVisibility(View.GONE);
        } else if (couponManager == null || couponManager.typeFourUnavailable || !Utilities.isNullOrEmpty(openCardCoupons)) {
            openCardCouponHidden = false;
            openCardCouponLayout.setVisibility(View.VISIBLE);
            reportCouponType("openCardCoupon");
            if (!Utilities.isNullOrEmpty(openCardCoupons)) {
                selectedOpenCardCoupon = openCardCoupons.get(0);
                openCardCouponValue = selectedOpenCardCoupon.getCouponValue().intValue();
                openCardCouponAmount.setText(getString(R.string.coupon_discount_amount
                        , openCardCouponValue / 100f));
            } else {
                openCardCouponValue = 0;
                openCardCouponAmount.setText(getString(R.string.no_useable_open_card_coupon_hint));
                selectedOpenCardCoupon = null;
            }
        } else {
            openCardCouponHidden = true;
            openCardCouponLayout.setVisibility(View.GONE);
        }

        // Shows the promotional card-fee reduction. For example, a normal fee of 2000 and a
        // promotional fee of 1500 show "-" followed by the formatted amount 5.00.
        if (amountRsp != null && amountRsp.getPromotion() && amountRsp.getNormalCardFee() != 0
                && amountRsp.getNormalCardFee() - amountRsp.getPromotionCardFee() > 0) {
            int order = amountRsp.getNormalCardFee() - amountRsp.getPromotionCardFee();
            openCardDiscountHidden = false;
            openCardDiscountLayout.setVisibility(View.VISIBLE);
            float feeTotal = order / 100f;
            openCardDiscountSpText.setText("-" + getResources().getString(R.string
                    .open_card_rmb_logo, feeTotal > 0 ? String.format(Locale.getDefault(), "%.2f", feeTotal) : "0.00"));
        } else {
            openCardDiscountLayout.setVisibility(View.GONE);
            openCardDiscountHidden = true;
        }


        refreshDiscountText();

        if (experienceCouponHidden && restrictCouponHidden && openCardCouponHidden && openCardDiscountHidden) {
            couponLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
        }

        // Runs only once the fee grid exists. It re-highlights the coupon-matched fee, then
        // refreshes the service charge and the totals for the grid's index.
        if (feeAdapter != null) {
            if (couponFeeIdx != -1) {
                feeAdapter.selectedIndex = couponFeeIdx;
                feeAdapter.notifyDataSetChanged();
            }
            int defaultIndex = feeAdapter.selectedIndex;
            setServiceCharge(topupFees.get(defaultIndex).getServiceCharge());
            refreshFeeSelection(defaultIndex);
        }
    }


    /**
     * Collects the chosen coupons in the order restrict, experience, open-card, and picks pay mode
     * 3 when experience gold is in play, else 1. It builds the recharge parameters with a fixed
     * channel string. A payAmount of exactly 0 recharges directly; any other value opens the
     * deposit screen with the amounts and coupon values.
     */
    private void submitOpenCard() {
        if (selectedCoupons.size() > 0) {
            selectedCoupons.clear();
        }

        if (selectedRestrictCoupon != null) {
            selectedCoupons.add(selectedRestrictCoupon);
        }

        if (selectedExperienceCoupon != null) {
            selectedCoupons.add(selectedExperienceCoupon);
        }

        if (selectedOpenCardCoupon != null) {
            selectedCoupons.add(selectedOpenCardCoupon);
        }

        BusLogger.logEvent(TAG, "BusPreOpenActivity openCard");
        int payMode;
        if (goldTopupAmount <= 0) {
            payMode = 1;
        } else {
            payMode = 3;
        }

        if (amountRsp == null) {
            ToastUtils.showToast(this, R.string.param_error);
            return;
        }
        RechargeProtocol.RechargeParam rechargeParam = new RechargeProtocol.RechargeParam(appCode, cplc, payMode
                , "WECHAT"
                , totalAmount, payAmount, cardDetail.getAid(), cardDetail.getCardName()
                , amountRsp.getNormalCardFee(), amountRsp.getPromotionCardFee(), selectedNormalFee, selectedPromotionFee
                , serviceCharge, selectedCoupons);

        if (payAmount == 0) {
            RechargeAmount param = new RechargeAmount(rechargeParam);


            BusLogger.logEvent("Wallet_001001 003 303", "start");
            // On success, the coupon list is reloaded when coupons were spent, and the wait page
            // opens with the order number, or with an empty string when there is none. On error,
            // the returned message is shown.
            RechargePresenter.recharge(param, rechargeParam, true, new RechargeCallback() {
                @Override
                public void onChoose(Object data1, Object data2, Object data3) {
                    RechargeRsp rsp = (RechargeRsp) data1;

                    if (!Utilities.isNullOrEmpty(rechargeParam.getCoupons())) {
                        queryCouponList();
                    }
                    onOpenCardSuccess(rsp != null ? rsp.getOrderNo() : "");
                    BusLogger.logEvent("Wallet_001001 003 303", "success");
                }

                @Override
                public void onConfirm(Object data1, Object data2) {
                    Integer resultCode = (Integer) data1;
                    String errorMsg = (String) data2;
                    BusLogger.logEvent("Wallet_001001 003 303", "onError,code=" + resultCode + ",fieldObj=" + errorMsg);
                    getApplicationContext();
                    ToastUtils.showToast(String.valueOf(errorMsg));
                }

                @Override
                public void onSelect(Object data1) {
                }
            });
            return;
        }
        WalletDepositActivity.launch(BusPreOpenActivity.this, rechargeParam, getUserPhone(), StatisticsUtils.eventId7003, cardDetail.getCardImg(), appCode, experienceGoldValue, restrictCouponValue, openCardCouponValue);

    }

    /**
     * The posted ResumeEvent closes this page through onOpenWaitting. The wait page receives the
     * card's app code, its AID, command type 1 and the entered phone.
     */
    private void onOpenCardSuccess(String orderNo) {
        BusLogger.logEvent("Wallet_001001 003 503", "commandType:1");

        EventBus.getDefault().post(new ResumeEvent());
        BusNavigator.openWaitPage(BusPreOpenActivity.this, cardDetail.getAppCode(), cardDetail.getAid(),
                1, getUserPhone(), orderNo, 0, "ActivateCardPage");
    }

    /**
     * finishAfterTransition plays the shared-element return transition on API 21 and later.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Returns the same prefix this class uses for its log tags.
     */
    @Override
    public final String requestCplc() {
        return "Wallet_001001 003 ";
    }

    /**
     * A LoginEvent reloads the coupons, provided the activity is still alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCouponOrderSuc(LoginEvent orderSucEvent) {
        if (ActivityUtil.isContextAlive(this)) {
            queryCouponList();
        }
    }

    /**
     * Reloads only while card details are still missing and the event reports a connection.
     * retryShowContentLoading shows the loading state first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (ActivityUtil.isContextAlive(this)) {
            if (cardDetail != null) {
                return;
            }

            if (event != null && !event.isNoneNet()) {
                retryShowContentLoading();
                loadData();
            }
        }
    }

    /**
     * Reloads on a retry request. queryCardDetail still returns early when details exist, so in
     * that case only the phone settings and the amounts are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        if (ActivityUtil.isContextAlive(this)) {
            retryShowContentLoading();
            loadData();
        }
    }
}
