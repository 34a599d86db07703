/*
 * Shows the result of an NFC card transaction in a full-screen blurred dialog, with a carousel of
 * promotional banners fetched from the server below it. The constructor stores the transaction and
 * card, createContentView binds the views and calls refresh, and refresh fills the result texts,
 * starts the banner request and chooses between the recharge prompt and the plain balance line.
 * Banner responses arrive in bannerCallback, which filters operations against per-bizId state
 * saved in WalletPrefs as JSON BannerSpVO records. showBanner and the banner listener then update
 * that state on a background thread. The saved version, day, click flag and show count let rule 1
 * cap daily shows and let rule 2 hide a banner once its listener has fired.
 */
package com.nearme.wallet.bank.payment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.ListUtils;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.widget.DebouncedPageChangeListener;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.event.LoadStateEvent;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.ui.dialog.NfcBlurDialogFragment;
import com.nearme.wallet.request.PayResultBannerRequest;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.rsp.GetOperationRspVo;
import com.nearme.wallet.rsp.Operation;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.RecordHistory;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.wallet.widget.BannerImageLoader;
import com.youth.banner.Banner;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog fragment whose views are bound in createContentView; refresh and every method it calls
 * write to those views, so they work only after that binding has run.
 */
public class ConsumeCompleteFragment extends NfcBlurDialogFragment {

    private static final String TAG = "ConsumeCompleteFragment";

    /**
     * Key read from the host activity's intent, and also the extra key in the complete-button
     * click statistic.
     */
    private static final String EVENT_FROM = "from";
    /**
     * Package code passed with every statistic event sent from this screen.
     */
    private static final String PAKAGE_CODE = "905000";
    /**
     * Event ids sent with a bizId extra by reportBannerEvent: the first from showBanner, the
     * second from the banner listener.
     */
    private static final String EVENT_BANNER_SHOW = "7001";
    private static final String EVENT_BANNER_CLICK = "7201";

    /**
     * Value sent under "from" with the complete-button click event.
     */
    private static final String VALUE_FROM_1000 = "1000";
    private static final String VALUE_PAGE_ID_1001 = "1001"; // 页面统计
    private static final String VALUE_PARID_1001 = "1001"; // 父页面统计
    private static final String VALUE_EVENT_ID_MCBCOMPLETE = "mCBComplete"; // 完成按钮点击事件
    /**
     * Day stamp as an eight-digit year, month, day string; banner state compares these strings to
     * tell whether a saved show count belongs to today.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private ImageView resultImage;
    private TextView resultsTips;
    private LinearLayout balanceLayout;
    private TextView transAmount;
    private TextView transAmountSymbol;
    private TextView resultsGoods;
    private TextView balance;

    /**
     * Transaction being displayed; set by the constructor, replaced on every refresh call, and
     * null when the no-argument constructor was used.
     */
    private BusinessCardConsume consumeInfo;
    private NearButton completeButton;
    /**
     * Banner carousel; its image list is built from the filtered response in bannerCallback.
     */
    Banner banner;
    /**
     * Static, so one handler is shared by all instances; the complete button clears every pending
     * callback and message on it, not only those tied to this dialog.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Card whose aid, app code, image and display name are passed to the recharge screen.
     */
    private NfcCard bankCard;
    /**
     * Recharge prompt, made visible by refresh when isBalanceSufficient returns true.
     */
    private LinearLayout rechargeLayout;
    private TextView lowAmount;
    private TextView subLow;
    private Button rechargeButton;

    //判断banner是否加载，避免回调方法中重复加载banner
    private boolean bannerLoaded;
    // 已记录过展示的bizId，避免重复写入
    private HashSet<String> shownBizIds = new HashSet<>(1);

    /**
     * 判断规则串中是否包含指定规则
     *
     * @param rules 逗号分隔的规则
     * @param ruleType 规则类型，1或2
     * @return boolean true有规则 false无规则
     */
    static boolean hasRule(String rules, int ruleType) {
        // A null rule string has no rules. Entries are matched whole and without trimming, so
        // "1,2" holds rules 1 and 2 while "1, 2" holds only rule 1; any ruleType other than 1 or 2
        // yields false.
        if (rules == null) {
            return false;
        }
        String[] split = rules.split(",");
        if (split == null) {
            return false;
        }
        for (String rule : split) {
            if (ruleType == 1 && "1".equals(rule)){
                return true;
            }
            if (ruleType == 2 && "2".equals(rule)){
                return true;
            }
        }
        return false;
    }

    /**
     * 把banner的bizId拼接成sp中的key
     */
    private static String bannerCacheKey(String bizId) {
        // Null and empty bizIds share one key; for example "42" maps to "banner_bus_42".
        if (bizId == null) {
            bizId = "";
        }
        return String.format("banner_bus_%s", bizId);
    }

    /**
     * Sends one statistic event under the screen's package code with the bizId as its only extra,
     * using an empty bizId for null.
     */
    static void reportBannerEvent(String bizId, String eventId) {
        if (bizId == null) {
            bizId = "";
        }
        Map<String, String> extra = Maps.newHashMap();
        extra.put("bizId", bizId);
        AppStatisticManager.getInstance().onEventStat(PAKAGE_CODE, eventId, extra);
    }

    /**
     * Leaves consumeInfo and bankCard null; the screen then fills no result details and shows the
     * balance line instead of the recharge prompt.
     */
    public ConsumeCompleteFragment() {
    }

    /**
     * Sets the dialog to full height, blurred and full screen before it is shown; the success view
     * event goes out here at construction, and only for successful transactions.
     */
    public ConsumeCompleteFragment(BusinessCardConsume consumeInfo, NfcCard bankCard) {
        LogUtil.w(TAG, "ConsumeCompleteFragment new instance: " + consumeInfo + ", bankDetail = " + bankCard);
        this.consumeInfo = consumeInfo;
        this.bankCard = bankCard;
        setDialogHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        enableBlur();
        enableFullScreen();
        disableNoTitleBar();
        if (consumeInfo != null && consumeInfo.success) {
            StatisticsUtils.sendViewEvent(StatisticsUtils.eventId7021, "local_0039");
        }
    }

    /**
     * Binds every view before calling refresh, because refresh writes to them; the page exposure
     * is reported after the content is filled.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.activity_consume_complete_card, container, false);
        LogUtil.w(TAG, "initViews");
        completeButton = Views.findViewById(contentView, R.id.consume_complete);
        resultImage = Views.findViewById(contentView, R.id.nfc_consume_results);
        resultsTips = Views.findViewById(contentView, R.id.consume_results_tips);
        balanceLayout = Views.findViewById(contentView, com.nearme.wallet.bank.R.id.nfc_consume_balance);
        transAmount = Views.findViewById(contentView, com.nearme.wallet.bank.R.id.consume_trans_amount);
        transAmountSymbol = Views.findViewById(contentView, com.nearme.wallet.bank.R.id.tv_trans_amount_symbol);
        resultsGoods = Views.findViewById(contentView, R.id.consume_results_goods);
        balance = Views.findViewById(contentView, R.id.consume_balance);
        rechargeLayout = Views.findViewById(contentView, R.id.rly_recharge);
        rechargeButton = Views.findViewById(contentView, R.id.bt_recharge);
        lowAmount = Views.findViewById(contentView, R.id.tv_low_amount);
        subLow = Views.findViewById(contentView, R.id.tv_sub_low);
        banner = Views.findViewById(contentView, R.id.banner_image);


        // Drops all pending main-handler work, posts a LoadStateEvent on the default EventBus and
        // records the click with from set to 1000.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainHandler.removeCallbacksAndMessages(null);
                EventBus.getDefault().post(new LoadStateEvent());
                HashMap p = new HashMap<String, String>();
                p.put(EVENT_FROM, VALUE_FROM_1000);
                AppStatisticManager.getInstance().onStateViewClick(PAKAGE_CODE, VALUE_PAGE_ID_1001 , VALUE_PARID_1001, VALUE_EVENT_ID_MCBCOMPLETE, p);
            }
        });
        refresh(consumeInfo);

        //上报统计，针对弹框 支付成功或者失败
        Map extraMap = null;
        // Only the "from" extra of the host intent is forwarded; without it the exposure is
        // reported with a null extra map.
        if (getActivity().getIntent() != null) {
            if (getActivity().getIntent().hasExtra(EVENT_FROM)) {
                extraMap = new HashMap();
                extraMap.put(EVENT_FROM, getActivity().getIntent().getStringExtra(EVENT_FROM));
            }
        }
        AppStatisticManager.getInstance().onPageExposure(PAKAGE_CODE, VALUE_PAGE_ID_1001 , extraMap);
        return contentView;
    }


    /**
     * Requests banners with argument 2 and delivers the response to bannerCallback; refresh calls
     * this on every invocation, and bannerLoaded stops a later response from rebuilding a banner
     * already shown.
     */
    private void requestBanner() {
        PayResultBannerRequest payResultBannerRequest = new PayResultBannerRequest(2);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(payResultBannerRequest, bannerCallback);
    }

    /**
     * 写入banner的状态值到sp，异步写入的
     * @param vo 配置的banner的数据
     * @param currentDate 当前日期，yyyyMMdd格式
     * @param isClick 点击状态
     * @param showCount 展现的次数
     */
    final void asyncSaveCache(final Operation vo, String currentDate, boolean isClick, int showCount) {
        // The write runs on a new thread, so a readBannerCache call made straight after may still
        // return the previous record; each call replaces the whole record for the bizId.
        final String finalCurrentDate = currentDate;
        final boolean finalIsClick = isClick;
        final int finalShowCount = showCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Version, bizId and rules come from the operation; date, click flag and count
                // come from the arguments.
                BannerSpVO bannerSpVO1 = new BannerSpVO(vo);
                bannerSpVO1.date = finalCurrentDate;
                bannerSpVO1.isClicked = finalIsClick;
                bannerSpVO1.showCount = finalShowCount;
                String toWriteSt = JSON.toJSONString(bannerSpVO1);
                LogUtil.w(TAG, "write banner info to sp:" + toWriteSt);
                WalletPrefs.setString(bannerCacheKey(vo.getBizId()), toWriteSt);
            }
        }).start();
    }

    /**
     * Updates the saved state for the banner now on screen; called for the first page once the
     * carousel starts, and for each later page selection.
     */
    private void showBanner(Operation info) {
        if (info == null) {
            return;
        }
        String currentBizId = info.getBizId();
        // The show event is reported on every call, before the duplicate check, while the saved
        // count moves at most once per bizId per view because shownBizIds is cleared only in
        // onDestroyView.
        ConsumeCompleteFragment.reportBannerEvent(currentBizId, EVENT_BANNER_SHOW);
        if (shownBizIds.contains(currentBizId)) {
            return;
        }
        BannerSpVO bannerCache = readBannerCache(currentBizId);
        
        // 无缓存数据，或者版本变更，重新写入缓存
        final String currentDate = dateFormat.format(new Date());
        String version = info.getVersion();
        // A new or changed version starts fresh, with click flag false and count 1 under rule 1,
        // else 0. Example: saved version "a" and server version "b" with rules "1" writes count 1.
        if (bannerCache == null || !TextUtils.equals(bannerCache.version, version)) {
            int anyTimeCount = 0;
            if (info.getRules() != null && hasRule(info.getRules(), 1)) {
                anyTimeCount = 1;
            }
            asyncSaveCache(info, currentDate, false, anyTimeCount);
            LogUtil.w(TAG, "refresh banner anyway:" + currentBizId + "," + anyTimeCount);
        } else {
            // bannerCache is non-null in this branch; the saved click flag is carried forward
            // across days.
            boolean isClicked = (bannerCache != null && bannerCache.isClicked);
            // A new day resets the count the same way as a new version but keeps the click flag.
            if (!currentDate.equals(bannerCache.date)) {
                // 非当日，展现次数重新计数
                int anyTimeCount = 0;
                if (info.getRules() != null && hasRule(info.getRules(), 1)) {
                    anyTimeCount = 1;
                }
                asyncSaveCache(info, currentDate, isClicked, anyTimeCount);
                LogUtil.w(TAG, "not today:" + currentBizId + "," + anyTimeCount);
            } else {
                // 当日相同版本，累加展现次数，不超过最大展现次数
                if (info.getRules() != null && hasRule(info.getRules(), 1)) {
                    // A missing showTimes counts as a cap of 1. Example: cap 3 and saved count 1
                    // writes 2; a saved count of 3 or more writes 3, so the stored count is
                    // clamped to the cap.
                    int maxShowTimes = 1;
                    if (info.getShowTimes() != null) {
                        maxShowTimes = info.getShowTimes();
                    }
                    if (bannerCache.showCount < maxShowTimes) {
                        asyncSaveCache(info, currentDate, isClicked, (bannerCache.showCount + 1));
                        LogUtil.w(TAG, "bannerSpVO.showCount < maxShowTimes:" + currentBizId + "," + (bannerCache.showCount + 1));
                    } else {
                        asyncSaveCache(info, currentDate, isClicked, maxShowTimes);
                        LogUtil.w(TAG, "bannerSpVO.showCount >= maxShowTimes:" + currentBizId + "," + maxShowTimes);
                    }
                } else {
                    // Without rule 1 the count stays 0 on the same day.
                    asyncSaveCache(info, currentDate, isClicked, 0);
                    LogUtil.w(TAG, "no rules:" + currentBizId + "," + 0);
                }
            }
        }
        shownBizIds.add(currentBizId);
    }

    /**
     * Response handler shared by every requestBanner call; it filters the operations and sets up
     * the carousel on success, and only logs on failure.
     */
    private UiTransactionListener<GetOperationRspVo> bannerCallback = new AsyncTransactionListener<GetOperationRspVo>() {

        @Override
        public void onSuccess(int requestCode, GetOperationRspVo data) {
            try {
                LogUtil.w(TAG, "getBanner onSuccess");
                // A response that arrives after the fragment was detached, or while it is being
                // removed, is dropped.
                if (isDetached() || isRemoving()) {
                    return;
                }
                //加载过banner便直接返回
                if (bannerLoaded) {
                    return;
                }

                // An empty response leaves bannerLoaded false, so a later response can still fill
                // the carousel.
                if (data == null || (Utilities.isNullOrEmpty(data.getOperationList()))) {
                    return;
                }

                LogUtil.w(TAG, "refreshBannerData info: " + data.getOperationList());
                // Parallel lists: iconUrls.get(i) is the image for operations.get(i), and both
                // listeners below rely on that index match.
                final List<String> iconUrls = new ArrayList<String>();
                final List<Operation> operations = new ArrayList<Operation>();
                // Captured once; the banner listener later saves this same day stamp, even if it
                // fires after midnight.
                String currentDate = dateFormat.format(new Date());

                for (Operation info : data.getOperationList()) {
                    BannerSpVO bannerSpVO = readBannerCache(info.getBizId());
                    if (bannerSpVO != null) {

                        // Operations missing a version, rules or showTimes skip every saved-state
                        // check and are shown whenever they have an icon.
                        if (TextUtils.isEmpty(info.getVersion()) || TextUtils.isEmpty(info.getRules()) || info.getShowTimes() == null) {
                            if (!TextUtils.isEmpty(info.getIconUrl())) {
                                iconUrls.add(info.getIconUrl());
                                operations.add(info);
                            }
                            continue;
                        }

                        // 版本相同，已点击，不展示
                        if (bannerSpVO.version.equals(info.getVersion())
                                && hasRule(info.getRules(), 2)
                                && bannerSpVO.isClicked) {
                            // Rule 2 with the same version and a saved click hides the banner
                            // until the version changes.
                            continue;
                        }
                        // A changed version, or below it a different day, makes the saved count
                        // stale, so the banner is shown.
                        if (!bannerSpVO.version.equals(info.getVersion())) {
                            iconUrls.add(info.getIconUrl());
                            operations.add(info);
                            continue;
                        }
                        if (!currentDate.equals(bannerSpVO.date)) {
                            iconUrls.add(info.getIconUrl());
                            operations.add(info);
                            continue;
                        }
                        // Rule 1 on the same day shows the banner only while it is below its cap.
                        // Example: showTimes 2 with saved count 2 drops it; saved count 1 keeps
                        // it.
                        if (info.getRules() != null && hasRule(info.getRules(), 1)) {
                            int maxShowTimes = 1;
                            if (info.getShowTimes() != null) {
                                maxShowTimes = info.getShowTimes();
                            }
                            if (bannerSpVO.showCount < maxShowTimes) {
                                iconUrls.add(info.getIconUrl());
                                operations.add(info);
                            }
                            continue;
                        }
                        // Same version and same day with no cap applying and no click recorded
                        // under rule 2: shown.
                        iconUrls.add(info.getIconUrl());
                        operations.add(info);
                    } else {
                        // No saved state: shown if it has an icon, and showBanner writes the first
                        // record.
                        if (!TextUtils.isEmpty(info.getIconUrl())) {
                            iconUrls.add(info.getIconUrl());
                            operations.add(info);
                        }
                    }
                }

                // Nothing passed the filter, so the carousel is hidden and bannerLoaded stays
                // false.
                if (iconUrls.isEmpty()) {
                    banner.setVisibility(View.GONE);
                    return;
                }
                banner.setVisibility(View.VISIBLE);
                // Banner listener: opens the operation's openUrl, reports the click event, and
                // under rule 2 removes that banner from the carousel and saves it as clicked so
                // later responses filter it out.
                banner.setImageLoader(new BannerImageLoader())
                        .setImages(iconUrls)
                        .setOnBannerListener(new DebouncedPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                // position indexes operations, which the rule 2 branch below
                                // shrinks in step with iconUrls.
                                Operation info = operations.get(position);
                                if (info == null) {
                                    LogUtil.e(TAG, "banner click object is null");
                                    return;
                                }
                                String skipUrl = info.getOpenUrl();
                                if (!TextUtils.isEmpty(skipUrl)) {
                                    Navigator.navigate(getContext(), skipUrl);
                                }
                                ConsumeCompleteFragment.reportBannerEvent(info.getBizId(), EVENT_BANNER_CLICK);

                                // 修改点击状态为已点击，并写入，后续不展示
                                if (hasRule(info.getRules(), 2)) {
                                    // Autoplay stops before the lists change and restarts through
                                    // update with the remaining images.
                                    banner.stopAutoPlay();

                                    // The remaining URLs are a copy, while operations and iconUrls
                                    // are removed in place. After the removal, operations is indexed
                                    // like remainedIconUrls.
                                    final List<String> remainedIconUrls = new ArrayList<String>(iconUrls.size());
                                    remainedIconUrls.addAll(iconUrls);
                                    remainedIconUrls.remove(position);
                                    operations.remove(position);
                                    iconUrls.remove(position);

                                    if (remainedIconUrls.isEmpty()) {
                                        banner.setVisibility(View.GONE);
                                    } else {
                                        banner.setVisibility(View.VISIBLE);
                                        banner.isAutoPlay(true)
                                                .update(remainedIconUrls);
                                    }

                                    // Saved as clicked with count 0 under the day stamp taken when
                                    // the response arrived; the rule 2 check in the filter then
                                    // skips this banner for the same version.
                                    asyncSaveCache(info, currentDate, true, 0);
                                }
                            }
                        }).isAutoPlay(true)
                        .start()
                        .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Each page selection counts as a show through showBanner.
                                showBanner(operations.get(position));
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                // The first page is counted directly, since the carousel starts on it;
                // bannerLoaded is set last, so an exception earlier leaves it false.
                showBanner(operations.get(0));
                bannerLoaded = true;

            } catch (Exception e) {
                // Any exception during filtering or setup is logged and ends handling of this
                // response.
                LogUtil.e(TAG, "getBanner Exception ---------------------------- Exception:" + e.getMessage());
            }
        }

        @Override
        public void onFailureDispatch(int requestCode, Object data) {
            // The failure callbacks only log; the carousel keeps whatever state it had.
            LogUtil.e(TAG, "getBanner error ---------------------------- onFail:" + data.toString());
        }

        @Override
        public void onFailure(int requestCode, String info) {
            LogUtil.e(TAG, "getBanner error ---------------------------- onNetError:" + info);
        }

        @Override
        public void onFailureUI(boolean shouldRedirect, int requestCode, Object result, String msg) {
            LogUtil.e(TAG, "getBanner error ---------------------------- onInnerError:" + msg);
        }
    };

    /**
     * 从sp中读取读取banner的状态值
     * @param bizId banner的bizId，主键
     * @return 读取到的banner的状态值
     */
    private static BannerSpVO readBannerCache(String bizId) {
        // Returns null when no record is stored for the bizId or the stored JSON fails to parse,
        // so callers treat both cases as a first show.
        BannerSpVO bannerSpVO = null;
        try {
            String string = WalletPrefs.getString(bannerCacheKey(bizId), "");
            LogUtil.w(TAG, "sp cache data BannerSpVO:" + string);
            if (!TextUtils.isEmpty(string)) {
                bannerSpVO = JSON.parseObject(string, BannerSpVO.class);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "banner cache exception");
        }

        return bannerSpVO;
    }

    /**
     * Public entry for a new transaction: updates the result area, requests banners again and sets
     * up the recharge prompt. Visibility is only switched on here, so a prompt or balance line
     * shown by an earlier call stays visible.
     */
    public void refresh(BusinessCardConsume consumeInfo) {
        this.consumeInfo = consumeInfo;
        updateResults();
        requestBanner();

        // A true result from isBalanceSufficient means a low balance and shows the recharge
        // prompt.
        final boolean isShowRecharge = isBalanceSufficient(this.consumeInfo);
        if (this.consumeInfo != null && isShowRecharge) {
            rechargeLayout.setVisibility(View.VISIBLE);
            String formatBalance = String.format(getString(com.nearme.wallet.bank.R.string.mycard_nfc_balance_space), WalletStringUtils.formatFen((long) this.consumeInfo.balance));
            // A balance of -1 shows no balance text.
            subLow.setText(this.consumeInfo.balance == -1 ? "" : formatBalance);
        }else{
            balance.setVisibility(View.VISIBLE);
        }
        // Replaced on each refresh; the recharge screen opens only when the service locator
        // returns a service, and it receives bankCard's details.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusOperaterService busOperateService = BusServiceLocator.getInstance().getService(AppUtil.getAppContext());
                if (null != busOperateService) {
                    busOperateService.jumpToRecharge(getActivity(), bankCard.getAid(), bankCard.getAppCode(), bankCard.getCardImg(), bankCard.getDisplayName());
                }
            }
        });
    }
    /**
     * Returns true when the recharge prompt should show. With no stored balance history for the
     * aid the test is balance below 1000; with history it is balance at or below RecordHistory's
     * average of it, or below 1000. Example: average 1500 and balance 1200 gives true, balance
     * 2000 gives false.
     */
    private static boolean isBalanceSufficient(BusinessCardConsume consumeInfo) {
        if (consumeInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(WalletPrefs.getBalance(consumeInfo.aid))) {
            if (consumeInfo.balance < 1000) {
                return true;
            }
        } else {
            double plusBalance = RecordHistory.averageValue(WalletPrefs.getBalance(consumeInfo.aid));
            LogUtil.e("plusBalance:" + plusBalance + " consume=" + consumeInfo.balance + " data=" + WalletPrefs.getBalance(consumeInfo.aid));
            if (consumeInfo.balance <= plusBalance || consumeInfo.balance < 1000) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fills the result area from consumeInfo; with null it only hides the currency symbol and
     * leaves the other views untouched.
     */
    private void updateResults() {
        transAmountSymbol.setVisibility(View.INVISIBLE);
        if (consumeInfo != null) {
            LogUtil.logf(TAG, "setResults = " + consumeInfo);
            // Cards whose aid starts with this fixed prefix get image level 12 and no amount,
            // balance or tips text.
            if (consumeInfo.aid != null && consumeInfo.aid.startsWith("A00000033301")) {
                resultImage.setImageLevel(12);
                balanceLayout.setVisibility(View.GONE);
                return;
            }

            balanceLayout.setVisibility(View.VISIBLE);
            // Image level 10 marks success and 11 failure, and the tips colour follows the same
            // outcome.
            resultImage.setImageLevel(consumeInfo.success ? 10 : 11);
            transAmountSymbol.setVisibility(View.VISIBLE);
            resultsTips
                    .setTextColor(consumeInfo.success ?
                            getResources().getColor(com.nearme.wallet.bank.R.color.color_000000) :
                            getResources().getColor(com.nearme.wallet.bank.R.color.color_FFEA3447));

            int tipsStrId = consumeInfo.success ? R.string.text_consume_success : R.string.text_consume_fail;
            // Card type "5" with transaction type RECHARGE swaps the consume wording for top-up
            // wording; every other case keeps the consume strings.
            if ("5".equals(consumeInfo.cardType)) {
                if (consumeInfo.extraBusData != null) {
                    if ("RECHARGE".equals(consumeInfo.extraBusData.transType)) {
                        tipsStrId = consumeInfo.success ? com.nearme.wallet.bank.R.string.topup_success : com.nearme.wallet.bank.R.string.topup_failed;
                    }
                }
            }
            if (tipsStrId > 0) {
                resultsTips.setText(tipsStrId);
            }

            // Amounts are cast to long and formatted by formatFen, and a balance of -1 leaves the
            // balance text empty.
            transAmount.setText(WalletStringUtils.formatFen((long) consumeInfo.transAmount));
            String formatBalance = String.format(getString(com.nearme.wallet.bank.R.string.mycard_nfc_balance_space), WalletStringUtils.formatFen((long) consumeInfo.balance));
            balance.setText(consumeInfo.balance == -1 ? "" : formatBalance);
            resultsGoods.setText(buildCardHint(consumeInfo));
        }
    }

    /**
     * Builds the goods line from the stored card list: only a stored card with the same aid and
     * card type "5" yields text, formatted with its display name; otherwise the result is empty.
     */
    private String buildCardHint(BusinessCardConsume consumeInfo) {
        if (consumeInfo == null) {
            return "";
        }
        String aid = consumeInfo.aid;
        if (aid == null) {
            return "";
        }
        List<NfcCard> nfcCards = CardDbHelper.getNfcCards();
        if(!ListUtils.isNullOrEmpty(nfcCards)) {
            for (NfcCard nfcCard : nfcCards) {
                if (TextUtils.equals(nfcCard.getAid(), aid)) {
                    // The type checked is the stored card's, not consumeInfo.cardType as in
                    // updateResults; a matching card of another type lets the loop go on to the
                    // next card.
                    if ("5".equals(nfcCard.getCardType())) {
                        //区分充值和消费
                        if (consumeInfo.extraBusData == null) {
                            LogUtil.w("bsconsumefragement extradata is null");
                        }
                        // RECHARGE gets the recharge wording, UNKNOWN the consume label, and any
                        // other value, including missing extra data, the consume suffix.
                        if (consumeInfo.extraBusData != null
                                && "RECHARGE".equals(consumeInfo.extraBusData.transType)) {
                            return String.format(getString(com.nearme.wallet.bank.R.string.traffic_recharge_suffix), nfcCard.getDisplayName());
                        } else if (consumeInfo.extraBusData != null
                                && "UNKNOWN".equals(consumeInfo.extraBusData.transType)) {
                            return String.format(getString(com.nearme.wallet.bank.R.string.traffic_consume_label), nfcCard.getDisplayName());
                        }
                        return String.format(getString(com.nearme.wallet.bank.R.string.traffic_consume_suffix), nfcCard.getDisplayName());
                    }
                }
            }

        }
        return "";
    }

    /**
     * Clearing shownBizIds lets a recreated view count shows again, and autoplay is stopped before
     * the view goes away.
     */
    @Override
    public void onDestroyView() {
        if (shownBizIds != null) {
            shownBizIds.clear();
        }

        if (banner != null) {
            banner.stopAutoPlay();
        }

        super.onDestroyView();
    }

    /**
     * 写入到sp中对应的数据的实体类
     * 全局比如写入和读取，都是操作的这个vo类
     */
    public static class BannerSpVO implements Serializable {
        /**
         * 数据的版本号
         */
        public String version;
        /**
         * 数据的bizId，唯一主键
         */
        public String bizId;
        /**
         * 规则，逗号分隔：
         * 1. 限制同一日期内的展现次数；
         * 2. 点击后在同一版本下不再展示
         */
        public String rules;
        /**
         * 点击的状态
         */
        public boolean isClicked;
        /**
         * 展现的次数
         */
        public int showCount;
        /**
         * banner的展示日期
         */
        public String date;

        /**
         * Needed by JSON.parseObject in readBannerCache, which fills the public fields.
         */
        public BannerSpVO() {
        }

        /**
         * Copies only the server fields; date, click flag and count are filled by asyncSaveCache.
         */
        public BannerSpVO(Operation operation) {
            this.version = operation.getVersion();
            this.bizId = operation.getBizId();
            this.rules = operation.getRules();
        }

    }
}
