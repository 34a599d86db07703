/*
 * Shows the transit cards a user can add for the current city and sends each tap to the matching
 * card flow. initViews builds the list, toolbar and scroll behaviour, then calls loadCards. In
 * loadCards, onSelect stores the raw card index in cardData, and onChoose later reads it to build
 * the flat cards list, the search list and the header view adView. loadNotice fills a notice bar
 * in the same header, so whichever response arrives first inflates adView. EventBus events for
 * network recovery, login and card changes reload or patch cards, and a card's status string
 * decides both its group and what a tap opens.
 */
package com.nearme.wallet.nfc.ui;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearListView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.utils.Lists;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.CardIndexRsp;
import com.nearme.nfc.domain.transit.rsp.ListNoticeRsp;
import com.nearme.router.Router;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.RequestThrottle;
import com.nearme.utils.ScaleTouchListener;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.account.AccountLoginEvent;
import com.nearme.wallet.bank.balance.ThrottledClickListener;
import com.nearme.wallet.bus.adapter.BusTagAdapter;
import com.nearme.wallet.bus.model.BusTag;
import com.nearme.wallet.bus.present.CardDeletePresenter;
import com.nearme.wallet.bus.present.NfcCardLoader;
import com.nearme.wallet.bus.present.TransitApi;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.bus.util.CardSearchUtils;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.entrance.callback.RechargeCallback;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.bean.SearchCardBean;
import com.nearme.wallet.nfc.ui.adapter.BusCityCardAdapter;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.nfc.utils.TextSpanUtils;
import com.nearme.wallet.utils.JsonUtil;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on inherited helpers: initViews, the loading-view calls (showContentLoading,
 * hideContentLoading, showLoadingResult) and the report* tracking methods. Views are bound in
 * initViews, and the header views are rebound each time a card load succeeds.
 */
public class BusCityListActivity extends BusBaseActivity {
    /**
     * Assigned in onCreateOptionsMenu and null before the menu exists, which is why the scroll
     * listener checks it before use.
     */
    MenuItem searchItem;
    NearListView cardList;
    View dividerLine;
    RelativeLayout searchLayout;
    /**
     * Screen coordinates as [x, y], reallocated on every scroll callback and compared only on
     * their y entries.
     */
    int[] searchLocation;
    int[] dividerLocation;
    View bottomDivider;
    private NetStatusErrorView errorView;
    BusCityCardAdapter adapter;
    /**
     * Raw index delivered by onSelect; onChoose and onPageSelected index into its lists, so it
     * must be set before onChoose runs.
     */
    CardIndexRsp.NfcCards cardData;
    /**
     * Flat rows handed to the adapter, in display order. Also scanned by checkCardLimit and
     * patched in place by onCardChange; stays null until the first successful load.
     */
    private List<NfcCardDetail> cards;
    private List<NfcCardDetail> normalCards;
    private List<NfcCardDetail> recommendCards;
    private List<NfcCardDetail> openedHeader;
    /**
     * Entries from othersList whose status is OPENING, SHIFT_OUTING, SHIFT_INING or SHIFT_IN;
     * otherCards takes every other status. Both are rebuilt on each load.
     */
    private List<NfcCardDetail> openingCards;
    private List<NfcCardDetail> otherCards;
    /**
     * Set in initViews once the list and adapter exist; the network and login handlers reload only
     * when it is true.
     */
    private boolean ready;
    private TextView shiftText;
    /**
     * Taken from the card index response; when empty, tapping the shift text only logs and
     * reports.
     */
    private String shiftCourseUrl;
    private static String logTag = BusCityListActivity.class.getSimpleName();
    private RecyclerView tagRecycler;
    private BusTagAdapter tagAdapter;
    ViewPager viewPager;
    /**
     * Built in the same order as cardData.recommendList, so one pager position indexes both lists.
     */
    List<CircleNetworkImageView> recommendImages;
    /**
     * Inflated by whichever of the card load or the notice load answers first, then added once as
     * a non-selectable list header. Later callbacks reuse it.
     */
    private View adView;
    NearToolbar toolbar;

    public BusCityListActivity() {
        // Applies the theme in the constructor, before the base class creates any views.
        applyThemeRes(R.style.AppNoTitleTheme);
    }

    /**
     * 滚动位置
     */
    int lastVisiblePos = -1;
    /**
     * True only until lastVisiblePos has been captured; it is never set back to true.
     */
    boolean scrollTracking = true;
    /**
     * Built with String.valueOf, so a null city value is shown as the text "null".
     */
    private String cityName;
    private RelativeLayout shiftLayout;
    /**
     * After a load with results, this same list object is published as
     * CardSearchUtils.cachedCards, so clearing one clears the other.
     */
    ArrayList<SearchCardBean> searchCards = new ArrayList<>();


    @Override
    public final void initViews() {
        super.initViews();
        // The layout must be set before any findViewById below; the false argument is passed
        // through to the base class's overload.
        setContentView(R.layout.layout_nfc_card_list, false);
        shiftLayout = findViewById(R.id.shift_layout);
        cardList = findViewById(R.id.card_list);
        shiftText = findViewById(R.id.shift_text);
        cardList.setDivider(null);
        errorView = findViewById(R.id.error_view);
        bottomDivider = findViewById(R.id.bottomDiv);
        errorView.setBg(R.color.color_ffffff);
        // The error view is also the loading view, so showContentLoading, hideContentLoading and
        // showLoadingResult all drive this one widget.
        setLoadingView(errorView);
        adapter = new BusCityCardAdapter(this);
        cardList.setAdapter(adapter);
        ready = true;
        setToolbarDiver(cardList);
        // Both clicks arrive in onClick and are told apart by view id.
        setOnclickListenerNonDouble(shiftText);
        setOnclickListenerNonDouble(errorView);

        cardList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚过添加卡的位置才显示分割线
                int lastPos = cardList.getLastVisiblePosition();
                // The first callback with lastPos above 0 fixes the baseline. For example, if the
                // first layout shows rows 0 to 7, lastVisiblePos becomes 7. The bottom divider
                // then appears only while row 8 or later is visible and the shift layout is
                // showing.
                if (scrollTracking && lastPos > 0) {
                    lastVisiblePos = lastPos;
                    scrollTracking = false;
                }

                if (lastPos > lastVisiblePos && shiftLayout.getVisibility() == View.VISIBLE) {
                    bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    bottomDivider.setVisibility(View.GONE);
                }

                // Runs only once the toolbar, menu and header search row all exist. Example:
                // divider y 200 and search row height 48 give a threshold of 152. A search row at
                // y 140 is above it, meaning it has scrolled up under the toolbar, so the menu
                // search icon and title appear in its place.
                if (toolbar != null && searchLayout != null && searchItem != null && dividerLine != null) {
                    searchLocation = new int[2];
                    dividerLocation = new int[2];
                    searchLayout.getLocationOnScreen(searchLocation);
                    dividerLine.getLocationOnScreen(dividerLocation);
                    if (searchLocation[1] < dividerLocation[1] - searchLayout.getMeasuredHeight()) {
                        searchItem.setVisible(true);
                        toolbar.setTitle(R.string.nfc_guide_open_btn);
                    } else {
                        searchItem.setVisible(false);
                        toolbar.setTitle("");
                    }
                }
                BusCityCardAdapter adapter1 = adapter;
                // Reaching the top or bottom turns row animation off. A direction change in the
                // same callback turns it back on, so moving the first visible item from 1 to 0
                // still ends with animateScroll true and isScrollDown false.
                if (firstVisibleItem == 0 || totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    adapter1.animateScroll = false;
                }
                if (firstVisibleItem > adapter1.lastFirstVisibleItem) {
                    adapter1.isScrollDown = true;
                    adapter1.animateScroll = true;
                } else if (adapter1.lastFirstVisibleItem > firstVisibleItem) {
                    adapter1.isScrollDown = false;
                    adapter1.animateScroll = true;
                }
                // Saved as the reference point for the next comparison; an unchanged first item
                // leaves both direction flags as they were.
                adapter1.lastFirstVisibleItem = firstVisibleItem;
            }
        });
        // Starts before the toolbar is looked up, so toolbar can still be null when early scroll
        // callbacks fire; the check in onScroll covers that.
        loadCards();

        // Registers at most once; the @Subscribe handlers below run on the main thread until
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadNotice();
        StatisticsUtils.sendPageEvent(StatisticsUtils.eventId7002);
        toolbar = findViewById(R.id.action_bar);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        // Shows the home-as-up arrow on the toolbar now serving as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page view on every resume, not only on first creation.
        reportPageEvent("SelectCardPage", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        searchItem = menu.findItem(R.id.actionSearch);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After calling finish there is no early return, so the call still falls through to the
        // base handling.
        if (item.getItemId() == R.id.cancel_select) {
            BusLogger.logEvent("Wallet_001001 002 201", "click cancel_select btn");
            finish();
        }
        if (item.getItemId() == R.id.actionSearch) {
            // The search page opens only when at least one card was loaded into searchCards.
            if (searchCards != null && 0 < searchCards.size()) {
                Navigator.navigate(this, "/nfc/citySearch");
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shift_text) {
            BusLogger.logEvent("Wallet_001001 002 201", "click shift_text btn");
            reportClickEvent("SelectCardPage", "MigrateButton");
            if (TextUtils.isEmpty(shiftCourseUrl)) {
                return;
            }
            ModalEnterAnimationBean modalEnterBean = ModalEnterAnimationBean.getInstance();
            // Opens the shift guide with the shared modal enter animation; the numeric arguments
            // are passed through to Navigator as given.
            Navigator.navigate(shiftText.getContext(), shiftCourseUrl, null, -99999999, 0, modalEnterBean);
        } else if (v.getId() == R.id.error_view) {
            BusLogger.logEvent("Wallet_001001 002 201", "click mErrorView btn");
            // Tapping the error view retries the full card load.
            loadCards();
        } else if (v.getId() == R.id.iv_notice_close) {
            BusLogger.logEvent("Wallet_001001 002 201", "click ad_close btn");
            // Closing hides the notice bar and gives the recommend title its 6 dp top margin back.
            adView.findViewById(R.id.rlNotice).setVisibility(View.GONE);
            setAdTopMargin(false);
        }
    }

    /**
     * 列表顶部留出标题栏的高度
     */
    @Override
    public void setToolbarDiver(ListView listView) {
        // Finds the app bar and divider line; the divider is also the reference point that
        // onScroll compares the search row against.
        final NearAppBarLayout appBarLayout = findViewById(com.nearme.lib.common.R.id.actionBarLayout);
        dividerLine = findViewById(R.id.divider_line);
        dividerLine.setVisibility(View.VISIBLE);

        ViewCompat.setNestedScrollingEnabled(listView, true);
        appBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout layout, float progress) {

            }
        });
        // Posted so that it runs after layout, when the app bar's measured height is known;
        // measuring earlier would give 0.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                int headerHeight = appBarLayout.getMeasuredHeight();
                // The top padding keeps the first row below the app bar. setClipToPadding(false)
                // lets rows scroll up into that padded area instead of being cut off at it.
                listView.setPadding(0, headerHeight, 0, 0);
                listView.setClipToPadding(false);
                listView.smoothScrollByOffset(-headerHeight);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (event == null) {
            return;
        }
        boolean hasNoneNet = event.isNoneNet();
        BusLogger.logEvent("Wallet_001001 002 501", "hasNoneNet=" + hasNoneNet);
        // Reloads only when the network is back, the error view is showing a failed load, and
        // initViews has finished.
        if (!hasNoneNet && errorView.getVisibility() == View.VISIBLE && ready) {
            retryShowContentLoading();
            loadCards();
        }
    }

    /**
     * Appends to searchCards; each load starts it empty, as it does the grouping lists.
     */
    private void addSearchCards(List<NfcCardDetail> others) {
        if (others == null) {
            return;
        }
        // Each bean holds the same detail object as the card rows, so field updates made by
        // onCardChange are also seen through searchCards.
        for (int i = 0; i < others.size(); i++) {
            SearchCardBean searchCard = new SearchCardBean();
            searchCard.cardDetail = others.get(i);
            searchCards.add(searchCard);
        }
    }

    private void loadCards() {
        BusLogger.logEvent("Wallet_001001 002 301", "start");
        // Covers the content until onChoose hides it or onConfirm replaces it with an error
        // result.
        showContentLoading();
        NfcCardLoader.getInstance().loadCardIndex(new RechargeCallback() {

            @Override
            public void onSelect(Object data) {
                BusLogger.logEvent("Wallet_001001 002 301", "doInBackgroud");
                // A null result keeps whatever cardData an earlier load stored.
                if (data == null) {
                    return;
                }
                cardData = (CardIndexRsp.NfcCards) data;
            }

            @Override
            public void onChoose(Object data, Object value, Object value2) {
                BusLogger.logEvent("Wallet_001001 002 301", "success");
                // No response object leaves the current list as it is and only removes the loading
                // view.
                if (value == null) {
                    hideContentLoading();
                    return;
                }
                CardIndexRsp cardIndexRsp = (CardIndexRsp) value;
                cityName = String.valueOf(value2);
                // An empty card list ends the screen with a toast. hideContentLoading after this
                // branch still runs.
                if (cardIndexRsp == null
                        || Utilities.isNullOrEmpty(cardIndexRsp.getCardList())) {
                    ToastUtils.showToast(BusCityListActivity.this, R.string.no_support_nfc_card);
                    finish();
                } else {
                    shiftCourseUrl = cardIndexRsp.getShiftCourseUrl();
                    shiftLayout.setVisibility(View.VISIBLE);
                    // Every group list is rebuilt from scratch, so a reload never keeps rows from
                    // the previous result.
                    cards = Lists.newArrayList();
                    normalCards = Lists.newArrayList();
                    recommendCards = Lists.newArrayList();
                    openedHeader = Lists.newArrayList();
                    openingCards = Lists.newArrayList();
                    otherCards = Lists.newArrayList();
                    // Cleared before refilling; because this object may already be cachedCards,
                    // the published search list is emptied as well.
                    searchCards.clear();

                    if (!Utilities.isNullOrEmpty(cardData.recommendList)) {
                        cards.addAll(recommendCards);
                    }

                    // Search order is the others list first, then opened cards, which are added
                    // further down.
                    addSearchCards(cardData.othersList);
                    if (cardData.othersList != null) {
                        // Example: statuses OPENING, ALLOW_OPEN and SHIFT_IN put OPENING and
                        // SHIFT_IN into openingCards and ALLOW_OPEN into otherCards, keeping their
                        // original relative order.
                        for (int i = 0; i < cardData.othersList.size(); i++) {
                            NfcCardDetail detail = cardData.othersList.get(i);
                            if ("OPENING".equalsIgnoreCase(detail.getStatus())
                                    || "SHIFT_OUTING".equalsIgnoreCase(detail.getStatus())
                                    || "SHIFT_INING".equalsIgnoreCase(detail.getStatus())
                                    || "SHIFT_IN".equalsIgnoreCase(detail.getStatus())
                            ) {
                                openingCards.add(detail);
                            } else {
                                otherCards.add(detail);
                            }
                        }
                    }
                    // Final row order is in-progress cards, then others, then either a footer tip
                    // or an opened-section header followed by the opened cards.
                    cards.addAll(openingCards);
                    cards.addAll(otherCards);
                    if (Utilities.isNullOrEmpty(cardData.opened)) {
                        // A synthetic row with only its traffic tag set. Its status is null, so
                        // checkCardLimit skips it and it matches no status branch.
                        NfcCardDetail openFailTip = new NfcCardDetail();
                        openFailTip.setTrafficTag(getResources().getString(R.string.bus_city_list_foot));
                        cards.add(openFailTip);
                    }
                    if (!Utilities.isNullOrEmpty(cardData.opened)) {
                        // Another synthetic row, used as the header of the opened section; it
                        // carries a tag but no aid or status.
                        NfcCardDetail openedTip = new NfcCardDetail();
                        openedTip.setTrafficTag(getResources().getString(R.string.card_status_success));
                        openedHeader.add(openedTip);
                        addSearchCards(cardData.opened);
                        cards.addAll(openedHeader);
                        cards.addAll(cardData.opened);
                    }
                    // On the first load searchLayout is still null because it is bound from adView
                    // further down; on a reload it refers to the search row found in the previous
                    // run.
                    if (searchLayout != null && searchCards != null && 0 < searchCards.size()) {
                        searchLayout.setVisibility(View.VISIBLE);
                        reportStaticEvent("SelectCardPage", "SearchButton");
                    }
                    adapter.setCards(cards);
                    // Set again so the list picks up the new rows and the header state.
                    cardList.setAdapter(adapter);
                    if (searchCards != null && 0 < searchCards.size()) {
                        // Published through the static CardSearchUtils.cachedCards only when
                        // non-empty; onDestroy clears and drops it.
                        CardSearchUtils.cachedCards = searchCards;
                    }
                    // The notice load may already have created the header, so it is inflated here
                    // only if missing. It is added with no data and as not selectable.
                    if (adView == null) {
                        adView = LayoutInflater.from(BusCityListActivity.this).inflate(R.layout.layout_ad, null, false);
                        cardList.addHeaderView(adView, null, false);
                    }
                    TextView tvRecom = adView.findViewById(R.id.tv_recom);
                    TextView tvCityName = adView.findViewById(R.id.tv_city_name);
                    TextView tvDiscount = adView.findViewById(R.id.tv_discount);
                    tvCityName.setText(cityName);
                    // Rebound on every load so later visibility and margin changes hit the current
                    // header's search row.
                    searchLayout = adView.findViewById(R.id.rl_search);
                    if (searchCards != null && 0 < searchCards.size()) {
                        searchLayout.setVisibility(View.VISIBLE);
                        reportStaticEvent("SelectCardPage", "SearchButton");
                    }
                    // Each load sets a new debounced listener, replacing the earlier one; the tap
                    // still checks for a non-empty search list.
                    searchLayout.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            if (searchCards != null && 0 < searchCards.size()) {
                                Navigator.navigate(BusCityListActivity.this, "/nfc/citySearch");
                                reportClickEvent("SelectCardPage", "SearchButton");
                            }
                        }
                    });

                    viewPager = adView.findViewById(R.id.view_pager);
                    TextView tvRcCardName = adView.findViewById(R.id.tv_recom_card_name);

                    tagRecycler = adView.findViewById(R.id.rv_tag);
                    ConstraintLayout clContent = adView.findViewById(R.id.cl_content);
                    TextView tvTitle = adView.findViewById(R.id.tv_title);
                    adView.findViewById(R.id.tv_other);
                    RelativeLayout rlOther = adView.findViewById(R.id.rl_other);
                    TextView tvOpenNow = adView.findViewById(R.id.tv_open_now);
                    TextView tvOtherCount = adView.findViewById(R.id.tv_other_count);
                    // Fills the "all cards" count text with the size of othersList as a string.
                    if (cardData != null && !Utilities.isNullOrEmpty(cardData.othersList)) {
                        tvOtherCount.setText(getResources().getString(R.string.all_bus_count, "" + cardData.othersList.size()));
                    }
                    recommendImages = new ArrayList<>();
                    if (cardData != null && !Utilities.isNullOrEmpty(cardData.recommendList)) {
                        // Asks the list and its parents not to intercept touches while a finger is
                        // on the pager, so horizontal swipes reach it. Returning false lets the
                        // pager handle the event itself.
                        viewPager.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                viewPager.requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        });
                        tvRecom.setVisibility(View.VISIBLE);
                        tvCityName.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        tagRecycler.setVisibility(View.VISIBLE);
                        clContent.setVisibility(View.VISIBLE);
                        rlOther.setVisibility(View.VISIBLE);
                        // One fixed-size 220 by 136 dp image per recommended card, in list order,
                        // so index i of the pager is index i of recommendList.
                        for (int i = 0; i < cardData.recommendList.size(); i++) {
                            CircleNetworkImageView imageView = new CircleNetworkImageView(BusCityListActivity.this);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dpToPx(BusCityListActivity.this, 220f),
                                    ScreenUtils.dpToPx(BusCityListActivity.this, 136f)));
                            imageView.setImageUrl(cardData.recommendList.get(i).getCardImg());
                            recommendImages.add(imageView);
                        }

                        // Keeps up to two pages on each side of the current one attached; the 14
                        // dp margin sets the gap between pages.
                        viewPager.setOffscreenPageLimit(2);
                        viewPager.setPageMargin(ScreenUtils.dpToPx(BusCityListActivity.this, 14f));
                        viewPager.setAdapter(new BusCityPagerAdapter(recommendImages));
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Uses the position for both lists, which are the same length
                                // because recommendImages was built from recommendList.
                                NfcCardDetail detail = cardData.recommendList.get(position);
                                CircleNetworkImageView imageView = recommendImages.get(position);
                                bindRecommendCard(detail, tvRcCardName, tvOpenNow, tvDiscount, imageView);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        // 推荐卡商卡
                        viewPager.setCurrentItem(0);
                        // onPageSelected fires only when the page changes, and a freshly set pager
                        // already sits at page 0, so the first card is bound directly here.
                        CircleNetworkImageView imageView = recommendImages.get(0);
                        NfcCardDetail detail = cardData.recommendList.get(0);

                        bindRecommendCard(detail, tvRcCardName, tvOpenNow, tvDiscount, imageView);

                        tagRecycler.hasFixedSize();
                        LinearLayoutManager manager = new LinearLayoutManager(BusCityListActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        tagAdapter = new BusTagAdapter(BusCityListActivity.this);
                        tagRecycler.setHorizontalFadingEdgeEnabled(true);
                        // The 30 dp fading edge fades tags at the left and right edges of the
                        // horizontal strip.
                        tagRecycler.setFadingEdgeLength(ToolUtil.dp2px(BusCityListActivity.this, 30f));
                        tagRecycler.setLayoutManager(manager);
                        tagRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                                super.getItemOffsets(outRect, itemPosition, parent);
                                // Adds a 6 dp gap to the right of every tag.
                                outRect.right = ScreenUtils.dpToPx(BusCityListActivity.this, 6f);
                            }
                        });
                        tagRecycler.setAdapter(tagAdapter);
                        // Needed on the first load: the bind above ran before tagAdapter existed,
                        // and bindRecommendCard skips tags when tagAdapter is null.
                        if (!TextUtils.isEmpty(detail.getCardTag())) {
                            BusTag tags = BusTag.parseByJson(detail.getCardTag());
                            if (tags != null && !Utilities.isNullOrEmpty(tags.getCard_tag())) {
                                tagAdapter.setTags(tags.getCard_tag());
                            }
                        }
                    } else {
                        // Without recommendations the header shows only the plain title and the
                        // search row, and the carousel, tags and "other cards" entry are hidden.
                        tvRecom.setVisibility(View.GONE);
                        tvCityName.setVisibility(View.GONE);
                        tvTitle.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        tagRecycler.setVisibility(View.GONE);
                        clContent.setVisibility(View.GONE);
                        rlOther.setVisibility(View.GONE);

                        // The cast expects the search row's parent to be a LinearLayout; the 18 dp
                        // bottom margin spaces it from the rows below.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
                        params.bottomMargin = ScreenUtils.dpToPx(BusCityListActivity.this, 18f);
                        searchLayout.setLayoutParams(params);
                    }
                }
                hideContentLoading();
            }

            @Override
            public void onConfirm(Object value, Object value2) {
                BusLogger.logEvent("Wallet_001001 002 301", "onError,code: " + value + " msg : " + value2);

                // An error code of 3 shows the built-in no-network text; any other code shows the
                // message passed as value2.
                if (AsyncTransactionListener.toInt(value) == 3) {
                    showLoadingResult(3, AppUtil.getAppContext().getResources().getString(R.string.network_not));
                } else {
                    showLoadingResult(String.valueOf(value2));
                }
            }

        });
    }


    /**
     * Runs separately from loadCards; it only fills or hides the notice bar in the shared header.
     */
    private void loadNotice() {
        BusLogger.logEvent("Wallet_001001 002 302", "start");
        TransitApi.getNotice(new AuthTransactionListener() {
            @Override
            public void onSuccess(int id, Object data) {
                ListNoticeRsp noticeRsp = (ListNoticeRsp) data;
                if (noticeRsp == null) {
                    BusLogger.logEvent("Wallet_001001 002 302", "onSuccess,data is null");
                    return;
                }
                BusLogger.logEvent("Wallet_001001 002 302", "onSuccess");
                // Header creation is repeated in every callback because this response may arrive
                // before the card load has created it.
                if (adView == null) {
                    adView = LayoutInflater.from(BusCityListActivity.this).inflate(R.layout.layout_ad, null, false);
                    cardList.addHeaderView(adView, null, false);
                }
                if (noticeRsp != null && !TextUtils.isEmpty(noticeRsp.getContent())) {
                    adView.findViewById(R.id.rlNotice).setVisibility(View.VISIBLE);
                    // A visible notice removes the recommend title's top margin; the hidden
                    // branches put back 6 dp.
                    setAdTopMargin(true);
                    View ivClose = adView.findViewById(R.id.iv_notice_close);
                    ivClose.setVisibility(View.VISIBLE);
                    // Routed to onClick, which hides the bar when R.id.iv_notice_close is tapped.
                    setOnclickListenerNonDouble(ivClose);
                    TextView tvContent = adView.findViewById(R.id.tv_notice_content);
                    tvContent.setText(noticeRsp.getContent());
                    reportStaticEvent("SelectCardPage", "NoticeBar");
                } else {
                    adView.findViewById(R.id.rlNotice).setVisibility(View.GONE);
                    setAdTopMargin(false);
                }
                // The same view event is sent on success and in each failure callback, so it is
                // recorded once per response.
                StatisticsUtils.sendViewEvent(StatisticsUtils.eventId7002, "local_0017");
            }

            @Override
            public void onFailureDispatch(int errorCode, Object object) {
                BusLogger.logEvent("Wallet_001001 002 302", "onFail,code: " + errorCode + " msg : " + object);
                if (adView == null) {
                    adView = LayoutInflater.from(BusCityListActivity.this).inflate(R.layout.layout_ad, null, false);
                    cardList.addHeaderView(adView, null, false);
                }
                // Every failure path hides the notice bar, so a failed request leaves no empty bar
                // behind.
                adView.findViewById(R.id.rlNotice).setVisibility(View.GONE);
                setAdTopMargin(false);
                StatisticsUtils.sendViewEvent(StatisticsUtils.eventId7002, "local_0017");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                BusLogger.logEvent("Wallet_001001 002 302", "onNetError,code: " + errorCode + " msg : " + errorMsg);
                if (adView == null) {
                    adView = LayoutInflater.from(BusCityListActivity.this).inflate(R.layout.layout_ad, null, false);
                    cardList.addHeaderView(adView, null, false);
                }
                adView.findViewById(R.id.rlNotice).setVisibility(View.GONE);
                setAdTopMargin(false);
                StatisticsUtils.sendViewEvent(StatisticsUtils.eventId7002, "local_0017");
            }

            @Override
            public void onFailureUI(boolean netErr, int errorCode, Object errorMsg, String no) {
                // Logs the no value for network errors and errorMsg otherwise.
                BusLogger.logEvent("Wallet_001001 002 302", "onInnerError,code: " + errorCode + " msg : " + String.valueOf(netErr ? no : errorMsg));
                if (adView == null) {
                    adView = LayoutInflater.from(BusCityListActivity.this).inflate(R.layout.layout_ad, null, false);
                    cardList.addHeaderView(adView, null, false);
                }
                adView.findViewById(R.id.rlNotice).setVisibility(View.GONE);
                setAdTopMargin(false);
                StatisticsUtils.sendViewEvent(StatisticsUtils.eventId7002, "local_0017");
            }

            @Override
            public void onAuthResult(boolean isAuth) {
                BusLogger.logEvent("Wallet_001001 002 302", "onAuthResult,result: " + isAuth);
                // After a successful auth the notice request is sent again; a failed auth ends the
                // notice flow.
                if (isAuth) {
                    loadNotice();
                }
            }

            @Override
            public void onAuthFinished() {
                super.onAuthFinished();
            }
        });
    }

    /**
     * Adjusts the recommend title's top margin: 0 when the notice bar is showing (hit true) and 6
     * dp otherwise. Does nothing until the header exists.
     */
    private void setAdTopMargin(boolean hit) {
        if (adView == null) {
            return;
        }
        View stv = adView.findViewById(R.id.tv_recom);
        if (stv != null) {
            // The cast expects tv_recom to sit inside a LinearLayout; setLayoutParams is needed so
            // the new margin is applied.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) stv.getLayoutParams();
            if (hit) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = ScreenUtils.dpToPx(this, 6f);
            }
            stv.setLayoutParams(lp);
        }

    }


    /**
     * Binds one recommended card to the shared header views: the name text, tap handlers on the
     * open button and the image, the discount line and the tags. It is called for page 0 and again
     * on each page change, so handlers and texts are replaced by the latest card.
     */
    public final void bindRecommendCard(final NfcCardDetail detail, TextView
            tvCommend, final TextView tvOpenNow, TextView tvDiscount, final CircleNetworkImageView imageView) {
        if (detail == null) {
            return;
        }
        if (!TextUtils.isEmpty(detail.getCardName())) {
            // Needs the commend text plus both colours. Example: name "A" and commend "B" give "A
            // B" with length 3, so the frame covers characters 2 to 3, only "B".
            if (!TextUtils.isEmpty(detail.getCommendText()) && !TextUtils.isEmpty(detail.getTextColor()) && !TextUtils.isEmpty(detail.getFrameColor())) {
                String text = detail.getCardName() + " " + detail.getCommendText();

                TextSpanUtils.setFramedText(tvCommend, text, detail.getTextColor(), detail.getFrameColor(), text.length() - detail.getCommendText().length(), text.length());
            } else {
                tvCommend.setText(detail.getCardName());
            }
        }
        // Dispatches by status: SUC opens card details; OPENING resumes issuing; ALLOW_OPEN opens
        // pre-open if checkCardLimit allows. COMING, MAINTAINING, OPENING_OFF and
        // OPENING_MAINTAINING do nothing. SHIFT_OUTING and SHIFT_INING resume moving out or in;
        // SHIFT_IN opens pending migration if under the limit; DELETING resumes deletion;
        // THIRD_DELETING shows a delete dialog. Any other status does nothing.
        tvOpenNow.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The click is reported before dispatch, so taps on statuses that do nothing are
                // still counted.
                reportStaticEvent("SelectCardPage", "OpenCardButton", buildTrackParams(detail));
                String status = detail.getStatus();
                if ("SUC".equalsIgnoreCase(status)) {
                    BusDetailActivity.launch(BusCityListActivity.this, detail.getAppCode(), detail.getCardImg());
                } else if ("OPENING".equalsIgnoreCase(status)) {
                    BusNavigator.openCardIssue(BusCityListActivity.this, detail.getAppCode(), detail.getAid(), detail.getStatus(), detail.getOrderNo());
                } else {
                    if ("ALLOW_OPEN".equalsIgnoreCase(status)) {
                        if (checkCardLimit()) {
                            BusNavigator.openPreOpenWithTransition(BusCityListActivity.this, detail.getAppCode(), imageView, detail.getCardImg());
                        }
                    } else if (!"COMING".equalsIgnoreCase(status)
                            && !"MAINTAINING".equalsIgnoreCase(status)
                            && !"OPENING_OFF".equalsIgnoreCase(status)
                            && !"OPENING_MAINTAINING".equalsIgnoreCase(status)) {
                        if ("SHIFT_OUTING".equalsIgnoreCase(status)) {
                            BusNavigator.openMoveOutAlt(BusCityListActivity.this, detail.getAppCode(),
                                    detail.getAid(), detail.getOrderNo(), "SelectCardPage");
                        } else if ("SHIFT_INING".equalsIgnoreCase(status)) {
                            BusNavigator.openMoveInAlt(BusCityListActivity.this, detail.getAppCode(),
                                    detail.getAid(), detail.getOrderNo(), "SelectCardPage");
                        } else if ("SHIFT_IN".equalsIgnoreCase(status)) {
                            if (checkCardLimit()) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("nfcCardDetail", detail);
                                Navigator.navigate(BusCityListActivity.this, "/nfc/migrateInPending", bundle);
                            }
                        } else if ("DELETING".equalsIgnoreCase(status)) {
                            BusNavigator.openCardDelete(BusCityListActivity.this, detail.getAid(), detail.getAppCode());
                        } else if ("THIRD_DELETING".equalsIgnoreCase(status)) {
                            // Extra data is parsed from JSON; if the result is null, the tap has
                            // no effect.
                            com.nearme.nfc.domain.transit.rsp.ExtraData extraData = JsonUtils.getInstance().fromJson(detail.getExtraData(), com.nearme.nfc.domain.transit.rsp.ExtraData.class);
                            if (extraData != null) {
                                String appCode = extraData.getAppName();
                                String appPkg = extraData.getPkgName();
                                String url = extraData.getLinkUrl();
                                CardDeletePresenter.showDeleteDialog(BusCityListActivity.this, appCode, detail.getCardName(), appPkg, url);
                            }
                        }
                    }
                }
            }

        });

        // Same status dispatch as the open button, but without the click report.
        imageView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                final String status = detail.getStatus();
                if ("SUC".equalsIgnoreCase(status)) {
                    BusDetailActivity.launch(BusCityListActivity.this, detail.getAppCode(), detail.getCardImg());
                } else if ("OPENING".equalsIgnoreCase(status)) {
                    BusNavigator.openCardIssue(BusCityListActivity.this, detail.getAppCode(), detail.getAid(), detail.getStatus(), detail.getOrderNo());
                } else {
                    if ("ALLOW_OPEN".equalsIgnoreCase(status)) {
                        // 开卡入口
                        if (checkCardLimit()) {
                            BusNavigator.openPreOpenWithTransition(BusCityListActivity.this, detail.getAppCode(), imageView, detail.getCardImg());
                        }
                    } else if (!"COMING".equalsIgnoreCase(status)
                            && !"MAINTAINING".equalsIgnoreCase(status)
                            && !"OPENING_OFF".equalsIgnoreCase(status)
                            && !"OPENING_MAINTAINING".equalsIgnoreCase(status)) {
                        if ("SHIFT_OUTING".equalsIgnoreCase(status)) {
                            BusNavigator.openMoveOutAlt(BusCityListActivity.this, detail.getAppCode(),
                                    detail.getAid(), detail.getOrderNo(), "SelectCardPage");
                        } else if ("SHIFT_INING".equalsIgnoreCase(status)) {
                            BusNavigator.openMoveInAlt(BusCityListActivity.this, detail.getAppCode(),
                                    detail.getAid(), detail.getOrderNo(), "SelectCardPage");
                        } else if ("SHIFT_IN".equalsIgnoreCase(status)) {
                            if (checkCardLimit()) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("nfcCardDetail", detail);
                                Navigator.navigate(BusCityListActivity.this, "/nfc/migrateInPending", bundle);
                            }
                        } else if ("DELETING".equalsIgnoreCase(status)) {
                            BusNavigator.openCardDelete(BusCityListActivity.this, detail.getAid(), detail.getAppCode());
                        } else if ("THIRD_DELETING".equalsIgnoreCase(status)) {
                            com.nearme.nfc.domain.transit.rsp.ExtraData extraData = JsonUtils.getInstance().fromJson(detail.getExtraData(), com.nearme.nfc.domain.transit.rsp.ExtraData.class);
                            if (extraData != null) {
                                String appCode = extraData.getAppName();
                                String appPkg = extraData.getPkgName();
                                String url = extraData.getLinkUrl();
                                CardDeletePresenter.showDeleteDialog(BusCityListActivity.this, appCode, detail.getCardName(), appPkg, url);
                            }
                        }
                    }
                }
            }
        });

        // Adds scale feedback on touch to the image alone.
        imageView.setOnTouchListener(new ScaleTouchListener(new View[]{imageView}, true));

        // Without a discount link the label is shown as plain text. Any span and movement method
        // from a previous card's bind stay on the view.
        if (TextUtils.isEmpty(detail.getDiscountLink())) {
            tvDiscount.setText(detail.getCardLabel());
        } else {
            String txtLabel = detail.getCardLabel() + " ";
            String txtSee = getString(R.string.see_detail);
            SpannableString spSubFeature = new SpannableString(txtLabel + txtSee);
            // Example: label "X" becomes "X " with length 2, so the clickable span covers the "see
            // detail" text from index 2 to 2 plus its length.
            int pos = txtLabel.length();
            int pos2 = pos + txtSee.length();
            // Passed a weak reference, so the span left on the text view does not keep the
            // activity alive.
            DiscountLinkSpan featureLinkSpan = new DiscountLinkSpan(new WeakReference<>(this), detail);
            spSubFeature.setSpan(featureLinkSpan, pos, pos2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvDiscount.setText(spSubFeature);
            // A highlight colour of 0 is transparent, so no highlight box is drawn when the link
            // is pressed.
            tvDiscount.setHighlightColor(0);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
            tvDiscount.setMovementMethod(LinkMovementMethod.getInstance());
            Map<String, String> params = buildTrackParams(detail);
            params.put(BusStatistics.K_VIEW_ID, "ViewDetailButton");
            // A page event with the card's aid and name is sent each time a card with a discount
            // link is bound, including on every swipe back to it.
            reportPageEvent("SelectCardPage", params);
        }

        // Replaces the tag strip with this card's tags; when tags are missing or empty, the
        // previous card's tags stay.
        if (!TextUtils.isEmpty(detail.getCardTag())) {
            BusTag tags = BusTag.parseByJson(detail.getCardTag());
            if (tagAdapter != null && tags != null && !Utilities.isNullOrEmpty(tags.getCard_tag())) {
                tagAdapter.setTags(tags.getCard_tag());
            }
        }
    }

    /**
     * Returns a new mutable map so callers can add keys. A null detail gives an empty map.
     */
    private static Map<String, String> buildTrackParams(NfcCardDetail detail) {
        Map<String, String> result = new HashMap<>();
        if (detail != null) {
            result.put("cardAid", detail.getAid());
            result.put("cardName", detail.getCardName());
        }
        return result;
    }

    /**
     * Counts rows whose status is SUC, OPENING, SHIFT_OUTING, SHIFT_INING or DELETING, ignoring
     * case. At 5 or more it shows a dialog and returns false. Example: 3 SUC and 2 OPENING make 5,
     * which blocks opening. Rows with null status are skipped, and a null or empty list allows
     * opening.
     */
    private boolean checkCardLimit() {
        if (Utilities.isNullOrEmpty(cards)) {
            return true;
        }
        int addedCount = 0;

        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i) != null && cards.get(i).getStatus() != null) {
                    final String status = cards.get(i).getStatus();
                    if ("SUC".equalsIgnoreCase(status) || "OPENING".equalsIgnoreCase(status)
                            || "SHIFT_OUTING".equalsIgnoreCase(status)
                            || "SHIFT_INING".equalsIgnoreCase(status)
                            || "DELETING".equalsIgnoreCase(status)) {
                        addedCount++;
                    }
                }
            }
        }

        if (addedCount >= 5) {
            int msg = R.string.cards_list_limit_title;
            new AlertDialog.Builder(BusCityListActivity.this)
                    .setTitle(msg)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return false;
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardChange(CardDetailEvent event) {
        if (event != null && cards != null) {
            NfcCardDetail d = event.card;
            if (d != null && !TextUtils.isEmpty(d.getAid())) {
                NfcCardDetail sucCard = null;
                for (NfcCardDetail card : cards) {
                    if (TextUtils.equals(card.getAid(), d.getAid())) {
                        LogUtil.d(logTag, "refresh detail by -> " + JsonUtil.toJson(d));
                        card.setDefault(d.getIsDefault());
                        card.setOrderNo(d.getOrderNo());
                        String oldStatus = card.getStatus();
                        card.setStatus(d.getStatus());
                        card.setBalance(d.getBalance());
                        card.setAppCode(d.getAppCode());
                        if (!TextUtils.isEmpty(d.getCardImg())) {
                            card.setCardImg(d.getCardImg());
                        }
                        if ("SUC".equalsIgnoreCase(d.getStatus())
                                && !"SUC".equalsIgnoreCase(oldStatus)) {
                            sucCard = card;
                        }
                    }
                }
                if (sucCard != null) {
                    cards.remove(sucCard);
                    cards.add(0, sucCard);
                }

                // Rows are changed in place, so the adapter is given the same list and told to
                // redraw.
                adapter.setCards(cards);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSuccess(AccountLoginEvent event) {
        if (event == null) {
            BusLogger.logEvent("Wallet_001001 002 504", "event is null");
            return;
        }
        BusLogger.logEvent("Wallet_001001 002 504", "result:" + event.success);
        if (event.success && ready) {
            loadCards();
        }
    }

    @Override
    public final String requestCplc() {
        return "Wallet_001001 002 ";
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown so no event reaches the handlers after this point.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Empties and drops the shared search list, which is the same object as searchCards when
        // it was published.
        if (CardSearchUtils.cachedCards != null) {
            CardSearchUtils.cachedCards.clear();
            CardSearchUtils.cachedCards = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so the closing animation replaces the default activity exit
        // transition.
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
    }

    /**
     * Pager adapter over prebuilt image views: each page is the image view itself, used as both
     * the page key and the view. The page count is 0 when the list is null.
     */
    static final class BusCityPagerAdapter extends PagerAdapter {

        List<CircleNetworkImageView> images;

        BusCityPagerAdapter(List<CircleNetworkImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view must have no parent when added; destroyItem removes it so the same view can
            // be added again when the page returns.
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages match by identity because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }


    /**
     * Clickable "see detail" span for the discount line. It is an inner class, so it also calls
     * the outer activity's reporting methods.
     */
    final class DiscountLinkSpan extends ClickableSpan {
        /**
         * Throttles repeated taps so the link is opened only once within the throttle window.
         */
        private RequestThrottle clickGuard = new RequestThrottle();
        private WeakReference<BusCityListActivity> activityRef;
        private String discountLink;
        private NfcCardDetail card;

        private DiscountLinkSpan(WeakReference<BusCityListActivity> activityRef, NfcCardDetail card) {
            this.activityRef = activityRef;
            // The link is captured when the span is created, so later changes to the card do not
            // change where it points.
            this.discountLink = card.getDiscountLink();
            this.card = card;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            BusCityListActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                // Link text uses a colour resource and no underline. If the activity is gone, the
                // default link style from super is kept.
                ds.setColor(activity.getResources().getColor(R.color.color_007AFF));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {
            // The tap is reported before the throttle check, so throttled taps are still counted.
            reportStaticEvent("SelectCardPage", "ViewDetailButton", buildTrackParams(card));
            if (clickGuard.isThrottled()) {
                return;
            }

            BusCityListActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null && !TextUtils.isEmpty(discountLink)) {
                Bundle bundle = new Bundle();
                bundle.putString("url", discountLink);
                // Routes using the link itself as the target and also passes it in the bundle
                // under "url", with the modal enter animation.
                Router.route(activity, discountLink, bundle, 0, 0, ModalEnterAnimationBean.getInstance());
            }
        }
    }
}
