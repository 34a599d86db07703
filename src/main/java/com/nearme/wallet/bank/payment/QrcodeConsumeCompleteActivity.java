/*
 * Shows the outcome of a QR code payment and, below it, a carousel of promotional operations
 * fetched from the server. start builds the intent carrying a QrcodeResult; onCreate binds views
 * and registers a receiver that closes the page when the screen turns off; onResume renders the
 * result and requests banners. bannerCallback filters the returned operations against a per-bizId
 * record kept in WalletPrefs as JSON. readBannerCache reads these records, showOperation and the
 * tap handler update them, and saveBannerCache writes them on a background thread. exposedBizIds
 * and bannerLoaded limit record updates and carousel building to once per activity instance.
 */
package com.nearme.wallet.bank.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.widget.DebouncedPageChangeListener;
import com.nearme.wallet.event.LoadStateEvent;
import com.nearme.wallet.request.PayResultBannerRequest;
import com.nearme.wallet.rsp.GetOperationRspVo;
import com.nearme.wallet.rsp.Operation;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.utils.KeyGuardHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.widget.BannerImageLoader;
import com.platform.usercenter.utils.DensityUtil;
import com.youth.banner.Banner;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QrcodeConsumeCompleteActivity extends BaseActivityEx {
    static final String logTag = QrcodeConsumeCompleteActivity.class.getSimpleName();
    
    private ImageView resultImage;
    Banner bannerView;
    NearButton completeButton;
    private TextView resultTipsView;
    private LinearLayout balanceLayout;
    private TextView amountView;
    private TextView goodsView;
    private TextView balanceView;
    /**
     * Static, so every instance shares it; onDestroy clears all of its pending callbacks.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Day stamp stored in each banner record; comparing two stamps as strings tells whether a
     * record was written on another day, which restarts its show count.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private ScreenOffReceiver screenOffReceiver;
    private QrcodeResult result;
    private String from;
    /**
     * Set after the carousel is first built, so later onResume calls, each of which sends a new
     * banner request, leave the existing carousel alone.
     */
    private boolean bannerLoaded;
    
    public QrcodeConsumeCompleteActivity() {}

    /**
     * bizIds whose cache record showOperation has already updated in this instance, so auto-play
     * cycling back to a page does not raise its show count again.
     */
    private HashSet<String> exposedBizIds = new HashSet<>(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_complete);
        // May be null; onResume then skips all rendering and the banner request.
        result = getIntent().getParcelableExtra("consume_result");
        KeyGuardHelper.showWhenLocked(this);

        completeButton = Views.findViewById(this, R.id.consume_complete);
        resultImage = Views.findViewById(this, R.id.nfc_consume_results);
        resultTipsView = Views.findViewById(this, R.id.consume_results_tips);
        balanceLayout = Views.findViewById(this, com.nearme.wallet.bank.R.id.nfc_consume_balance);
        amountView = Views.findViewById(this, com.nearme.wallet.bank.R.id.consume_trans_amount);
        goodsView = Views.findViewById(this, R.id.consume_results_goods);

        TypefaceUtil.setFont(amountView, "OPPOSANS_En_OS_Medium_1.0.ttf");
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click with the button's current label before posting LoadStateEvent
                // and closing; onBackPressed posts a LoadStateEvent built with byte 0 instead.
                AppStatisticManager.getInstance().onBankStateViewClick("11006", "view2", completeButton.getText().toString());
                EventBus.getDefault().post(new LoadStateEvent());
                finish();
            }
        });
        bannerView = Views.findViewById(this, R.id.banner_image);
        // The cast requires the banner's parent to be a RelativeLayout, otherwise
        // ClassCastException; the 68.3 dp top margin is converted to pixels for the screen
        // density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this, 68.3f);
        bannerView.setLayoutParams(layoutParams);

        balanceView = Views.findViewById(this, R.id.consume_balance);
        balanceView.setTextColor(getResources().getColor(com.nearme.wallet.bank.R.color.color_FC6900));

        from = getIntent().getStringExtra("from");
        Map<String,String> statMap = new HashMap<>(2);
        statMap.put("from", from == null? "": from);
        statMap.put("pageName", logTag);
        AppStatisticManager.getInstance().onBankPageExposure("11006", statMap);
        // Creating the receiver registers it at once, because its constructor calls
        // registerReceiver; onDestroy unregisters it.
        screenOffReceiver = new ScreenOffReceiver();
    }

    /**
     * Closes this page as soon as the screen turns off; registration happens in the constructor on
     * the outer activity, so each instance is registered once and must be unregistered once.
     */
    final class ScreenOffReceiver extends BroadcastReceiver {
        public ScreenOffReceiver() { 
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(this, intentFilter);
        }   
 
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.w(logTag, "ACTION Screen off");
            QrcodeConsumeCompleteActivity.this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including after onNewIntent swaps in a new result, so the views
        // follow the latest result.
        if (result != null) {
            resultImage.setImageLevel(result.success ? 10 : 11);
            resultTipsView.setTextColor(result.success ? getResources().getColor(R.color.color_007AFF) : getResources().getColor(com.nearme.wallet.bank.R.color.color_FFEA3447));
            resultTipsView.setText(result.success ? com.nearme.wallet.bank.R.string.bank_consume_success : com.nearme.wallet.bank.R.string.bank_consume_failed);
            balanceLayout.setVisibility(result.success? View.VISIBLE : View.INVISIBLE);
            // Two decimals in the device locale, e.g. 12.5 becomes "12.50"; a failed result shows
            // no amount and hides balanceLayout while keeping its space (INVISIBLE, not GONE).
            amountView.setText(result.success? String.format(Locale.getDefault(), "%.2f", result.amount) : "");
            goodsView.setText(result.goodsName);
            // balanceView collapses when there is no account info, though its text is still
            // formatted below.
            balanceView.setVisibility(TextUtils.isEmpty(result.accountInfo)? View.GONE : View.VISIBLE);
            balanceView.setText(String.format(Locale.getDefault(), getString(R.string.disaccount_info), result.accountInfo));

            // The request is sent on every resume; bannerLoaded in the callback stops a second
            // carousel build.
            PayResultBannerRequest request = new PayResultBannerRequest(1);
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            RequestDispatcher.execute(request, bannerCallback);
            if (result.success) {
                StatisticsUtils.sendViewEvent(StatisticsUtils.eventId7021, "local_0039");
            }
        }
    }

    /**
     * Drops the response if the activity is gone or a carousel already exists, otherwise fills
     * parallel urls and operationList with the operations that pass the cache rules and starts an
     * auto-playing carousel. Any exception here is logged and swallowed, leaving the banner as
     * laid out.
     */
    private UiTransactionListener<GetOperationRspVo> bannerCallback = new AsyncTransactionListener<GetOperationRspVo>() {
        @Override
		public void onSuccess(int i, final GetOperationRspVo info) {
            LogUtil.w(logTag, "getBanner onSuccess");
            try {
                // The response can arrive after the page has closed, when its views must not be
                // touched.
                if (!ActivityUtil.isContextAlive(QrcodeConsumeCompleteActivity.this)) {
                    return;
                }

                if (bannerLoaded || info == null || Utilities.isNullOrEmpty(info.getOperationList())) {
                    return;
                }
                LogUtil.w(logTag, "refreshBannerData info: " + info.getOperationList());
                List<String> urls = new ArrayList<>();
                final List<Operation> operationList = new ArrayList<>();
                final String date = dayFormat.format(new Date());
                // Without a cache record, or with one but a missing version, rules or showTimes,
                // an operation is kept only if it has an icon URL; with all three, the chain below
                // decides by version, click state, day and show count.
                for (Operation operation : info.getOperationList()) {
                    BannerSpVO cacheInfo = readBannerCache(operation.getBizId());
                    if (cacheInfo != null) {
                        if (!TextUtils.isEmpty(operation.getVersion()) &&
                                !TextUtils.isEmpty(operation.getRules()) && operation.getShowTimes() != null) {
                            // Example: cached version "v2", rules "2", isClicked true and
                            // operation version "v2" means skipped; operation version "v3" makes
                            // the next branch show it again, because the click belongs to the old
                            // version.
                            if (cacheInfo.version.equals(operation.getVersion()) &&
                                    hasRule(operation.getRules(), RULE_CLICK) && cacheInfo.isClicked) {
                                continue;
                            } else if (!cacheInfo.version.equals(operation.getVersion())) {
                                urls.add(operation.getIconUrl());
                                operationList.add(operation);
                                continue;
                            } else if (!date.equals(cacheInfo.date)) {
                                urls.add(operation.getIconUrl());
                                operationList.add(operation);
                                continue;
                            } else if (operation.getRules() != null && hasRule(operation.getRules(), RULE_SHOW)) {
                                // Example: showTimes 3 and today's record with showCount 3 gives 3
                                // < 3 false, so hidden; showCount 2 is shown.
                                if (cacheInfo.showCount < (operation.getShowTimes() != null? operation.getShowTimes() : 1)) {
                                    urls.add(operation.getIconUrl());
                                    operationList.add(operation);
                                }
                                continue;
                            } else {
                                urls.add(operation.getIconUrl());
                                operationList.add(operation);
                                continue;
                            }
                        } else {
                            if (!TextUtils.isEmpty(operation.getIconUrl())) {
                                urls.add(operation.getIconUrl());
                                operationList.add(operation);
                            }
                            continue;
                        }
                    } else {
                        if (!TextUtils.isEmpty(operation.getIconUrl())) {
                            urls.add(operation.getIconUrl());
                            operationList.add(operation);
                        }

                    }
                }
                // Nothing passed the filter, so the carousel is removed from the layout instead of
                // left empty.
                if (urls.isEmpty()) {
                    bannerView.setVisibility(View.GONE);
                    return;
                }
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setImageLoader(new BannerImageLoader())
                        .setImages(urls)
                        .setOnBannerListener(new DebouncedPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                Operation clickedOperation = operationList.get(position);
                                if (clickedOperation == null) {
                                    LogUtil.e(logTag, "banner click object is null");
                                    return;
                                }
                                String openUrl = clickedOperation.getOpenUrl();
                                if (!TextUtils.isEmpty(openUrl)) {
                                    Navigator.navigate(QrcodeConsumeCompleteActivity.this, openUrl);
                                }
                                String bizId = clickedOperation.getBizId() == null ? "" : clickedOperation.getBizId();
                                AppStatisticManager.getInstance().onBankStateViewClick("11006", bizId);
                                // For click-once operations the tapped entry is removed from both
                                // lists at the same index, keeping them aligned, and the carousel
                                // reloads with a copy of the remaining URLs or hides when none
                                // remain; saving the record as clicked makes later filtering skip
                                // this version.
                                if (hasRule(clickedOperation.getRules(), RULE_CLICK)) {
                                    bannerView.stopAutoPlay();
                                    urls.remove(position);
                                    List<String> updateUrls = new ArrayList<>(urls.size());
                                    updateUrls.addAll(urls);
                                    operationList.remove(position);
                                    if (updateUrls.isEmpty()) {
                                        bannerView.setVisibility(View.GONE);
                                    } else {
                                        bannerView.setVisibility(View.VISIBLE);
                                        bannerView.isAutoPlay(true).update(updateUrls);
                                    }
                                    saveBannerCache(clickedOperation, date, true, 0);
                                }
                            }
                        })
                        .isAutoPlay(true)
                        .start().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                showOperation(operationList.get(position));
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                // Page 0 appears without a page-change event, so its exposure is recorded here;
                // operationList is not empty because urls is not.
                showOperation(operationList.get(0));
                // Set only after a full build; an exception before this leaves it false so a later
                // resume can try again.
                bannerLoaded = true;
            } catch (Exception e) {
                LogUtil.e(logTag, "getBanner Exception ---------------------------- Exception:" + e.getMessage());
            }
        }

        @Override
        public void onFailure(int requestID, String message) {
            LogUtil.e(logTag, "getBanner error ---------------------------- onNetError:" + message);
        }

        @Override
        public void onFailureUI(boolean netWorkError, int resultCode, Object result, String hint) {
            LogUtil.e(logTag, "getBanner error ---------------------------- onInnerError:" + hint);
        }

        @Override
        public void onFailureDispatch(int resultCode, Object result) {
            LogUtil.e(logTag, "getBanner error ---------------------------- onFail:" + result.toString());
        }
    };

    // rule flag: the banner has a daily show limit
    private static final int RULE_SHOW = 1;
    // rule flag: the banner is hidden once it has been clicked
    private static final int RULE_CLICK = 2;

    /**
     * Sends an exposure statistic on every call, then updates the cache record at most once per
     * bizId per instance. A new or version-changed record starts at showCount 1 under the show
     * rule (0 otherwise) with isClicked false; a record from an earlier day restarts the count but
     * keeps isClicked; on the same day the show rule adds one, capped at showTimes (default 1);
     * without it 0 is stored. Example: showTimes 2 and today's showCount 1 saves 2.
     */
    final void showOperation(Operation clickedOperation) {
        if (clickedOperation == null) {
            return;
        }
        String bizId = clickedOperation.getBizId();
        AppStatisticManager.getInstance().onBankViewExposure("11006", bizId == null ? "" : bizId);
        // Checked after the statistic, so the exposure event fires on every page change while the
        // cache write happens once.
        if (exposedBizIds.contains(bizId)) {
            return;
        }
        BannerSpVO bannerSpVO = readBannerCache(bizId);
        String date = dayFormat.format(new Date());
        // TextUtils.equals also counts two null versions as equal.
        if (bannerSpVO == null || !TextUtils.equals(bannerSpVO.version, clickedOperation.getVersion())) {
            int showCount = clickedOperation.getRules() != null && hasRule(clickedOperation.getRules(), RULE_SHOW)? 1 : 0;
            saveBannerCache(clickedOperation, date, false, showCount);
            LogUtil.w(logTag, "refresh banner anyway:" + bizId + "," + showCount);
        } else {
            boolean isClicked = bannerSpVO != null && bannerSpVO.isClicked;
            if (!date.equals(bannerSpVO.date)) {
                int showCount = clickedOperation.getRules() != null && hasRule(clickedOperation.getRules(), RULE_SHOW)? 1 : 0;
                saveBannerCache(clickedOperation, date, isClicked, showCount);
                LogUtil.w(logTag, "not today:" + bizId + "," + showCount);
            } else if (clickedOperation.getRules() != null && hasRule(clickedOperation.getRules(), RULE_SHOW)) {
                int maxShowTimes = clickedOperation.getShowTimes() != null? clickedOperation.getShowTimes() : 1;
                if (bannerSpVO.showCount < maxShowTimes) {
                    saveBannerCache(clickedOperation, date, isClicked, bannerSpVO.showCount + 1);
                    LogUtil.w(logTag, "bannerSpVO.showCount < maxShowTimes:" + bizId + "," + (bannerSpVO.showCount + 1));
                } else {
                    saveBannerCache(clickedOperation, date, isClicked, maxShowTimes);
                    LogUtil.w(logTag, "bannerSpVO.showCount >= maxShowTimes:" + bizId + "," + maxShowTimes);
                }
            } else {
                saveBannerCache(clickedOperation, date, isClicked, 0);
                LogUtil.w(logTag, "no rules:" + bizId + ",0");
            }
        }
        exposedBizIds.add(bizId);
    }

    /**
     * One key per bizId, e.g. "A1" gives "banner_qrpay_A1"; a null bizId shares the key of an
     * empty one.
     */
    private static String bannerSpKey(String bizId) {
        return String.format("banner_qrpay_%s", bizId == null ? "" : bizId);
    }

    /**
     * rule is a comma-separated token list; RULE_SHOW matches token "1" and RULE_CLICK token "2",
     * exactly and without trimming. Example: "1,2" satisfies both, "1, 2" only RULE_SHOW; a null
     * rule or any other type gives false.
     */
    static boolean hasRule(String rule, int type) {
        if (rule == null) {
            return false;
        }
        String[] rules = rule.split(",");
        if (rules == null) {
            return false;
        }
        for (String token : rules) {
            if (type == RULE_SHOW && "1".equals(token)) {
                return true;
            }
            if (type == RULE_CLICK && "2".equals(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cached state for one bizId, stored as JSON through fastjson; the public fields and no-arg
     * constructor let parseObject rebuild it. The Operation constructor copies version, bizId and
     * rules, while saveBannerCache sets date, isClicked and showCount.
     */
    public static class BannerSpVO implements Serializable {
        public String version;
        public String bizId;
        public String date;
        public int showCount;
        public String rules;
        public boolean isClicked;

        public BannerSpVO() {

        }

        public BannerSpVO(Operation operation) {
            version = operation.getVersion();
            bizId = operation.getBizId();
            rules = operation.getRules();
        }
    }

    /**
     * Returns null when nothing is stored under the key or when reading or parsing throws, so
     * callers treat a broken record like a missing one.
     */
    private static BannerSpVO readBannerCache(String bizId) {
        String sp = "";
        try {
            sp = WalletPrefs.getString(bannerSpKey(bizId), "");
            LogUtil.w(logTag, "sp cache data BannerSpVO:" + sp);
            if (!TextUtils.isEmpty(sp)) {
                return JSON.parseObject(sp, BannerSpVO.class);
            }
        } catch (Exception e) {
            LogUtil.e(logTag, "banner cache exception");
        }
        return null;
    }

    /**
     * Rebuilds the whole record from the operation and the given values instead of merging with
     * the stored one, and writes it on a new thread, so a readBannerCache right after may still
     * return the previous record.
     */
    final void saveBannerCache(final Operation operation, final String date, final boolean clicked, final int showCount) {
        new Thread(new Runnable() {
            public void run() {
                BannerSpVO bannerSpVO = new BannerSpVO(operation);
                bannerSpVO.date = date;
                bannerSpVO.isClicked = clicked;
                bannerSpVO.showCount = showCount;
                String sp = JSON.toJSONString(bannerSpVO);
                LogUtil.w(logTag, "write banner info to sp:" + sp);
                WalletPrefs.setString(bannerSpKey(operation.getBizId()), sp);
            }
        }).start();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Delivered when start reaches an instance already on top; the onResume that follows
        // renders the new result, but the carousel is not rebuilt because bannerLoaded stays true.
        result = (QrcodeResult)intent.getParcelableExtra("consume_result");
    }

    @Override
    public void onDestroy() {
        // mainHandler is static, so this also drops callbacks that any other instance posted.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
        if (exposedBizIds != null) {
            exposedBizIds.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Differs from the complete button, which posts a LoadStateEvent built with no argument.
        EventBus.getDefault().post(new LoadStateEvent((byte)0));
        super.onBackPressed();
    }

    /**
     * NEW_TASK allows launching from a context that is not an activity, and SINGLE_TOP reuses an
     * instance already on top through onNewIntent instead of stacking a second one.
     */
    public static void start(Context context, QrcodeResult result, String from) {
        Intent intent = new Intent(context, QrcodeConsumeCompleteActivity.class);
        intent.putExtra("consume_result", result);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Payment outcome carried in the intent; writeToParcel and the Parcel constructor must keep
     * the same order: success as one byte, then amount, goodsName and accountInfo.
     */
    public static class QrcodeResult implements Parcelable {
        public boolean success = false;
        public double amount = 0.0;
        public String goodsName = "";
        public String accountInfo;

        protected QrcodeResult(Parcel in) {
            // Any nonzero byte reads as true.
            success = in.readByte() != 0;
            amount = in.readDouble();
            goodsName = in.readString();
            accountInfo = in.readString();
        }

        public QrcodeResult() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (success ? 1 : 0));
            dest.writeDouble(amount);
            dest.writeString(goodsName);
            dest.writeString(accountInfo);
        }

        public static final Parcelable.Creator<QrcodeResult> CREATOR = new Parcelable.Creator<QrcodeResult>() {
            @Override
            public QrcodeResult createFromParcel(Parcel source) {
                return new QrcodeResult(source);
            }

            @Override
            public QrcodeResult[] newArray(int size) {
                return new QrcodeResult[size];
            }
        };
    }
}
