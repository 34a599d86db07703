/*
 * Shows a physical bus card's detail page: initView binds views from the card passed in the
 * arguments and sets viewReady, initData requests the card detail, and detailCallback fills the
 * title, image, recharge state, instructions entry and banner from the response. Clicks on
 * recharge, transaction history and instructions open a price list fragment, a records fragment or
 * a routed URL, and each click is reported through trackEvent. Two event-bus subscribers keep the
 * page current: a top-up result updates the balance and pops the stack back to this fragment, and
 * a regained network connection retries the detail request while no detail has arrived. Banner
 * taps pass through a 500 ms throttle.
 */
package com.nearme.wallet.tagcard.bus;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.rsp.BannerVo;
import com.nearme.nfc.domain.transit.rsp.CardDetailRspVo;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bank.balance.ThrottledClickListener;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.tagcard.FragmentTagHelper;
import com.nearme.wallet.tagcard.TagcardFragment;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.net.CardDetailRequest;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.BannerImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusInfoFragment extends TagcardFragment {

    /**
     * Card handed in through the "extra_bean_parcelable" argument; when it is null the page skips
     * balance, records, recharge state and the detail request.
     */
    private BusCard busCard;

    private NetStatusErrorView errorView;

    private TextView balanceView;
    private View rechargeView;
    private View unsupportedRechargeView;
    private View transactionView;
    private View instructionsView;
    private CircleNetworkImageView cardImageView;
    private TextView noticeText;
    private RelativeLayout maintainingLayout;
    Banner banner;
    /**
     * Last detail received from the server; once it is non-null, onNetworkChanged stops retrying
     * the request.
     */
    private CardDetailRspVo cardDetail;

    /**
     * Set only at the end of initView, so detailCallback never touches views that findViewById has
     * not yet bound; a response that arrives earlier is stored in cardDetail but not drawn.
     */
    private boolean viewReady;
    /**
     * Receives the CardDetailRequest result on the UI thread and renders it; a null result is
     * ignored and leaves the previous state in place.
     */
    private UiTransactionListener<CardDetailRspVo> detailCallback =
            new UiTransactionListener() {
                @Override
                public void onTransactionSuccessUI(int what, int responseCode, Object args, Object r) {
                    CardDetailRspVo cardDetail = (CardDetailRspVo) r;
                    if (cardDetail == null) {
                        return;
                    }
                    BusInfoFragment.this.cardDetail = cardDetail;
                    if (BusInfoFragment.this.cardDetail == null || !viewReady) {
                        return;
                    }
                    setToolbarTitle(cardDetail.getCardName());
                    cardImageView.setImageUrl(cardDetail.getCardImg());
                    if (busCard != null) {
                        // Stores the server's name and image on the card; trackEvent reads
                        // getCardSerial for its cardName field, so later events carry this name.
                        busCard.setCardSerial(cardDetail.getCardName());
                        busCard.setRemark(cardDetail.getCardImg());

                        // All three recharge views are hidden first, so a repeated callback does
                        // not leave a stale state visible alongside the new one.
                        unsupportedRechargeView.setVisibility(View.GONE);
                        rechargeView.setVisibility(View.GONE);
                        maintainingLayout.setVisibility(View.GONE);

                        // Recharge choice, traced: a locked card with status "1" gets an enabled
                        // recharge button; status "2", locked or not, gets a disabled button plus
                        // the maintenance notice; any other case, including an unlocked card with
                        // "1", shows the unsupported-recharge view.
                        if (busCard.isLocked() && TextUtils.equals(cardDetail.getRechargeStatus(), "1")) {
                            rechargeView.setVisibility(View.VISIBLE);
                            rechargeView.setEnabled(true);
                            trackEvent("7001", "TopUpButton", null);
                        } else {
                            if (TextUtils.equals(cardDetail.getRechargeStatus(), "2")) {
                                rechargeView.setVisibility(View.VISIBLE);
                                rechargeView.setEnabled(false);
                                maintainingLayout.setVisibility(View.VISIBLE);
                            } else {
                                unsupportedRechargeView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // The instructions entry appears only when a usage URL exists; the URL is kept
                    // as the view's tag, which onClick reads back.
                    if (!TextUtils.isEmpty(cardDetail.getUseDescUrl())) {
                        setOnclickListenerNonDouble(instructionsView);
                        instructionsView.setTag(cardDetail.getUseDescUrl());
                        instructionsView.setVisibility(View.VISIBLE);
                        trackEvent("7001", "InstructionButton", null);
                    }
                    final List<BannerVo> bannerVoList = cardDetail.getBannerVoList();
                    // A null list leaves the banner untouched, while a list with no usable icons
                    // hides it below.
                    if (bannerVoList == null) {
                        return;
                    }

                    try {
                        if (!Utilities.isNullOrEmpty(bannerVoList)) {
                            LogUtil.w(TAG, "getBanner info: " + bannerVoList);

                            final List<Object> imageList = new ArrayList<>();
                            // banners actually shown, index-aligned with imageList
                            final List<BannerVo> shownBanners = new ArrayList<>();
                            // Entries without an icon URL are skipped and never reported; for
                            // example [A with no icon, B, C] gives images [B, C], so a tap at
                            // position 0 opens B's URL.
                            for (BannerVo bannerModel : bannerVoList) {
                                if (bannerModel == null || TextUtils.isEmpty(bannerModel.getIconUrl())) {
                                    continue;
                                } else {
                                    imageList.add(bannerModel.getIconUrl());
                                    shownBanners.add(bannerModel);
                                }
                                // Reported once per displayed banner, each time with that banner's
                                // own biz id.
                                trackEvent("7001", "BannerButton", bannerModel.getBizId());
                            }
                            if (imageList.isEmpty()) {
                                banner.setVisibility(View.GONE);
                                return;
                            }
                            banner.setVisibility(View.VISIBLE);
                            // The banner auto-plays; taps go through the throttled listener and
                            // navigate to the banner's open URL when one exists, and the tap is
                            // reported whether or not a URL exists.
                            banner.setImageLoader(new BannerImageLoader())
                                    .setImages(imageList)
                                    .setOnBannerListener(new ThrottledBannerClickListener() {
                                        @Override
                                        public void onItemClick(final int i) {
                                            final String openUrl = shownBanners.get(i).getOpenUrl();
                                            final String bizId = shownBanners.get(i).getBizId();
                                            if (!TextUtils.isEmpty(openUrl)) {
                                                Navigator.navigate(banner.getContext(), openUrl);
                                            }
                                            trackEvent("7201", "BannerButton", bizId);
                                        }
                                    })
                                    .isAutoPlay(true)
                                    .start()
                                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        // Page changes are not acted on; all three listener
                                        // methods are empty.
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset,
                                                                   int positionOffsetPixels) {

                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // Any failure while building the banner is logged and swallowed, so the
                        // title, image, recharge state and instructions already drawn above stay
                        // in place.
                        LogUtil.e(TAG, "Bus Card Detail Banner Exception ---------------------------- Exception:" + e.getMessage());
                    }
                }

                @Override
                public void onTransactionFailedUI(int what, int responseCode, Object args, Object r) {
                    // Failures get only the base listener's handling; the page keeps its current
                    // content and nothing here schedules a retry.
                    super.onTransactionFailedUI(what, responseCode, args, r);
                }

            };


    /**
     * Read from the "extra_tagcard_tech_type" argument, defaulting to 0 when it is absent.
     */
    private int techType = 0;

    @Override
    public int getLayoutId() {
        Log.e(TAG, "initView_getId");
        return R.layout.layout_tagcard_bus_info;
    }

    @Override
    public void initView(View view) {
        Log.e(TAG, "initView");
        // Arguments may be missing, in which case busCard stays null and the card-specific setup
        // below is skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            techType = bundle.getInt("extra_tagcard_tech_type", 0);
            busCard = (BusCard) bundle.getParcelable("extra_bean_parcelable");
        }

        initToolbar(view);

        errorView = view.findViewById(R.id.net_error_view);
        errorView.setBg(com.nearme.lib.common.R.color.white);
        maintainingLayout = view.findViewById(R.id.maintaining_relative);
        noticeText = view.findViewById(R.id.tv_notice_content);
        // The maintenance tip text is set once here; whether maintainingLayout is visible is
        // decided later by detailCallback.
        noticeText.setText(getResources().getString(R.string.recharge_maintaining_tip));
        rechargeView = view.findViewById(R.id.recharge);
        unsupportedRechargeView = view.findViewById(R.id.tagcard_unsurpport_recharge);
        balanceView = view.findViewById(R.id.balance);
        cardImageView = view.findViewById(R.id.card_img);

        banner = view.findViewById(R.id.banner_image);
        transactionView = view.findViewById(R.id.transactionView);
        instructionsView = view.findViewById(R.id.instructionsForUseView);

        TypefaceUtil.setFont(balanceView, "OPPOSANS_En_OS_Medium_1.0.ttf");

        if (busCard != null) {
            TextView transactionViewName = view.findViewById(R.id.transactionViewName);
            transactionViewName.setText(getString(R.string.transaction_history));
            // The transaction entry is shown, and reported, only when the card carries at least
            // one record.
            if (busCard.getRecords() != null && busCard.getRecords().size() > 0) {
                transactionView.setVisibility(View.VISIBLE);
                trackEvent("7001", "TransactionRecordsButton", null);
            }

            refreshBalance();

            TextView instructionsForUseViewName = instructionsView.findViewById(R.id.instructionsForUseViewName);
            instructionsForUseViewName.setText(getString(R.string.issue_fail_problem));
        }

        // From here on detailCallback may update the views.
        viewReady = true;
        trackEvent("7002", null, null);
    }

    /**
     * Builds the statistics map for one event: card aid and name only when a card exists, buttonId
     * and biz_id only when non-empty, then sends it under page "PhysicalCardDetailPage".
     */
    final void trackEvent(final String eventId, final String buttonId, final String bizId) {
        Map<String, String> map = new HashMap<>();
        if (busCard != null) {
            map.put("cardAid", busCard.getAid());
            map.put("cardName", busCard.getCardSerial());
        }
        if (!TextUtils.isEmpty(buttonId)) {
            map.put("buttonId", buttonId);
        }
        if (!TextUtils.isEmpty(bizId)) {
            map.put("biz_id", bizId);
        }
        BusStatistics.getInstance().onEvent("905000", eventId, "PhysicalCardDetailPage", map);
    }

    @Override
    public void initData() {
        // Without a card there is no aid to request, so the page stays without server detail.
        if (busCard != null) {
            loadCardDetail(busCard.getAid());
        }
    }

    private void refreshBalance() {
        if (busCard == null || balanceView == null) {
            return;
        }
        // Formats the stored integer balance divided by 100 with two decimals; for example 1234
        // becomes "12.34", which is inserted into the currency-logo string.
        balanceView.setText(getResources().getString(R.string.open_card_rmb_logo,
                String.format(TypefaceUtil.getChinaLocale(), "%.2f", busCard.getBalance() / 100.0f)));
    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListener() {
        // Both views get throttled listeners that forward to onClick; the instructions view is
        // wired separately in detailCallback, and only once a usage URL exists.
        if (rechargeView != null) {
            rechargeView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    BusInfoFragment.this.onClick(v);
                }
            });
        }
        if (transactionView != null) {
            transactionView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    BusInfoFragment.this.onClick(v);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id; any other id falls through to the superclass.
        int id = view.getId();
        if (id == R.id.recharge) {
            trackEvent("7201", "TopUpButton", null);
            PriceListFragment fragment = new PriceListFragment();
            Bundle bundle = new Bundle();
            // The next screen receives the same card under the shared "extra_bean_parcelable" key.
            bundle.putParcelable("extra_bean_parcelable", busCard);
            fragment.setArguments(bundle);
            addFragment(fragment, true);
        } else if (id == R.id.transactionView) {
            trackEvent("7201", "TransactionRecordsButton", null);
            RecordsFragment fragment = new RecordsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_bean_parcelable", busCard);
            fragment.setArguments(bundle);
            addFragment(fragment);
        } else if (id == R.id.instructionsForUseView) {
            trackEvent("7201", "InstructionButton", null);
            Object tag = view.getTag();
            // The tag holds the usage URL set by detailCallback; without a String tag the click is
            // still reported but nothing opens.
            if (tag instanceof String) {
                String useDescUrl = (String) tag;
                Bundle bundle = new Bundle();
                bundle.putString("url", useDescUrl);
                Router.open(getActivity(), useDescUrl, bundle, 0, 0, ModalEnterAnimationBean.getInstance());
            }
        } else {
            super.onClick(view);
        }
    }

    /**
     * Top-up results arrive on the main thread through the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDepositResult(TopupEvent depositResultEvent) {
        if (depositResultEvent == null) {
            return;
        }
        // The balance is updated only for a successful top-up that carries a balance, converted
        // with intValue.
        if (depositResultEvent.success && depositResultEvent.balance != null && busCard != null) {
            busCard.setBalance(depositResultEvent.balance.intValue());
            refreshBalance();
        }
        String tag = FragmentTagHelper.getFragmentTag(this);
        // Runs for failed top-ups too: popping to this fragment's tag with flag 0 removes every
        // fragment above it, such as the price list, but keeps this one.
        getActivity().getSupportFragmentManager().popBackStack(tag, 0);
    }

    private void loadCardDetail(String aid) {
        // Without a network the error view shows the no-connection message with type 3 and no
        // request is sent; onNetworkChanged can retry later.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            errorView.showMessage(3, getResources().getString(R.string.no_network_connect_str));
            return;
        }
        errorView.setVisibility(View.GONE);
        errorView.setFinishTag(Boolean.TRUE);
        CardDetailRequest request = new CardDetailRequest(aid);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, detailCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Retries the detail request only while the activity is alive, no detail has been received
        // yet, the event reports a connection and a card exists; once detail has arrived, later
        // network changes are ignored.
        if (!ActivityUtil.isContextAlive(getActivity())) {
            return;
        }
        if (cardDetail != null) {
            return;
        }
        if (event == null || event.isNoneNet()) {
            return;
        }
        if (busCard != null) {
            loadCardDetail(busCard.getAid());
        }
    }

    // Ignores banner clicks that come within 500 ms of the last accepted one.
    abstract class ThrottledBannerClickListener implements OnBannerListener {
        /**
         * Starts at 0, so the first tap always passes; only accepted taps move it forward.
         */
        private long lastClickTime = 0L;

        @Override
        public final void OnBannerClick(int i) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The gap must be strictly greater than 500 ms: taps at 1000, 1300 and 1600 ms accept
            // the first and third, and a tap exactly 500 ms after the last accepted one is
            // dropped.
            if (currentTime - lastClickTime > 500L) {
                lastClickTime = currentTime;
                onItemClick(i);
            }
        }

        /**
         * Subclasses handle a tap at banner position i once it has passed the throttle.
         */
        public abstract void onItemClick(int i);
    }
}
