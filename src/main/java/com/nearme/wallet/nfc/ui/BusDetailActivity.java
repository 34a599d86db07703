/*
 * Shows one transit card's detail screen and runs the requests that fill it. initViews reads the
 * launching intent, where a missing appCode shows an error toast and finishes, and wires the
 * toolbar, card views, tag strip and menu grid. onCplcReady then starts the station-status check,
 * loadCardDetail and event-bus registration. loadCardDetail stores the response in cardDetail,
 * merges it into the local NFC card table and calls bindCardDetail to show the balance and reshape
 * the menu, then chains the card-number, banner, coupon and phone queries. Many handlers read the
 * shared fields cardDetail, cardAid, balance and menuItems, while authPending with onResume
 * follows login rounds and event-bus events rerun the load or refresh the card image.
 */
package com.nearme.wallet.nfc.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.nfc.domain.transit.req.CardDetailBannerReq;
import com.nearme.nfc.domain.transit.req.CardNoReq;
import com.nearme.nfc.domain.transit.req.QueryUserPhoneReq;
import com.nearme.nfc.domain.transit.req.UserCouponReq;
import com.nearme.nfc.domain.transit.rsp.CardDetailBannerDTO;
import com.nearme.nfc.domain.transit.rsp.CardDetailBannerRsp;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.nfc.domain.transit.rsp.CardNoRsp;
import com.nearme.nfc.domain.transit.rsp.QueryUserPhoneApiResp;
import com.nearme.nfc.domain.transit.rsp.UserCouponDto;
import com.nearme.nfc.domain.transit.rsp.UserCouponsResp;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.FeedbackLauncher;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.RequestThrottle;
import com.nearme.utils.ToolUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.bus.adapter.BusTagAdapter;
import com.nearme.wallet.bus.adapter.CardMenuAdapter;
import com.nearme.wallet.bus.apdu.ApduConfig;
import com.nearme.wallet.bus.apdu.ApduProcessor;
import com.nearme.wallet.bus.apdu.BusApduHelper;
import com.nearme.wallet.bus.menu.BusMenu;
import com.nearme.wallet.bus.model.BusAreaAndDiscount;
import com.nearme.wallet.bus.model.BusAreaAndDiscount.DiscountInfoBean;
import com.nearme.wallet.bus.model.BusTag;
import com.nearme.wallet.bus.model.CardMenuItem;
import com.nearme.wallet.bus.net.QueryUserPhoneRequest;
import com.nearme.wallet.bus.net.ReqGetCardDetailBannerRequest;
import com.nearme.wallet.bus.present.CardDeletePresenter;
import com.nearme.wallet.bus.present.ExcessFareRemindManager;
import com.nearme.wallet.bus.present.PhoneInputDialogHelper;
import com.nearme.wallet.bus.present.TransitCardRequests;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.ui.BusRechargeActivity;
import com.nearme.wallet.bus.ui.NfcTrafficInfoActivity;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.ConstantGridView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.bean.BusSiteState;
import com.nearme.wallet.nfc.utils.KefuHelper;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.BannerImageLoader;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;
import com.youth.banner.Banner;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a single transit card. It is the click listener for the recharge button, the notice
 * banner and its close icon, and the phone-registration notice; those views are registered through
 * setOnclickListenerNonDouble, and their clicks arrive in onClick below.
 */
public class BusDetailActivity extends BusBaseActivity implements View.OnClickListener {
    private static final String APP_CODE = "appCode";

    CardView cardImageBg;

    Banner bannerView;
    private String cardNo;
    /**
     * Set to true the moment loadCardBanner sends its request and never cleared in this class, so
     * later reloads of the card detail do not fetch the banner again.
     */
    boolean bannerRequested;
    /**
     * Besides guarding loadUserCoupons, this flag decides in loadCardDetail whether the
     * maintenance notice is written. That happens only while the flag is still false, so a notice
     * placed by the coupon response is not overwritten by a later reload.
     */
    boolean couponRequested;

    /**
     * True between the onAuthFinished and onAuthResult callbacks of loadCardDetail; while it is
     * set, onResume either reloads (user now logged in) or finishes the activity.
     */
    boolean authPending = false;

    /**
     * Not private, so the Autowired injector can assign it; initViews also reads the same extra
     * directly, and an empty value there makes the activity finish.
     */
    protected String appCode;

    protected String cardImgUrl;
    RelativeLayout phoneNoticeLayout;
    private TextView registerText;
    /**
     * phone, collectionType, phoneCollected and collectPhoneStrategy are replaced from each phone
     * query response and then passed to the phone-input dialog and to shouldShowPhoneNotice.
     */
    String phone;
    String collectionType;
    private TextView closePhoneNotice;
    boolean phoneCollected;
    String collectPhoneStrategy;

    private PhoneInputDialogHelper presenter;

    CircleNetworkImageView cardImage;

    View noticeCloseView;

    BusTagAdapter tagAdapter;

    /**
     * Resolved from appCode through ApduConfig in initViews; when that yields nothing, the first
     * successful card detail response supplies it and starts the station-status check.
     */
    String cardAid;

    private static final String FROM = "from";

    private NearToolbar toolbar;

    private NestedScrollView detailLayout;

    private String officeUrl;

    /**
     * Read from KEY_FROM_OPEN_CARD; when true, onBackPressed first navigates to the main index
     * route before the normal back handling.
     */
    private boolean fromOpenCard;

    private AtomicBoolean loadingFlag;

    /**
     * Card balance as read from the local card table. It is displayed divided by 100 with two
     * decimals, so 1234 shows as 12.34, and migration is only enabled while it is zero or more.
     */
    int balance;

    CardDetailRsp cardDetail;

    /**
     * A fresh ArrayList seeded from BusMenu.items, so bindCardDetail can insert and remove the
     * card-show entry without changing that source collection; menuAdapter and menuGrid's click
     * handler both index into this same list.
     */
    List<CardMenuItem> menuItems;

    CardMenuAdapter menuAdapter;
    Menu optionsMenu;
    View stationStatusDivider;
    LinearLayout stationStatusLayout;
    TextView stationStatusLabel;
    RelativeLayout maintainingLayout;
    TextView noticeContent;
    TextView balanceText;
    ConstantGridView menuGrid;

    ImageView stationInfoIcon;

    private RecyclerView tagList;

    TextView discountTagText;

    TextView discountContentText;

    TextView areaTagText;

    TextView areaContentText;

    LinearLayout discountLayout;

    LinearLayout areaLayout;

    NearButton rechargeButton;

    TextView cardNameText;

    /**
     * Taken from the SHOWCHARGE extra; while true, every successful loadCardDetail opens the
     * recharge screen, and nothing in this class resets it.
     */
    boolean showChargeOnStart = false;

    /**
     * Last accepted tap time in milliseconds for each options-menu action: slot 0 is delete, slot
     * 1 is the user agreement. Read and written only by isRapidClick.
     */
    private long[] lastClickTimes = new long[]{0,0};

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_nfc_recharge;
    }

    /**
     * Builds the screen from the launching intent and the layout. The views, adapters and
     * menuItems created here are later used without null checks by loadStationStatus,
     * bindCardDetail and the request callbacks.
     */
    @Override
    public final void initViews() {
        super.initViews();
        // presenter shows the phone-input dialog for the register link; menuAdapter is bound to
        // menuGrid further down.
        presenter = new PhoneInputDialogHelper();
        menuItems = new ArrayList<>();
        menuItems.addAll(BusMenu.items);
        menuAdapter = new CardMenuAdapter(this, menuItems);
        Intent intentParams = getIntent();
        if (intentParams != null) {
            appCode = intentParams.getStringExtra(APP_CODE);
            cardImgUrl = intentParams.getStringExtra("cardImg");
            if (TextUtils.isEmpty(appCode)) {
                appCode = intentParams.getStringExtra(APP_CODE);
            }
            fromOpenCard = intentParams.getBooleanExtra("KEY_FROM_OPEN_CARD", false);
            officeUrl = intentParams.getStringExtra("KEY_APP_OFFICE_URL");
            // finish does not return from this method, so the rest of the view setup still runs
            // with an empty appCode; only the cardAid lookup below is skipped.
            if (TextUtils.isEmpty(appCode)) {
                ToastUtils.showToast(this, R.string.param_error);
                finish();
            }
            // fromSource is inherited from the base class; it is overwritten only when the extra
            // is present.
            if (intentParams.hasExtra("KEY_FROM_WEB_CARD")) {
                fromSource = intentParams.getStringExtra("KEY_FROM_WEB_CARD");
            }
            if (intentParams.hasExtra("SHOWCHARGE")) {
                showChargeOnStart = intentParams.getBooleanExtra("SHOWCHARGE", false);
            }
        } else {
            ToastUtils.showToast(this, R.string.param_error);
            finish();
        }
        // The looked-up value may still be empty, in which case loadCardDetail takes the AID from
        // the server response instead.
        if (!TextUtils.isEmpty(appCode)) {
            cardAid = ApduConfig.getAid(appCode);
        }
        setTitle(R.string.card_detail);
        detailLayout = findViewById(R.id.detailLayout);
        toolbar = findViewById(R.id.action_bar);
        NearAppBarLayout nearAppBarLayout = findViewById(R.id.appBarLayout);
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
        // The scroll content is padded at the top by exactly the toolbar's layout height.
        if (toolbar != null && detailLayout != null) {
            NearAppBarLayout.ChildLayoutParams toolbarLayoutParams = (NearAppBarLayout.ChildLayoutParams) toolbar.getLayoutParams();
            detailLayout.setPadding(0, toolbarLayoutParams.height, 0, 0);
        }
        // Ties the app bar background and the card image to the bar's scale value. Alpha is
        // 256*scale, clamped at 0, raised by 20 once it passes 10, then capped at 255: scale 0.03
        // gives 7, scale 0.5 gives 128+20=148, scale 1 gives 276, capped to 255. The card
        // background shrinks as 1-scale, down to nothing at scale 1.
        nearAppBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout layout, float scale) {
                int alpha = (int) (256 * scale);
                if (alpha < 0) {
                    alpha = 0;
                }
                if (alpha > 10) {
                    alpha = alpha + 20;
                }
                layout.setBackgroundColor(ColorUtils.setAlphaComponent(Color.WHITE, alpha > 255 ? 255 : alpha));
                if (cardImageBg != null) {
                    cardImageBg.setScaleX(1 - scale);
                    cardImageBg.setScaleY(1 - scale);
                }
            }
        });
        cardImageBg = findViewById(R.id.card_img_bg);
        cardNameText = findViewById(R.id.card_name);
        stationInfoIcon = findViewById(R.id.iv_station_info);
        tagList = findViewById(R.id.rv_tag);
        discountTagText = findViewById(R.id.tv_discount_tag);
        discountContentText = findViewById(R.id.tv_discount_content);
        areaTagText = findViewById(R.id.tv_area_tag);
        areaContentText = findViewById(R.id.tv_area_content);
        discountLayout = findViewById(R.id.ll_discount);
        areaLayout = findViewById(R.id.ll_area);
        rechargeButton = findViewById(R.id.recharge);
        cardImage = findViewById(R.id.card_img);
        // The intent's image is only requested when the network is up; bindCardDetail later
        // replaces it with the server's image when the two URLs differ.
        if (!TextUtils.isEmpty(cardImgUrl) && NetworkUtil.isNetworkAvailable(this)) {
            cardImage.setImageUrl(cardImgUrl);
        }
        noticeCloseView = findViewById(R.id.iv_notice_close);
        noticeContent = findViewById(R.id.tv_notice_content);
        balanceText = findViewById(R.id.balance);
        maintainingLayout = findViewById(R.id.maintaining_relative);
        menuGrid = findViewById(R.id.cardDetailMenu);
        menuGrid.setAdapter(menuAdapter);
        stationStatusLayout = findViewById(R.id.stationStatusLayout);
        stationStatusDivider = findViewById(R.id.stationStatusLayout_divider);
        stationStatusLabel = findViewById(R.id.stationStatusLabel);
        bannerView = findViewById(R.id.banner_image);
        phoneNoticeLayout = findViewById(R.id.rl_phone_notice);
        registerText = findViewById(R.id.tv_register);
        closePhoneNotice = findViewById(R.id.iv_close_phone_notice);

        tagList.hasFixedSize();
        // Tags scroll horizontally with a 30dp fading edge, and the item decoration below adds a
        // 6dp gap to the right of each tag.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        tagAdapter = new BusTagAdapter(this);
        tagList.setHorizontalFadingEdgeEnabled(true);
        tagList.setFadingEdgeLength(ToolUtil.dp2px(this, 30.0F));
        tagList.setLayoutManager(linearLayoutManager);
        tagList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                int margin = ScreenUtils.dpToPx(BusDetailActivity.this, 6.0F);
                outRect.right = margin;
            }
        });
        tagList.setAdapter(tagAdapter);
        // Reported while cardDetail is still null, so this exposure event carries cardAid but no
        // cardName.
        reportCardPageButton("buttonId", "TopUpButton");
        // Both phone-notice controls are routed to onClick here; the recharge button and the
        // coupon notice are registered later, once data exists.
        setOnclickListenerNonDouble(registerText);
        setOnclickListenerNonDouble(closePhoneNotice);
    }

    /**
     * The page event carries a from entry only when the intent has that extra; otherwise the
     * parameter map passed is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> map = null;
        if (getIntent().hasExtra(FROM)) {
            map = new HashMap<>();
            map.put(FROM, getIntent().getStringExtra(FROM));
        }
        StatisticsUtils.sendEventWithPageParams(StatisticsUtils.eventCode905000, StatisticsUtils.eventId7002Alias, StatisticsUtils.eventId7000, 
            map);
    }

    /**
     * Starts data loading. cplc is passed into the card detail, card number and banner requests.
     * The station check runs here only when cardAid is already known from appCode; registering the
     * event bus after starting loadCardDetail lets network and retry events rerun the load from
     * now on.
     */
    @Override
    public final void onCplcReady() {
        loadingFlag = new AtomicBoolean(false);
        if (!TextUtils.isEmpty(cardAid)) {
            loadStationStatus(cardAid);
        }
        loadCardDetail();
        registerEventBus();
    }

    /**
     * Reports click event 1003 with the given value under buttonId; callers pass codes such as
     * 1002 and 1004.
     */
    private void reportTrackButton(String s) {
        Map<String, String> map = new HashMap<>();
        map.put("buttonId", s);
        reportClickEvent("1003", map);
    }

    /**
     * Reports a page view (with the card name only after a load) and, when a login round is
     * pending, reloads if the user is now logged in or otherwise closes the screen. authPending
     * itself is cleared by onAuthResult, not here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        map.put("cardAid", cardAid);
        if (cardDetail != null) {
            map.put("cardName", cardDetail.getCardName());
        }
        reportPageEvent("CardDetailPage", map);
        if (authPending) {
            if (AccountUtils.checkLogin(BusDetailActivity.this)) {
                AccountUtils.restoreLoginState(this);
                loadCardDetail();
            } else {
                finish();
            }
        }
    }

        /**
         * Keeps the inflated menu in optionsMenu so bindCardDetail can show or hide the delete
         * action; if the menu is created after the bind, the delete item keeps its inflated
         * visibility.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            reportCardPageButton("buttonId", "UserAgreementButton");
            reportCardPageButton("buttonId", "DeleteCardButton");
            getMenuInflater().inflate(R.menu.bus_menu_right, menu);
            optionsMenu = menu;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            return true;
        }

    /**
     * Debounce for the options menu, one timestamp per slot. A tap counts only if more than 1000
     * ms have passed since the last accepted tap in that slot, and only accepted taps move the
     * timestamp. Example: accepted at 0 ms, a tap at 800 ms is rejected, one at 1200 ms is
     * accepted; a tap at exactly 1000 ms is still rejected.
     */
    private boolean isRapidClick(int index){
        final Calendar c = Calendar.getInstance();
        long currentTime = c.getTimeInMillis();
        long lastClickTime = lastClickTimes[index];

        if (currentTime - lastClickTime > 1000) {
            lastClickTimes[index] = currentTime;
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.actionDelete) {
            //防抖
            if (isRapidClick(0)) {
                return super.onOptionsItemSelected(menuItem);
            }

            reportCardPageEvent("DeleteCardButton");
            BusLogger.logEvent("Wallet_001001 008 201", "click actionDelete btn");
            StatisticsUtils.sendViewEventWithId(StatisticsUtils.eventCode905000, StatisticsUtils.eventIdViewDuration, StatisticsUtils.eventId7000, StatisticsUtils.eventCode6);
            // Statistics have already been sent at this point, so a tap before the detail loads,
            // or on a card under maintenance, is still counted even though nothing opens.
            if (cardDetail == null) {
                return super.onOptionsItemSelected(menuItem);
            }
            if (!cardDetail.getMaintaining()) {

                JsonUtils.getInstance();
                // ExtraData is parsed from the detail's JSON extra field; when it names a package,
                // deletion is handed to CardDeletePresenter's dialog with that app's name and
                // link, and the built-in delete flow is skipped.
                com.nearme.nfc.domain.transit.rsp.ExtraData extraData = JsonUtils.fromJson(cardDetail.getExtraData(), com.nearme.nfc.domain.transit.rsp.ExtraData.class);

                if(extraData != null && !TextUtils.isEmpty(extraData.getPkgName())){
                    String appName = extraData.getAppName();
                    String pkgName = extraData.getPkgName();
                    String linkUrl = extraData.getLinkUrl();
                    CardDeletePresenter.showDeleteDialog(this, appName, cardDetail.getCardName(), pkgName, linkUrl);
                    return super.onOptionsItemSelected(menuItem);
                }

                // Auto switch is assumed unless shiftFailEnum equals CARD_NOT_SHIFT ignoring case,
                // so a null value also counts as auto switch. cardNo comes from resolveCardNo and
                // stays null if no number was ever stored.
                boolean isAutoSwitch = !("CARD_NOT_SHIFT".equalsIgnoreCase(cardDetail.getShiftFailEnum()));
                BusNavigator.openCardDeleteDetailed(getActivity(), cardDetail.getAid(), cardDetail.getAppCode(), cardNo, cardDetail.getUserShiftUrl(),
                    cardDetail.getCardImg(), cardDetail.getShiftFailEnum(), cardDetail.getDisplayMsg(), isAutoSwitch, false, false);
            } else {
                ToastUtils.showToast(this, R.string.card_detail_maintaining);
            }
        }else if(menuItem.getItemId() == R.id.actionUserRight) {
            //防抖
            if(isRapidClick(1)){
                return super.onOptionsItemSelected(menuItem);
            }
            // User agreement opens only when the loaded detail has a non-empty agreement URL;
            // onClick's id_user_right branch does the same through Navigator instead of
            // BusNavigator.
            BusLogger.logEvent("Wallet_001001 008 201", "click actionUserRight btn");
            StatisticsUtils.sendViewEventWithId(StatisticsUtils.eventCode905000, StatisticsUtils.eventIdViewDuration, StatisticsUtils.eventId7000, StatisticsUtils.eventCode4);
            reportCardPageEvent("UserAgreementButton");
            if (cardDetail != null && !TextUtils.isEmpty(cardDetail.getUserAgreementUrl())) {
                BusNavigator.openRoute(this, cardDetail.getUserAgreementUrl());
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Fetches the card detail, with cache, for appCode and cplc and drives the rest of the page
     * from its success callback. It is re-entered after a successful login, from onResume after
     * login, on network recovery and on RetryEvent, so the success path must tolerate repeated
     * runs. The banner and coupon requests are one-shot through their flags, while the phone query
     * and red-dot clear repeat.
     */
    final void loadCardDetail() {
        BusLogger.logEvent("Wallet_001001 008 301", "start");
        showContentLoading();
        TransitCardRequests.getCardDetailWithCache(appCode, cplc, new AuthTransactionListener<CardDetailRsp>() {
            @Override
            public void onSuccess(int suc, CardDetailRsp rsp) {
                hideContentLoading();

                BusLogger.logEvent("Wallet_001001 008 301", "onSuccess");
                // Nothing is shown unless the response is non-null and has an AID; otherwise the
                // loading view is already hidden and the page stays empty.
                if (null != rsp) {
                    cardDetail = rsp;
                    if (cardDetail != null && !TextUtils.isEmpty(cardDetail.getAid())) {
                        // When appCode gave no cardAid, the response's AID is adopted here and the
                        // station check that onCplcReady skipped is started.
                        if (TextUtils.isEmpty(cardAid)) {
                            cardAid = cardDetail.getAid();
                            loadStationStatus(cardAid);
                        }
                        String lAid = cardAid;
                        if (null != rsp && !TextUtils.isEmpty(lAid)) {
                            // Merges into the local card table. An existing row only receives the
                            // new card image and abf value and keeps its other stored fields such
                            // as balance and card number, while a missing row is built whole from
                            // the response. A failed write is logged and does not stop the bind.
                            NfcCardDetail card = BusNfcDbHelper.queryNfcCardDetail(lAid);
                            if (null == card) {
                                card = CardDetailRsp.getNfcCardDetail(rsp);
                            } else {
                                card.setCardImg(rsp.getCardImg());
                                card.setAbf(rsp.getAbf());
                            }
                            try {
                                BusNfcDbHelper.insertOrUpdateNfcCard(card, false);
                            } catch (Exception e) {
                                if (LogUtil.getDecideResult()){
                                    e.printStackTrace();
                                }
                                LogUtil.e(e);
                            }
                        }
                        // bindCardDetail reads the table row written just above, so it has to
                        // follow the merge.
                        bindCardDetail();

                        // Only for the two AIDs written here, and only while the matching card
                        // number in WalletSpHelper is empty, is the number fetched from the
                        // server. && binds tighter than ||, so each AID is paired with its own
                        // stored value; a card with any other AID never sends this request.
                        boolean cardNoRequire = ("A00000063201010510009156000014A1".equalsIgnoreCase(cardDetail.getAid()) && TextUtils.isEmpty(WalletSpHelper.getJingjinjiCardNo())
                                || ("A0000006320101050101100020080201".equalsIgnoreCase(cardDetail.getAid()) && TextUtils.isEmpty(WalletSpHelper.getJingjinjiYongjunCardNo())));
                        if(cardNoRequire) {
                            CardNoReq req = new CardNoReq(cplc, cardDetail.getAppCode());
                            BusLogger.logEvent("Wallet_001001 008 201", "getCardNo");
                            TransitCardRequests.getCardNo(req, new AuthTransactionListener<CardNoRsp>() {

                                // Stores the returned number under the key that matches the
                                // detail's AID, then reruns resolveCardNo so cardNo picks up the
                                // stored value.
                                @Override
                                public void onSuccess(int suc, CardNoRsp rsp) {
                                    hideContentLoading();
                                    BusLogger.logEvent("Wallet_001001 008 201", "getCardNo onSuccess");
                                    if (null != rsp) {
                                        if("A00000063201010510009156000014A1".equalsIgnoreCase(cardDetail.getAid())){
                                            WalletSpHelper.setJingjinjiCardNo(rsp.getCardNo());
                                        }else if("A0000006320101050101100020080201".equalsIgnoreCase(cardDetail.getAid())){
                                            WalletSpHelper.setJingjinjiYongjunCardNo(rsp.getCardNo());
                                        }
                                        resolveCardNo();
                                    }
                                }

                                // Any authentication result during the card-number request closes
                                // the activity, whether authSucc is true or false.
                                @Override
                                public void onAuthResult(boolean authSucc) {
                                    BusLogger.logEvent("Wallet_001001 008 201", "getCardNo onAuthResult,"+"result="+authSucc);
                                    finish();
                                }

                                @Override
                                public void onAuthFinished() {
                                    super.onAuthFinished();
                                    hideContentLoading();
                                }

                                @Override
                                public void onFailureDispatch(int i, Object o) {
                                    hideContentLoading();
                                    BusLogger.logEvent("Wallet_001001 008 201", "getCardNo onFail,"+"code="+i+",msg="+o);
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    hideContentLoading();
                                    BusLogger.logEvent("Wallet_001001 008 201", "getCardNo onNetError,"+"code="+i+",msg="+s);
                                }

                                @Override
                                public void onFailureUI(boolean fromServer, int i, Object o, String s) {
                                    hideContentLoading();
                                    BusLogger.logEvent("Wallet_001001 008 201", "getCardNo onInnerError,"+"code="+i+",msg="+(fromServer?s:o));
                                }
                            });
                        }

                        // Runs after bindCardDetail, so cardDetail and cardImage are ready for
                        // openRecharge.
                        if (showChargeOnStart) {
                            openRecharge();
                            StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7009, "local_0013");
                        }

                        // Only on loads before the coupon request has gone out: maintenance sets
                        // the notice text and pulls the card up to it; otherwise the notice is
                        // hidden and the 7dp margin restored.
                        if (!couponRequested) {
                            if (cardDetail.getMaintaining()) {
                                noticeContent.setText(getResources()
                                        .getString(R.string.recharge_maintaining_tip));
                                maintainingLayout.setVisibility(View.VISIBLE);
                                updateCardTopMargin(true);
                            } else {
                                maintainingLayout.setVisibility(View.GONE);
                                updateCardTopMargin(false);
                            }
                        }

                        // loadUserCoupons runs after the maintenance block above and sets
                        // couponRequested, which keeps that block from running on later loads; the
                        // phone query below is repeated on every successful load.
                        loadCardBanner();
                        loadUserCoupons();
                        queryUserPhone(appCode);
                        // Posts a red-dot message for this card and clears its red dot; any
                        // exception is printed and ignored so the rest of the bind continues.
                        if (!TextUtils.isEmpty(cardAid)) {
                            try {
                                RedDotManager.getInstance().postMessage(new RedDotMessage(cardAid));
                                RedDotManager.getInstance().clearRedDot(cardAid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Tags arrive as a JSON string; the adapter is only updated when parsing
                        // yields a non-empty tag list, so a reload with no tags leaves earlier
                        // tags in place.
                        if (!TextUtils.isEmpty(rsp.getCardTag())) {
                            BusTag busTag = BusTag.parseByJson(rsp.getCardTag());
                            if (busTag != null && !Utilities.isNullOrEmpty(busTag.getCard_tag())) {
                                tagAdapter.setTags(busTag.getCard_tag());
                            }
                        }

                        bindDiscountInfo(discountTagText, discountContentText, areaTagText, areaContentText);
                    }
                }
            }

            // Failure callbacks show the loading-result view with the message: the dispatch
            // failure uses the object, the network failure also passes the code, and the UI
            // failure uses the server string when fromServer is true and the object otherwise.
            @Override
            public void onFailureDispatch(int i, Object o) {
                showLoadingResult(String.valueOf(o));
                BusLogger.logEvent("Wallet_001001 008 301", "onFail,"+"code="+i+",msg="+o);
            }

            @Override
            public void onFailure(int i, String s) {
                showLoadingResult(i, String.valueOf(s));
                BusLogger.logEvent("Wallet_001001 008 301", "onNetError,"+"code="+i+",msg="+s);
            }

            @Override
            public void onFailureUI(boolean fromServer, int i, Object o, String s) {
                showLoadingResult(String.valueOf(fromServer ? s : o));
                BusLogger.logEvent("Wallet_001001 008 301", "onInnerError,"+"code="+i+",msg="+(fromServer?s:o));
            }

            // End of a login round: success reruns the whole load, failure closes the screen;
            // either way authPending is cleared so onResume no longer acts.
            @Override
            public void onAuthResult(boolean authSucc) {
                BusLogger.logEvent("Wallet_001001 008 301", "onAuthResult,"+"result="+authSucc);
                authPending = false;
                if (authSucc) {
                    loadCardDetail();
                } else {
                    finish();
                }
            }

            // Marks a login round as running, so when the user returns to this activity onResume
            // decides between reloading and finishing.
            @Override
            public void onAuthFinished() {
                authPending = true;
                hideContentLoading();
            }
        }, 1, 1);
    }

    /**
     * Writes a discount or area entry into a TextView. Without a URL only the content is set. With
     * one, a space and the detail link text are appended and only that appended part is clickable:
     * 10 characters of content and 4 of link text give 15 characters with the span from 11 to 15.
     * Type 1 is used for discountContentText, type 2 for areaContentText, and any other view gets
     * the text with no span. LinkMovementMethod lets the span receive taps, and the transparent
     * highlight hides the press colour.
     */
    private void bindDiscountText(TextView tvDiscount, DiscountInfoBean bean) {
        if (TextUtils.isEmpty(bean.getUrl())) {
            tvDiscount.setText(bean.getContent());
        } else {
            String text = bean.getContent() + " ";
            String end = getString(R.string.bus_trip_direction_detail);
            SpannableString spannableString = new SpannableString(text + end);
            int start = text.length();
            int tarEnd = end.length() + start;
            if (tvDiscount == discountContentText) {
                reportCardPageButton(BusStatistics.K_VIEW_ID, "DiscountDetailButton");//优惠产品跳转到详情页
                spannableString.setSpan(new ActivityLinkSpan(new WeakReference<>(BusDetailActivity.this), bean.getUrl(), 1), start, tarEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (tvDiscount == areaContentText) {
                reportCardPageButton(BusStatistics.K_VIEW_ID, "UsageScopeDetailButton");//使用范围跳转到详情页
                spannableString.setSpan(new ActivityLinkSpan(new WeakReference<>(BusDetailActivity.this), bean.getUrl(), 2), start, tarEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvDiscount.setText(spannableString);
            tvDiscount.setHighlightColor(Color.TRANSPARENT);
            tvDiscount.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Clickable span for the detail link after a discount or area text. It reaches the activity
     * through a WeakReference and checks it for null before each use; type 1 or 2 chooses which
     * statistics event a tap reports.
     */
    final class ActivityLinkSpan extends ClickableSpan {
        /**
         * Per-span throttle; onClick ignores taps while it reports throttled.
         */
        private RequestThrottle clickGuard = new RequestThrottle();

        private WeakReference<BusDetailActivity> activityRef;

        private String url;

        private int type;

        private ActivityLinkSpan(WeakReference<BusDetailActivity> activityRef, String url, int type) {
            this.activityRef = activityRef;
            this.url = url;
            this.type = type;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            BusDetailActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity != null) {
                // The link colour comes from the activity's resources, so it is applied only while
                // the activity can still be reached.
                ds.setColor(activity.getResources().getColor(R.color.color_007AFF));
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }

        @Override
        public final void onClick(View widget) {
            // The throttle is checked before anything else, so a throttled tap neither reports
            // statistics nor routes.
            if (clickGuard.isThrottled()) {
                return;
            }
            if (type == 1) {
                reportCardPageEvent("DiscountDetailButton");
            } else if (type == 2) {
                reportCardPageEvent("UsageScopeDetailButton");
            }
            BusDetailActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            // The URL is both the route target and the url entry of the bundle; routing uses the
            // modal enter animation.
            if (activity != null && !TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Router.route(activity, url, bundle, 0, 0, ModalEnterAnimationBean.getInstance());
            }
        }
    }

    /**
     * The notice shows when the phone is not collected and the strategy is absent or contains the
     * character 3: a strategy of "3" or "23" shows it, "12" does not. Before queryUserPhone
     * answers, phoneCollected is false and the strategy null, so this returns true.
     */
    final boolean shouldShowPhoneNotice() {
        return !phoneCollected && (collectPhoneStrategy == null || collectPhoneStrategy.contains("3"));
    }

    /**
     * Card top margin is 0 while a notice is shown above it and 7dp otherwise; nothing happens if
     * the card background view is missing.
     */
    private void updateCardTopMargin(boolean isShowTip) {
        if (cardImageBg != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardImageBg.getLayoutParams();
            if (isShowTip) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = ScreenUtils.dpToPx(this, 7.0F);
            }
            cardImageBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Linear search for the first menu item with the given type; -1 when the list is null or no
     * item matches, and callers check for -1 before indexing.
     */
    private int findMenuItemIndex(int type) {
        if (menuItems == null) {
            return -1;
        }
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets cardNo from the local card table and needs cardDetail to be non-null. For the two AIDs
     * handled in loadCardDetail, a non-empty number saved in WalletSpHelper takes priority over
     * the table's. If the table has no row or no number, cardNo keeps its previous value, null at
     * first, even when WalletSpHelper holds one.
     */
    final void resolveCardNo() {
        NfcCardDetail nfcCardDetail = BusNfcDbHelper.queryNfcCardDetail(cardDetail.getAid());
        if (nfcCardDetail != null && !TextUtils.isEmpty(nfcCardDetail
                .getCardNo())) {
            cardNo = nfcCardDetail.getCardNo();
            if("A00000063201010510009156000014A1".equalsIgnoreCase(cardDetail.getAid())){
                cardNo = TextUtils.isEmpty(WalletSpHelper.getJingjinjiCardNo())?cardNo:WalletSpHelper.getJingjinjiCardNo();
            }else if("A0000006320101050101100020080201".equalsIgnoreCase(cardDetail.getAid())){
                cardNo = TextUtils.isEmpty(WalletSpHelper.getJingjinjiYongjunCardNo())?cardNo:WalletSpHelper.getJingjinjiYongjunCardNo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The recharge branch reads cardDetail without a null check; this relies on the button's
        // listener being registered in bindCardDetail, after cardDetail is set.
        if (id == R.id.recharge) {
            BusLogger.logEvent("Wallet_001001 008 201", "click recharge btn");
            if (!cardDetail.getMaintaining()) {
                openRecharge();
                StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7009, "local_0013");
            } else {
                ToastUtils.showToast(this, R.string.card_detail_maintaining);
            }
        } else if (id == R.id.id_kefu) {
            BusLogger.logEvent("Wallet_001001 008 201", "click id_kefu btn");
            // The view's tag is cast to String and passed to KefuHelper as-is.
            String userRight = (String) view.getTag();
            KefuHelper.openKefu(getActivity(), userRight);
            StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7009, "local_0011");
        } else if (id == R.id.id_help) {
            BusLogger.logEvent("Wallet_001001 008 201", "click id_help btn");
            FeedbackLauncher.getInstance();
            FeedbackLauncher.openFeedbackByBrand(this);
            StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7009, "local_0010");
        } else if (id == R.id.id_user_right) {
            BusLogger.logEvent("Wallet_001001 008 201", "click id_user_right btn");
            StatisticsUtils.sendViewEventWithId(StatisticsUtils.eventCode905000, StatisticsUtils.eventIdViewDuration, StatisticsUtils.eventId7000, StatisticsUtils.eventCode4);
            if (cardDetail != null && !TextUtils.isEmpty(cardDetail.getUserAgreementUrl())) {
                Navigator.navigate(this, cardDetail.getUserAgreementUrl());
            }
        } else if (id == R.id.maintaining_relative) {
        // The notice layout only gets this listener from the coupon response, so tapping a coupon
        // notice opens recharge.
        if (cardDetail!=null) openRecharge();
        }
        else if (id == R.id.iv_notice_close) {
            maintainingLayout.setVisibility(View.GONE);
            updateCardTopMargin(false);
        } else if(view.getId() == R.id.tv_register){
            // The dialog gets the current notice decision and the values from the phone query;
            // when it reports a result the notice is hidden.
            presenter.showPhoneInput(this, shouldShowPhoneNotice(), appCode, phone, collectionType, new PhoneInputDialogHelper.ResultCallback() {
                @Override
                public final void onResult(Object o) {
                    phoneNoticeLayout.setVisibility(View.GONE);
                }
            });
        } else if(view.getId() == R.id.iv_close_phone_notice){
            phoneNoticeLayout.setVisibility(View.GONE);
        } else if(view.getId() == R.id.card_img_bg){

        }
    }

    /**
     * Passes the image URL currently shown in cardImage rather than the detail's own URL, and
     * needs cardDetail to be non-null.
     */
    final void openRecharge() {
        BusRechargeActivity.launch(getActivity(), cardDetail.getAid(), cardDetail.getAppCode(), cardImage.getUrl(), cardDetail.getCardName());
    }

    /**
     * Runs on the main thread for card table changes. It is ignored before the first load;
     * afterwards it swaps the card image only when the event's card has the same AID ignoring case
     * and a non-empty image URL different from the one shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNfcDbChangeed(CardDetailEvent cardDetailEvent) {
        if (null == cardDetail) {
            BusLogger.logEvent("Wallet_001001 008 501", "1");
            return;
        }
        BusLogger.logEvent("Wallet_001001 008 501", "2");
        NfcCardDetail actionCard = cardDetailEvent.card;
        if (null != actionCard && cardDetail != null && actionCard.getAid() != null && actionCard.getAid()
                .equalsIgnoreCase(cardDetail.getAid()) && !TextUtils.isEmpty(actionCard.getCardImg())
                && !actionCard.getCardImg().equalsIgnoreCase(cardImage.getUrl())) {
            cardImage.setImageUrl(actionCard.getCardImg());
        }
    }

    /**
     * Click-type report for the card page: key maps to buttonId alongside cardAid and, once
     * loaded, cardName. Called where buttons become visible (initViews, menu creation, bind,
     * discount links, banner display).
     */
    final void reportCardPageButton(String key, String buttonId) {
        Map<String, String> map = new HashMap<>();
        map.put("cardAid", cardAid);
        map.put(key, buttonId);
        if (cardDetail != null) {
            map.put("cardName", cardDetail.getCardName());
        }
        reportClickEvent("CardDetailPage", map);
    }

    /**
     * Sends a static event named after the tapped button, with cardAid and cardName when known;
     * menu items, links, banners and options call this on actual taps.
     */
    private void reportCardPageEvent(String buttonId) {
        Map<String, String> map = new HashMap<>();
        map.put("cardAid", cardAid);
        if (cardDetail != null) {
            map.put("cardName", cardDetail.getCardName());
        }
        reportStaticEvent("CardDetailPage", buttonId, map);
    }

    private static final int REQUEST_CODE_MIGRATE = 1001;

    private static final int RESUTLT_CODE_MIGRATE_SHOW = 101;

    /**
     * Finishes when the result code is 101 and the request code is anything other than 1001:
     * request 1001 with result 101 keeps the screen, request 5 with result 101 closes it. Any
     * other result code never closes it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_MIGRATE && resultCode == RESUTLT_CODE_MIGRATE_SHOW) {
            finish();
        }
    }

    /**
     * Unregisters from the event bus and drops the stored station callback before the base
     * teardown.
     */
    @Override
    public void onDestroy() {
        unRegisterEventBus();
        stationCallback = null;
        if (toolbar != null) {
            toolbar.clearAnimation();
        }
        super.onDestroy();
    }

    /**
     * When opened right after adding a card, back first routes to the main index and then performs
     * the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (fromOpenCard) {
            Navigator.navigate(this, "/main/index");
        }
        super.onBackPressed();
    }

    /**
     * Hides the station row, then asks BusSiteStateUpdater for the current station state, but only
     * for cards whose parsed profile passes isRetryable(16). State 1 shows the row with a label
     * chosen by type: 258 picks bus_pull_in, 257 metro_pull_in, anything else pull_in. State 2
     * clears the excess fare reminder for this AID. Any other state or null keeps the row hidden,
     * and load errors are only logged.
     */
    private void loadStationStatus(String aid) {
        BusLogger.logEvent("Wallet_001001 008 402", "start");
        stationStatusLayout.setVisibility(View.GONE);
        stationStatusDivider.setVisibility(View.GONE);
        BusApduHelper.getInstance();
        ApduProcessor processor = BusApduHelper.parseCardProfile(aid);
        if (processor != null && processor.isRetryable(16)) {
            AsyncLoader.LoadCallback<BusSiteState> callback = new AsyncLoader.LoadCallback<BusSiteState>() {
                @Override
                public void onSuccess(BusSiteState state) {
                    BusLogger.logEvent("Wallet_001001 008 402", "onUpdateSuccess");
                    if (null != state && 1 == state.state) {
                        stationStatusLayout.setVisibility(View.VISIBLE);
                        stationStatusDivider.setVisibility(View.VISIBLE);
                        String statusLabel;
                        if (state.type == 258) {
                            statusLabel = getResources().getString
                                (R.string.bus_pull_in);
                        } else if (state.type == 257) {
                            statusLabel = getResources().getString
                                (R.string.metro_pull_in);
                        } else {
                            statusLabel = getResources().getString
                                (R.string.pull_in);
                        }
                        stationStatusLabel.setText(statusLabel);
                        reportTrackButton("1002");
                        BusLogger.logEvent("Wallet_001001 008 402", "onUpdateSuccess,type="+state.type);
                        // The tooltip is created on the first tap and reused afterwards, so its
                        // text stays the one picked by the state type at that first tap.
                        stationStatusLayout.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                BusLogger.logEvent("Wallet_001001 008 201", "click stationStatusLayout layou");
                                reportClickEvent("1003", "1002");
                                if (stationDialog == null) {
                                    String tip;
                                    if (state.type == 258) {
                                        tip = getResources().getString
                                            (R.string.in_stations_bus);
                                    } else if (state.type == 257) {
                                        tip = getResources().getString
                                            (R.string.in_stations_metro);
                                    } else {
                                        tip = getResources().getString
                                            (R.string.pull_in_tip);
                                    }
                                    Window window = getWindow();
                                    stationDialog = new com.heytap.nearx.uikit.widget.NearToolTips(window);
                                    stationDialog.dismissImmediately();
                                    stationDialog.setContent(tip);
                                    stationDialog.setDismissOnTouchOutside(true);
                                }
                                stationDialog.show(stationInfoIcon);
                            }
                        });
                        // Shown for each state-1 result of this check.
                        ExcessFareRemindManager.getInstance().showExcessFareDialog(BusDetailActivity.this, aid);
                    } else {
                        BusLogger.logEvent("Wallet_001001 008 402", "not inner");
                        stationStatusLayout.setVisibility(View.GONE);
                        stationStatusDivider.setVisibility(View.GONE);
                        if (null != state && 2 == state.state) {
                            ExcessFareRemindManager.getInstance().removeFareRemind(aid);
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    BusLogger.logEvent("Wallet_001001 008 402", "onUpdateFail,"+"code="+i+",msg="+s);
                }
            };
            // The updater receives the callback wrapped in WeakCallback; the unwrapped callback is
            // also stored in stationCallback, which onDestroy clears.
            NfcCardUpdaters.BusSiteStateUpdater updater = new NfcCardUpdaters.BusSiteStateUpdater(aid);
            NfcCardUpdaters.WeakCallback<BusSiteState> helperCallback = new NfcCardUpdaters.WeakCallback<>(callback);
            updater.load(helperCallback);
            stationCallback = callback;
        }
    }

    AsyncLoader.LoadCallback stationCallback = null;
    AsyncLoader.LoadCallback<Integer> balanceCallback = null;
    com.heytap.nearx.uikit.widget.NearToolTips stationDialog;
    /**
     * Reloads only when the screen is alive, no detail has been loaded yet, and the new network
     * state is not no-network; once cardDetail is set, connectivity changes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (cardDetail != null) {
            return;
        }
        if (event != null && !event.isNoneNet()) {
            retryShowContentLoading();
            loadCardDetail();
        }
    }

    /**
     * RetryEvent reloads whenever the activity is alive, even if a detail is already shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        loadCardDetail();
    }

    /**
     * Starts the screen with appCode and image URL, marked as not opened from card creation, and
     * calls BusCardUtils.prepareNfc before starting it.
     */
    public static void launch(Activity activity, String appCode, String cardImgUrl) {
        Intent intent = new Intent(activity, BusDetailActivity.class);
        intent.putExtra(APP_CODE, appCode);
        intent.putExtra("KEY_FROM_OPEN_CARD", false);
        intent.putExtra("cardImg", cardImgUrl);
        BusCardUtils.prepareNfc();
        activity.startActivity(intent);
    }

    /**
     * Binds cardDetail to the header, balance and menu, and requires cardDetail to be non-null.
     * For status SUC the cached balance from the local table is shown at once, then BalanceUpdater
     * fetches a fresh value: on success it is saved to the table and re-read for display, and on
     * error the table value is shown again. Other statuses leave the balance and its text
     * unchanged.
     */
    private void bindCardDetail() {

        if (!TextUtils.isEmpty(cardDetail.getCardImg()) && !cardDetail.getCardImg().equalsIgnoreCase(cardImage.getUrl())) {
            cardImage.setImageUrl(cardDetail.getCardImg());
        }
        cardNameText.setText(cardDetail.getCardName());

        if ("SUC".equalsIgnoreCase(cardDetail.getStatus())) {
            String aid = cardDetail.getAid();
            BusLogger.logEvent("Wallet_001001 008 502", "start");
            NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
            if (null != detail) {
                balance = detail.getBalance();
                BusLogger.logEvent("Wallet_001001 008 502", "end");
                // Formats balance/100 with two decimals under the China locale: 1234 shows 12.34,
                // 5 shows 0.05, -250 shows -2.50.
                balanceText.setText(String.format(TypefaceUtil.getChinaLocale(), "%.2f", (float) balance / 100));
                TypefaceUtil.setFont(balanceText, "OPPOSANS_En_OS_Medium_1.0.ttf");
            }
            AsyncLoader.LoadCallback<Integer> callback = new AsyncLoader.LoadCallback<Integer>() {

                @Override
                public void onSuccess(Integer result) {
                    BusLogger.logEvent("Wallet_001001 008 402", "onUpdateSuccess");
                    NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
                    // A null result or a missing table row leaves the display as it is; otherwise
                    // the new balance is written to the table before processCallback re-reads and
                    // shows it.
                    if (result != null && detail != null) {
                        detail.setBalance(result);
                        BusNfcDbHelper.saveNfcCard(detail);
                        processCallback.onProcess();
                    }
                }

                // Shared re-display step for both outcomes; it reads the balance back from the
                // table rather than using the callback's value.
                ProcessCallback processCallback = new ProcessCallback(){
                    @Override
                    public void onProcess() {
                        BusLogger.logEvent("Wallet_001001 008 502", "process");
                        NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
                        if (null != detail) {
                            balance = detail.getBalance();
                            BusLogger.logEvent("Wallet_001001 008 502", "end");
                            balanceText.setText(String.format(TypefaceUtil.getChinaLocale(), "%.2f", (float) balance / 100));
                            TypefaceUtil.setFont(balanceText, "OPPOSANS_En_OS_Medium_1.0.ttf");
                        }
                    }
                };

                @Override
                public void onError(int i, String s) {
                    BusLogger.logEvent("Wallet_001001 008 402", "onUpdateFail,"+"code="+i+",msg" + " : "+s);
                    processCallback.onProcess();
                }
            };
            BusLogger.logEvent("Wallet_001001 008 402", "start");
            NfcCardUpdaters.WeakCallback<Integer> helperCallback = new NfcCardUpdaters.WeakCallback<>(callback);
            NfcCardUpdaters.BalanceUpdater updater = new NfcCardUpdaters.BalanceUpdater(aid);
            updater.load(helperCallback);
            balanceCallback = callback;
        }

        // Refreshed on every bind so the delete flow uses the latest stored card number.
        resolveCardNo();
        // Registered only after cardDetail is set; see the recharge branch of onClick.
        setOnclickListenerNonDouble(rechargeButton);
        if (cardDetail != null) {
            reportCardPageButton("buttonId", "TransactionRecordsButton");
        }

        // Delete is hidden only when the card disallows deletion and NFC is off; if either allows
        // it, the item is visible.
        if (optionsMenu != null) {
            if (!cardDetail.getAllowDeleted() && !BusCardUtils.isNfcEnabled()) {
                optionsMenu.findItem(R.id.actionDelete).setVisible(false);
            } else {
                optionsMenu.findItem(R.id.actionDelete).setVisible(true);
            }
        }
        //有新充值记录显示红点
        int mindex = findMenuItemIndex(2);
        // Transaction record item (type 2): a pending red point marks it checked and labels it
        // recharge, otherwise consume; the click handler opens the same tab name.
        if (mindex != -1) {
            CardMenuItem menu = menuItems.get(mindex);
            if (cardDetail.getShowRedPoint()) {
                menu.checked = true;
                menu.label = "recharge";
            } else {
                menu.checked = false;
                menu.label = "consume";
            }
        }
        mindex = findMenuItemIndex(3);
        if (mindex != -1) {
            /**判断是否可以迁移*/
            LogUtil.w(TAG, "canShift mBalance=" + balance);
            // Migration (type 3) is enabled when shiftFailEnum is not exactly CARD_NOT_SHIFT
            // (case-sensitive here, unlike the delete flow), the card is not under maintenance and
            // balance is zero or more. The flag is computed at bind time, so a later balance
            // refresh does not change it.
            boolean canShift = cardDetail == null ? false : !"CARD_NOT_SHIFT".equals(
                    cardDetail.getShiftFailEnum()) && !cardDetail.getMaintaining() && balance >= 0;
            menuAdapter.migrateEnabled = canShift;
        }
        // More than one theme adds the card-show item (type 1) at position 1 and switches to 5
        // columns, but only while the list holds fewer than 5 items. One theme or fewer removes
        // any type-1 item and uses 4 columns.
        if (cardDetail.getCountThemes() > 1) {
            if (menuItems.size() < 5) {
                menuItems
                        .add(1, new CardMenuItem(R.drawable.icon_card_show, R.string
                                .card_show, 1));
                menuGrid.setNumColumns(5);
            }
        } else {
            int index = findMenuItemIndex(1);
            if (index != -1) {
                menuItems.remove(index);
            }
            menuGrid.setNumColumns(4);
        }
        menuAdapter.notifyDataSetChanged();
        // Dispatches grid taps by the type of the item at that position in menuItems, so the list
        // must match what the adapter shows; an empty list ignores the tap.
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utilities.isNullOrEmpty(menuItems)) {
                    return;
                }
                CardMenuItem item = menuItems.get(position);
                switch (item.type) {
                    // Card show opens the theme chooser route with appCode, source 1, the AID and
                    // the current card image.
                    case 1: {
                        BusLogger.logEvent("Wallet_001001 008 201", "click id_card_show btn");
                        Bundle bundle = new Bundle();
                        bundle.putString(APP_CODE, appCode);
                        bundle.putInt("SOURCE", 1);
                        bundle.putString("aid", cardDetail.getAid());
                        bundle.putString("imgUrl", cardDetail.getCardImg());
                        new Router.RouterBuilder(BusDetailActivity.this)
                                .path("/nfc/cardshow/choose").withBundle(bundle)
                                .withAnimation(ModalEnterAnimationBean.getInstance()).build().go();
                        break;
                    }
                    // Transaction records open on the recharge tab when the detail flags a red
                    // point, else on consume; the item's checked mark is cleared locally right
                    // away.
                    case 2: {
                        BusLogger.logEvent("Wallet_001001 008 201", "click id_transaction_history btn");
                        String tab = "consume";
                        if (cardDetail.getShowRedPoint()) {
                            tab = "recharge";
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("aid", cardDetail.getAid());
                        bundle.putString(APP_CODE, cardDetail.getAppCode());
                        bundle.putString("tab", tab);
                        Navigator.navigate(BusDetailActivity.this, "/nfc/transRecord", bundle);
                        item.checked = false;
                        menuAdapter.notifyDataSetChanged();
                        reportCardPageEvent("TransactionRecordsButton");
                        StatisticsUtils.sendViewDuration(StatisticsUtils.eventId7009, "local_0009");
                        break;
                    }
                    case 3: {
                        BusLogger.logEvent("Wallet_001001 008 201", "click id_transfer_traffic btn");
                        reportCardPageEvent("MigrateCardButton");
                        migrateCard();
                        break;
                    }
                    // Card info opens NfcTrafficInfoActivity with the AID, app code, description
                    // and name, and only when a detail is loaded.
                    case 0: {
                        BusLogger.logEvent("Wallet_001001 008 201", "click id_traffic_card_no btn");
                        if (cardDetail != null) {
                            NfcTrafficInfoActivity.launch(BusDetailActivity.this, cardDetail.getAid(), cardDetail.getAppCode(),
                                cardDetail.getCardDesc(), cardDetail.getCardName());
                            reportClickEvent("1003", "1003");
                            reportCardPageEvent("CardInfoButton");
                        }
                        break;
                    }
                    // Help appends "&mnhm=goback&tab=bus" to the stored help URL and routes to it
                    // with the URL also placed in the bundle.
                    case 4:{
                        String helpurl = SPreferenceCommonHelper.getAllCardHelpUrl() + "&mnhm=goback&tab=bus";
                        Bundle bun = new Bundle();
                        bun.putString("url", helpurl);
                        Router.route(BusDetailActivity.this, helpurl, bun, 0, 0, ModalEnterAnimationBean.getInstance());
                        reportClickEvent("1003", "1005");
                        reportCardPageEvent("HelpButton");
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Re-display hook used inside bindCardDetail's balance callback.
     */
    interface ProcessCallback {
        void onProcess();
    }

    /**
     * Requests the banner list once per activity; the flag is set before sending. On success, and
     * only while the activity is neither destroyed nor finishing, a non-empty list is filtered on
     * a worker thread, since filterBanners reads preferences and the card database, and the result
     * is posted back to the UI thread. A failed login closes the screen; other failures are only
     * logged.
     */
    private void loadCardBanner() {
        if (!bannerRequested) {
            bannerRequested = true;
            CardDetailBannerReq bannerReq = new CardDetailBannerReq(appCode, cplc);
            AuthTransactionListener<CardDetailBannerRsp> cardBannerListener = new AuthTransactionListener<CardDetailBannerRsp>() {
                @Override
                public void onSuccess(int cmd, CardDetailBannerRsp rsp) {

                    LogUtil.i(TAG, "getCardDetailBannner onSuccess");
                    if (!isDestroyed() && !isFinishing() && rsp != null) {
                        try {
                            if(!Utilities.isNullOrEmpty(rsp.getList())) {
                                LogUtil.w(TAG, "getBanner info: " + rsp.getList());
                                final List<String> bannerList = new ArrayList<>();
                                BackgroundExecutor.runOnWorkThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        filterBanners(rsp, bannerList);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Bus Card Detail Banner Exception ---------------------------- Exception:" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onAuthResult(boolean authSucc) {
                    LogUtil.i(TAG, "getCardDetailBannner onAuthResult");
                    if (authSucc) {
                        loadCardBanner();
                    }else {
                        finish();
                    }
                }

                @Override
                public void onFailureDispatch(int i, Object o) {
                    LogUtil.i(TAG, "getCardDetailBannner onFail " + o);
                }

                @Override
                public void onFailure(int i, String s) {
                    LogUtil.i(TAG, "getCardDetailBannner onNetError " + s);
                }

                @Override
                public void onFailureUI(boolean fromServer, int i, Object o, String s) {
                    LogUtil.i(TAG, "getCardDetailBannner onInnerError " + o);
                }
            };
            // The request object carries both the body and the listener; RequestDispatcher
            // executes it wrapped in AuthResponseTransaction with the request's response callback.
            ReqGetCardDetailBannerRequest req = new ReqGetCardDetailBannerRequest(bannerReq, cardBannerListener);

            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(new AuthResponseTransaction(req), req.getRspCallBack());
        }
    }

    /**
     * Requests this card's coupons once per activity, with statuses "1" and "3" and type 0, and
     * turns the best one into the notice above the card.
     */
    private void loadUserCoupons() {

        if (!couponRequested) {
            couponRequested = true;
            List<String> couponStatus = new ArrayList<>();
            couponStatus.add("1");
            couponStatus.add("3");
            List<Integer> couponType = new ArrayList<>();
            couponType.add(0);


            UserCouponReq userCouponReq = new UserCouponReq(cardAid, couponStatus, couponType, appCode);

            TransitCardRequests.getCardCoupons(userCouponReq,
                    new AsyncTransactionListener<UserCouponsResp>() {
                        @Override
                        public void onSuccess(int cmd, UserCouponsResp rsp) {

                            if( !isDestroyed() && !isFinishing()){
                                try {
                                    // A card under maintenance keeps the maintenance notice, and
                                    // the coupon response is ignored.
                                    if (cardDetail != null && cardDetail.getMaintaining()) {
                                        return;
                                    }
                                    if (rsp != null) {

                                        if (Utilities.isNullOrEmpty(rsp.getCouponDTOList())) {
                                            return;
                                        }
                                        // Finds the largest value among type 1 coupons
                                        // (maxDiscount) and among type 3 coupons (maxCapping);
                                        // coupons with a null status or type are skipped and other
                                        // types ignored.
                                        BigDecimal maxDiscount = new BigDecimal(0);
                                        BigDecimal maxCapping = new BigDecimal(0);
                                        for(UserCouponDto coupon : rsp.getCouponDTOList()){
                                            if (coupon.getCouponStatus() != null && coupon.getCouponType() != null) {
                                                if (coupon.getCouponType().intValue() == 1) {
                                                    BigDecimal value = coupon.getCouponValue();
                                                    if(value.compareTo(maxDiscount) > 0){
                                                        maxDiscount = value;
                                                    }
                                                } else if (coupon.getCouponType().intValue() == 3){
                                                    BigDecimal value = coupon.getCouponValue();
                                                    if(value.compareTo(maxCapping) > 0){
                                                        maxCapping = value;
                                                    }
                                                }
                                            }
                                        }

                                        // A positive capping wins over any discount, and values
                                        // are divided by 100 before formatting: capping 300 with
                                        // discount 500 shows the capping text with "3.0" passed to
                                        // formatPrice. With both zero the notice and close icon
                                        // are hidden; otherwise the notice opens recharge on tap
                                        // and the close icon hides it.
                                        if(maxCapping.doubleValue() > 0){
                                            maintainingLayout.setVisibility(View.VISIBLE);
                                            updateCardTopMargin(true);
                                            noticeCloseView.setVisibility(View.VISIBLE);
                                            noticeContent.setText(getResources().getString(R.string.conpon_notice_ex, ToolUtil.formatPrice((maxCapping.doubleValue()/100.0)+"")));
                                            setOnclickListenerNonDouble(maintainingLayout);
                                            setOnclickListenerNonDouble(noticeCloseView);
                                        }else if(maxDiscount.doubleValue() > 0) {
                                            maintainingLayout.setVisibility(View.VISIBLE);
                                            updateCardTopMargin(true);
                                            noticeCloseView.setVisibility(View.VISIBLE);
                                            noticeContent.setText(getResources().getString(R.string.conpon_notice_discount, ToolUtil.formatPrice((maxDiscount.doubleValue()/100.0)+"")));
                                            setOnclickListenerNonDouble(maintainingLayout);
                                            setOnclickListenerNonDouble(noticeCloseView);
                                        }else{
                                            maintainingLayout.setVisibility(View.GONE);
                                            updateCardTopMargin(false);
                                            noticeCloseView.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "getCoupon Exception ---------------------------- Exception:" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailureDispatch(int i, Object o) {
                            LogUtil.i(TAG, "getCoupon onFail " + o);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            LogUtil.i(TAG, "getCoupon onNetError " + s);
                        }

                        @Override
                        public void onFailureUI(boolean fromServer, int i, Object o, String s) {
                            LogUtil.i(TAG, "getCoupon onInnerError " + o);
                        }
                    });
        }
    }

    /**
     * Asks the server whether a phone number is collected for this appCode; a non-null response
     * replaces the four phone fields and shows or hides the registration notice through
     * shouldShowPhoneNotice. Failures only log and leave the notice as it was.
     */
    private void queryUserPhone(String appCode) {
        QueryUserPhoneReq req = new QueryUserPhoneReq(appCode);

        QueryUserPhoneRequest request = new QueryUserPhoneRequest(req, new AsyncTransactionListener<QueryUserPhoneApiResp>() {
            @Override
            public void onSuccess(int cmd, QueryUserPhoneApiResp rsp) {
                LogUtil.w(TAG, "QueryUserPhoneReq onSuccess");
                if (rsp != null) {
                    phoneCollected = rsp.isPhoneCollected();
                    collectPhoneStrategy = rsp.getCollectPhoneStrategy();
                    phone = rsp.getPhone();
                    collectionType = rsp.getCollectionType();
                    if (shouldShowPhoneNotice()) {
                        phoneNoticeLayout.setVisibility(View.VISIBLE);
                    } else {
                        phoneNoticeLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailureDispatch(int code, Object msg) {
                LogUtil.w(TAG, "QueryUserPhoneReq onFail,"+"code="+code+",msg=" + msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.w(TAG, "QueryUserPhoneReq onNetError,"+"code="+code+",msg=" + msg);
            }

            @Override
            public void onFailureUI(boolean fromServer, int i, Object o, String s) {
                LogUtil.w(TAG, "CollectPhoneReq onInnerError,"+"code="+i+",msg=" + o);
            }
        });
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    /**
     * Reads the JSON discount info from cardDetail. Empty info hides both rows; info that parses
     * to null or an empty list leaves both rows as they were.
     */
    private void bindDiscountInfo(TextView tvDiscountTag, TextView tvDiscountContent, TextView tvAreaTag, TextView tvAreaContent) {
        if (!TextUtils.isEmpty(cardDetail.getDiscountInfo())) {
            BusAreaAndDiscount busAreaAndDiscount = BusAreaAndDiscount.parseByJson(cardDetail.getDiscountInfo());
            if (busAreaAndDiscount != null && !Utilities.isNullOrEmpty(busAreaAndDiscount.getDiscount_info())) {
                // Entry 0 fills the discount row and entry 1, if present, fills the area row. A
                // title colour that cannot be parsed leaves the tag's current colour.
                DiscountInfoBean discountInfoBean = busAreaAndDiscount.getDiscount_info().get(0);
                if (discountInfoBean != null) {
                    tvDiscountTag.setText(discountInfoBean.getTitle());
                    setTagColor(tvDiscountTag, discountInfoBean.getTitle_color());
                    bindDiscountText(tvDiscountContent, discountInfoBean);
                    discountLayout.setVisibility(View.VISIBLE);
                }
                if (busAreaAndDiscount.getDiscount_info().size() > 1) {
                    DiscountInfoBean areaInfoBean = busAreaAndDiscount.getDiscount_info().get(1);
                    if (areaInfoBean != null) {
                        tvAreaTag.setText(areaInfoBean.getTitle());
                        setTagColor(tvAreaTag, areaInfoBean.getTitle_color());
                        bindDiscountText(tvAreaContent, areaInfoBean);
                        areaLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            discountLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
        }
    }

    private void setTagColor(TextView view, String color) {
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "title color parse failed: " + e.getMessage());
        }
    }

    /**
     * Runs on a worker thread: builds the icon URLs to show and hands them with rsp to showBanners
     * on the UI thread. Banners with no icon are left out. A banner whose open URL contains the
     * auto-switch route is shown only when the auto-switch preference is on, the stored cards
     * include one of type 6 or 9 and one of type 5, auto switch is not already enabled, and that
     * banner was never tapped; otherwise its index is recorded. The card table is queried again
     * for each non-null banner.
     */
    private void filterBanners(CardDetailBannerRsp rsp, List<String> bannerList) {
        int indexSwitch = -1;
        for (int i = 0; i < rsp.getList().size(); i++) {
            CardDetailBannerDTO banner = rsp.getList().get(i);
            if (banner != null) {
                boolean swichOn = WalletPrefs.isAutoSwitchEnabled();
                boolean hasUnionCard = false;
                boolean hasSichuanCard = false;
                List<NfcCard> cards = NfcDbHelper.queryAllCards();
                if (!Utilities.isNullOrEmpty(cards)) {
                    for (int m = 0; m < cards.size(); m++) {
                        NfcCard nfcCard = cards.get(m);
                        if (nfcCard != null) {
                            if ("6".equalsIgnoreCase(nfcCard.getCardType()) || "9".equals(nfcCard.getCardType())) {
                                hasUnionCard = true;
                            } else if ("5".equalsIgnoreCase(nfcCard.getCardType())) {
                                hasSichuanCard = true;
                            }
                        }
                    }
                }
                boolean clickedSwitchBanner = WalletSpHelper.isClickedSwitchBanner();
                boolean autoSwitchOpen = AutoSwitchHelper.isAutoEnabled();
                if (!TextUtils.isEmpty(banner.getIconUrl())) {
                    if (!TextUtils.isEmpty(banner.getOpenUrl()) && banner.getOpenUrl().contains("/nfc/cardsetting/cardAutoSwitch/new")) {
                        if (swichOn && hasUnionCard && hasSichuanCard && !autoSwitchOpen && !clickedSwitchBanner) {
                            bannerList.add(banner.getIconUrl());
                        } else {
                            indexSwitch = i;
                        }
                    } else {
                        bannerList.add(banner.getIconUrl());
                    }
                }
            }

        }

        // Only the last recorded auto-switch index is removed from rsp's list, after the loop, so
        // the loop's indexes stay valid while it runs.
        if (indexSwitch != -1) {
            rsp.getList().remove(indexSwitch);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBanners(rsp, bannerList);
            }
        });
    }

    /**
     * Hides the banner when nothing survived filtering; otherwise reports exposure and starts an
     * auto-playing banner whose tap position is looked up in rsp's list to get the open URL.
     * Tapping the auto-switch banner records it, so filterBanners drops it next time.
     */
    private void showBanners(CardDetailBannerRsp rsp, List<String> bannerList) {
        if(bannerList.isEmpty()) {
            bannerView.setVisibility(View.GONE);
        }
        else {
            bannerView.setVisibility(View.VISIBLE);
            reportCardPageButton("buttonId", "BannerButton");
            reportTrackButton("1004");
            bannerView.setImageLoader(new BannerImageLoader())
                    .setImages(bannerList)
                    .setOnBannerListener(new BannerClickHandler() {
                        @Override
                        public void onClickItem(int position) {
                            reportCardPageEvent("BannerButton");
                            String url = rsp.getList().get(position).getOpenUrl();
                            if(!TextUtils.isEmpty(url)) {
                                Navigator.navigate(bannerView.getContext(), url);
                                if (url.contains("/nfc/cardsetting/cardAutoSwitch/new")) {
                                    WalletSpHelper.setClickedSwitchBanner();
                                }
                            }
                            reportClickEvent("1003", "1004");
                        }
                    })
                    .isAutoPlay(true)
                    .start()
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
            ToolUtil.addBannerPressAnimation(bannerView);
        }
    }

    /**
     * Checks run before the migrate-out guide opens: CARD_NOT_SHIFT gives a toast naming the card,
     * and maintenance gives the maintenance toast. For profiles passing isRetryable(16) and
     * hasFailFlag(1), the station state is read first behind a loading view: state 1 blocks
     * migration with a toast, any other state opens the guide, and an error shows a check-failed
     * toast. Other cards open the guide directly.
     */
    private void migrateCard() {
        if (cardDetail != null) {
            boolean isAutoSwitch = "CARD_NOT_SHIFT".equals(cardDetail.getShiftFailEnum());
            if (isAutoSwitch) {
                ToastUtils.showToast(getResources().getString(R.string.bus_cannot_shift, cardDetail.getCardName()));
            } else if (cardDetail.getMaintaining()) {
                ToastUtils.showToast(this, R.string.card_detail_maintaining);
            } else {
                BusLogger.logEvent("Wallet_001001 008 401", "start");
                // The detail is captured so the asynchronous callback uses the card as it was when
                // tapped, even if a reload replaces cardDetail.
                final CardDetailRsp current = cardDetail;
                if(current == null){
                    BusLogger.logEvent("Wallet_001001 008 401", "detail is null");
                }else{
                    final String aid = current.getAid();
                    BusApduHelper.getInstance();
                    ApduProcessor processor = BusApduHelper.parseCardProfile(aid);
                    if (processor != null && processor.isRetryable(16) && processor.hasFailFlag(1)) {
                        showLoading();
                        NfcCardUpdaters.BusSiteStateUpdater updater = new NfcCardUpdaters.BusSiteStateUpdater(aid);
                        updater.load(new AsyncLoader.LoadCallback<BusSiteState>() {

                            @Override
                            public void onSuccess(final BusSiteState state) {
                                BusLogger.logEvent("Wallet_001001 008 401", "onUpdateSuccess");
                                // Results are posted to the UI thread before the loading view is
                                // touched or the guide is shown.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        if (null != state && 1 == state.state) {
                                            ToastUtils.showToast(BaseApplication.mContext, R.string
                                                    .card_migrate_out_cant_in_site);
                                        } else {
                                            BusNavigator.openMigrateOutGuide(BusDetailActivity.this, current.getAppCode(), current.getAid(),
                                                    current.getUserShiftUrl(), current.getCardImg(), current.getShiftFailEnum(), current
                                                            .getDisplayMsg());
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final int code, final String codeMsg) {
                                BusLogger.logEvent("Wallet_001001 008 401", "onUpdateFail,"+"code="+code+",msg="+codeMsg);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        ToastUtils.showToast(BaseApplication.mContext, R.string.card_migrate_out_check_site_error);
                                    }
                                });
                            }
                        });
                        return;
                    }
                }
                BusNavigator.openMigrateOutGuide(BusDetailActivity.this, cardDetail.getAppCode(), cardDetail.getAid(),
                        cardDetail.getUserShiftUrl(), cardDetail.getCardImg(), cardDetail.getShiftFailEnum(), cardDetail
                                .getDisplayMsg());
            }
        }


    }

    @Override
    public final String requestCplc() {
        return "Wallet_001001 008 ";
    }

    /**
     * Banner tap debounce: a tap runs onClickItem only if more than 500 ms passed since the last
     * accepted tap on this handler, e.g. accepted at 0 ms, ignored at 400 ms, accepted at 600 ms.
     */
    abstract class BannerClickHandler implements com.youth.banner.listener.OnBannerListener {
        private long lastClickTime = 0L;
        @Override
        public final void OnBannerClick(int i) {
            final Calendar c = Calendar.getInstance();
            long currentTime = c.getTimeInMillis();

            if(currentTime - lastClickTime >500){
                lastClickTime = currentTime;
                onClickItem(i);
            }
        }

        public abstract void onClickItem(int i);
    }
}
