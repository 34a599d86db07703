/*
 * Lets the user find transit cards by city name or pinyin, and lists the cities that have a
 * matching cached card. initViews sets up the pinyin library with fixed readings and builds pinyin
 * indexes for the cached cards on a worker thread. It then requests the city list, sending the
 * stored list version unless the load is forced. The callback keeps only cities whose recommended
 * app codes contain a cached card's app code, computes their pinyin and sorts them into cityList
 * and filteredCityList. afterTextChanged swaps the adapter between the sectioned full list and
 * filtered card and city results, and the side index bar scrolls to a section.
 */
package com.nearme.wallet.bus.ui;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.pinyinhelper.PinyinMapDict;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.req.ListCityReq;
import com.nearme.nfc.domain.transit.rsp.CityCardDTO;
import com.nearme.nfc.domain.transit.rsp.CityList;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.adapter.BusSearchCityAdapter;
import com.nearme.wallet.bus.adapter.SectionItemDecoration;
import com.nearme.wallet.bus.net.SearchCityRequest;
import com.nearme.wallet.bus.util.CardSearchUtils;
import com.nearme.wallet.bus.util.SearchTextUtil;
import com.nearme.wallet.bus.util.interfaces.CityClickListener;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.SearchCity;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.bean.SearchCardBean;
import com.nearme.wallet.widget.SideIndexBar;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;
import com.platform.usercenter.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own text watcher, city click listener and side index bar listener, so the
 * search box, adapter and index bar all call back into the same shared lists below.
 */
public class BusSearchCityActivity extends BusBaseActivity implements TextWatcher, CityClickListener, SideIndexBar.OnTouchDownListener, SideIndexBar.OnIndexChangeListener {

    RecyclerView recyclerView;
    NearEditText searchBox;
    BusSearchCityAdapter adapter;
    SectionItemDecoration sectionDecoration;

    /**
     * Matched cities sorted by pinyin initial; it is always cleared and refilled in place because
     * the adapter and section decoration were built with this same instance.
     */
    List<CityCardDTO> cityList = new ArrayList<>();
    /**
     * Working copy shown after a search; it is assigned to adapter.cityList, so clearing it
     * empties the visible city rows.
     */
    List<CityCardDTO> filteredCityList = new ArrayList<>();
    /**
     * Replaced on a worker thread with CardSearchUtils.cachedCards; the city callback and the text
     * watcher both read it to match app codes and filter cards.
     */
    List<SearchCardBean> searchCards = new ArrayList<>();
    /**
     * Cards matching the current query; becomes adapter.cardList and is cleared in place before
     * each search.
     */
    List<SearchCardBean> filteredSearchCards = new ArrayList<>();
    RelativeLayout emptyLayout;
    SideIndexBar sideIndexBar;
    private TextView overlayView;
    /**
     * Preference key under which the version of the last successful city list is stored and then
     * sent back in the next request.
     */
    private static String cityVersionKey = "KEY_CITY_VERSION";
    private TextView cityTitle;
    private NetStatusErrorView errorView;

    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.layout_nfc_search_city_list, false);
        this.recyclerView = (RecyclerView) findViewById(R.id.cp_city_recyclerview);
        this.emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        ImageView iv_empty = findViewById(R.id.iv_empty);
        Drawable drawable = iv_empty.getDrawable();
        // AnimatedVectorDrawable exists only from API 21, so older devices show the empty image
        // without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) drawable).start();
        }
        this.cityTitle = findViewById(R.id.tv_city_title);

        this.errorView = (NetStatusErrorView) findViewById(R.id.error_view);
        errorView.setBg(R.color.color_ffffff);
        // The error view doubles as the loading view and as a click target; onClick reloads the
        // list when it is tapped.
        setLoadingView(errorView);
        setOnclickListenerNonDouble(errorView);

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // The decoration and the adapter both receive cityList; the decoration is inserted at
        // index 0 because later code removes or casts the decoration at index 0.
        this.sectionDecoration = new SectionItemDecoration(this, cityList);
        this.recyclerView.addItemDecoration(this.sectionDecoration, 0);
        adapter = new BusSearchCityAdapter(this, cityList);
        adapter.clickListener = this;
        adapter.layoutManager = manager;
        this.recyclerView.setAdapter(adapter);

        this.overlayView = (TextView) this.findViewById(R.id.cp_overlay);
        sideIndexBar = (SideIndexBar) this.findViewById(R.id.cp_side_index_bar);
        sideIndexBar.setNavigationBarHeight(StatusBarUtil.getNavigationBarHeight(AppUtil.getAppContext()));
        this.sideIndexBar.setOnDownListener(this);
        this.sideIndexBar.overlayTextView = this.overlayView;
        this.sideIndexBar.onIndexChangeListener = this;
        searchBox = (NearEditText) this.findViewById(R.id.cp_search_box);
        searchBox.addTextChangedListener(this);
        setOnclickListenerNonDouble(findViewById(R.id.cp_cancel));
        // The footer row is hidden while the user is typing and shown again when the box loses
        // focus.
        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    adapter.showFooter = false;
                } else {
                    adapter.showFooter = true;
                }
            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done with empty text the full list, index bar and section headers are
                // restored; with text, the empty page is shown only if both result lists are
                // empty.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput(searchBox);
                    if (TextUtils.isEmpty(searchBox.getText())) {
                        filteredCityList.clear();
                        filteredCityList.addAll(cityList);
                        sideIndexBar.setVisibility(View.VISIBLE);
                        adapter.cityList = filteredCityList;
                        adapter.showFooter = true;
                        // A search removes the section decoration, so it is added back only when
                        // none is present, which avoids drawing headers twice.
                        if (recyclerView.getItemDecorationCount() <= 0) {
                            recyclerView.addItemDecoration(sectionDecoration, 0);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (Utilities.isNullOrEmpty(filteredCityList) && Utilities.isNullOrEmpty(filteredSearchCards)) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("type", "EmptyPage");
                            reportPageEvent("SearchCardPage", map);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportStaticEvent("SearchCardPage", "TextboxButton");
            }
        });


        // Fix the reading of characters that have more than one pinyin
        Pinyin.Config format = Pinyin.newConfig();
        PinyinMapDict dt = new PinyinMapDict() {
            @Override
            public Map<String, String[]> mapping() {
                Map<String, String[]> map = new HashMap<String, String[]>();
                map.put("重", new String[]{"CHONG"});
                map.put("长", new String[]{"CHANG"});
                map.put("厦", new String[]{"XIA"});
                return map;
            }
        };

        // The config's dictionary list can be null, so it is created before the custom readings
        // are added.
        if (null == format.mPinyinDicts) {
            format.mPinyinDicts = new ArrayList<PinyinMapDict>();
            format.mPinyinDicts.add(dt);
        } else if (!format.mPinyinDicts.contains(dt)) {
            format.mPinyinDicts.add(dt);
        }
        // Must run before the callback calls Pinyin.toPinyin so city names such as one starting
        // with 重 read CHONG rather than another reading.
        Pinyin.init(format);

        // Cards with no detail or an empty card name get "#" in cardNo; all others get a pinyin
        // index for the pinyin filter in afterTextChanged.
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                searchCards = CardSearchUtils.cachedCards;
                for (SearchCardBean card : searchCards) {
                    if (card == null) {
                        continue;
                    }
                    if (card.cardDetail == null || TextUtils.isEmpty(card.cardDetail.getCardName())) {
                        card.cardNo = "#";
                    } else {
                        CardSearchUtils.buildPinyinIndex(card);
                    }
                }
            }
        });
        // The first load is not forced, so the stored version is sent.
        loadCityList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageEvent("SearchCardPage", null);
    }

    /**
     * force=true sends version 0 instead of the stored one; onSuccess uses it when the response
     * list and the local database are both empty.
     */
    private void loadCityList(boolean force) {
        showContentLoading();
        // Example: a stored version of 5 is sent as 5 on a normal load, while a forced load sends
        // 0 whatever is stored.
        long version = force ? 0L : WalletPrefs.getLong(this, cityVersionKey, 0L);

        ListCityReq req = new ListCityReq();
        req.setVersion(version);

        SearchCityRequest request = new SearchCityRequest(req, listCityCallback);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
    }

    /**
     * onDataReceived fills cityList from a non-empty response, and onSuccess then binds the
     * adapter to cityList, falls back to the database or saves the full response.
     */
    AuthTransactionListener<CityList> listCityCallback = new AuthTransactionListener<CityList>() {
        @Override
        public void onAuthResult(boolean offLine) {
        }

        @Override
        public void onDataReceived(CityList rspObj) {
            super.onDataReceived(rspObj);
            // An empty or missing list leaves cityList untouched, and onSuccess falls back to the
            // database copy.
            if (rspObj != null && !Utilities.isNullOrEmpty(rspObj.getList())) {
                List<CityCardDTO> matchCities = new ArrayList<>();
                // A city is kept when its recommendAppCode string contains some cached card's app
                // code as a substring, e.g. "A01,A02" contains "A02"; the break adds each city at
                // most once.
                if (searchCards != null && searchCards.size() > 0) {
                    List<CityCardDTO> citys = rspObj.getList();
                    for (int i = 0; i < citys.size(); i++) {
                        CityCardDTO city = citys.get(i);
                        if (city == null || TextUtils.isEmpty(city.getRecommendAppCode())) {
                            continue;
                        }
                        for (int j = 0; j < searchCards.size(); j++) {
                            SearchCardBean currentCard = searchCards.get(j);
                            if (currentCard != null
                                    && currentCard.cardDetail != null
                                    && city.getRecommendAppCode().contains(currentCard.cardDetail.getAppCode())) {
                                matchCities.add(city);
                                break;
                            }
                        }
                    }
                }
                // For each kept city, uppercase pinyin is built per character, e.g. 重庆 gives
                // fullPin "CHONGQING", matchPin "CQ", the list [CHONG, QING] and first letter "C";
                // an empty name gets "#".
                for (CityCardDTO item : matchCities) {
                    if (TextUtils.isEmpty(item.getCityName())) {
                        item.setPinyinFirst("#");
                        continue;
                    }

                    StringBuilder namePinyinFull = new StringBuilder();
                    StringBuilder namePinyinShort = new StringBuilder();
                    String name = item.getCityName();
                    for (int i = 0; i < name.length(); i++) {
                        StringBuilder pinyinItem = new StringBuilder();
                        String pinyinOrigin = name.charAt(i) + "";
                        // pinyinOrigin is always a single character, so this inner loop runs
                        // exactly once per character of the name.
                        for (int index = 0; index < pinyinOrigin.length(); index++) {
                            String realPinyin = Pinyin.toPinyin(pinyinOrigin.charAt(index) + "", "").toUpperCase();
                            pinyinItem.append(realPinyin);
                            namePinyinShort.append(realPinyin.charAt(0));
                            namePinyinFull.append(realPinyin);
                        }
                        item.getNamePinyinList().add(pinyinItem.toString());
                    }
                    item.setFullPin(namePinyinFull.toString());
                    item.setMatchPin(namePinyinShort.toString());
                    String firstChar = item.getFullPin().charAt(0) + "";
                    // A first character that is not a letter is filed under "#", which the
                    // comparator sorts last.
                    if (SearchTextUtil.isLetter(firstChar)) {
                        item.setPinyinFirst(firstChar);
                    } else {
                        item.setPinyinFirst("#");
                    }
                }
                // Sorting uses only the first letter; Collections.sort is stable, so cities with
                // the same letter keep their response order.
                Collections.sort(matchCities, new PinyinComparator());
                // Refilled in place so the adapter and decoration, which hold this instance, see
                // the new cities.
                cityList.clear();
                cityList.addAll(matchCities);

                filteredCityList.clear();
                filteredCityList.addAll(matchCities);
            }
        }

        @Override
        public void onSuccess(int status, CityList msg) {
            LogUtil.i(TAG, "ListCityReq onSuccess:" + status);
            CityList rspObj = msg;
            hideContentLoading();
            if (rspObj != null) {
                // An empty response list means the server sent nothing new, so the cities saved
                // from an earlier full response are filtered by the same app-code match instead.
                if (Utilities.isNullOrEmpty(rspObj.getList())) {
                    List<SearchCity> cities = BusNfcDbHelper.queryAllSearchCities();
                    if (Utilities.isNullOrEmpty(cities)) {
                        // With no saved cities either, a forced reload with version 0 is issued.
                        loadCityList(true);
                        return;
                    }
                    List<CityCardDTO> citys = CardSearchUtils.toCityCardDtos(cities);

                    List<CityCardDTO> matchCities = new ArrayList<>();
                    if (searchCards != null && searchCards.size() > 0) {

                        for (int i = 0; i < citys.size(); i++) {
                            CityCardDTO city = citys.get(i);
                            if (city == null || TextUtils.isEmpty(city.getRecommendAppCode())) {
                                continue;
                            }
                            for (int j = 0; j < searchCards.size(); j++) {
                                SearchCardBean currentCard = searchCards.get(j);
                                if (currentCard != null
                                        && currentCard.cardDetail != null
                                        && city.getRecommendAppCode().contains(currentCard.cardDetail.getAppCode())) {
                                    matchCities.add(city);
                                    break;
                                }
                            }
                        }
                    }

                    cityList.clear();
                    cityList.addAll(matchCities);
                    filteredCityList.clear();
                    filteredCityList.addAll(matchCities);
                    adapter.cityList = cityList;
                    // Section headers are pointed at the refreshed list so they stay in step with
                    // the adapter rows.
                    if (recyclerView.getItemDecorationCount() > 0) {
                        ((SectionItemDecoration) recyclerView.getItemDecorationAt(0)).sections = cityList;
                    }
                    adapter.showFooter = true;
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Non-empty response: onDataReceived has already filled and sorted cityList, so
                // only the display is refreshed.
                adapter.cityList = cityList;
                if (recyclerView.getItemDecorationCount() > 0) {
                    ((SectionItemDecoration) recyclerView.getItemDecorationAt(0)).sections = cityList;
                }
                adapter.showFooter = true;
                adapter.notifyDataSetChanged();
                // The full unfiltered list is saved, so the database fallback can filter it again
                // later against whatever cards are cached then.
                final List<CityCardDTO> fullCityList = rspObj.getList();
                BackgroundExecutor.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        CardSearchUtils.saveCities(fullCityList);
                    }
                });
                // The version is stored only after a non-empty response, so the next normal load
                // sends it.
                WalletPrefs.setLong(BusSearchCityActivity.this, cityVersionKey, rspObj.getVersion());
            }
        }

        // Both failure paths show the result on the error view, from which a tap or a network
        // change retries.
        @Override
        public void onFailureDispatch(int volleyErrorStatus, Object msg) {
            LogUtil.i(TAG, "ListCityReq onFail:" + msg.toString());
            showLoadingResult(volleyErrorStatus, String.valueOf(msg));
        }

        @Override
        public void onFailure(int bnErrorId, String msg) {
            LogUtil.i(TAG, "ListCityReq onNetError:" + msg);
            showLoadingResult(bnErrorId, String.valueOf(msg));
        }

        @Override
        public void onFailureUI(boolean offLine, int code, Object dto, String msg) {
            LogUtil.i(TAG, "ListCityReq onInnerError:" + msg);
        }
    };

    @Override
    protected String requestCplc() {
        return null;
    }

    /**
     * Reloads only when a network is present and the error view is still showing, i.e. the last
     * load failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isNoneNet() && errorView.getVisibility() == View.VISIBLE) {
            retryShowContentLoading();
            loadCityList(false);
        }
    }

    /**
     * Touching the index bar hides the keyboard so the list is not covered while scrubbing.
     */
    @Override
    public void onTouchDown() {
        Utilities.hideSoftInput(BusSearchCityActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cp_cancel) {
            finish();
            return;
        }
        if (v.getId() == R.id.error_view) {
            loadCityList(false);
        }
    }

    /**
     * Putting the city name into the box triggers afterTextChanged, whose exact-name branch lists
     * that city's cards; the cursor is then moved to the end.
     */
    @Override
    public void onCityClick(CityCardDTO cityCardDtos) {
        if (cityCardDtos == null) {
            return;
        }
        reportStaticEvent("SearchCardPage", "CityButton");
        searchBox.setText(cityCardDtos.getCityName());
        if (!TextUtils.isEmpty(cityCardDtos.getCityName()) && cityCardDtos.getCityName().length() > 0) {
            searchBox.setSelection(cityCardDtos.getCityName().length());
        }
    }

    /**
     * Scrolls to the first city whose section starts with the touched index letter, then places
     * the 40dp overlay beside the bar, e.g. touch y 100 with the bar at y 200 gives topMargin 300.
     */
    @Override
    public void onIndexChanged(String index, int position, float y) {
        if (adapter.cityList != null && !adapter.cityList.isEmpty()) {
            if (!TextUtils.isEmpty(index)) {
                for (int i = 0, cityListSize = adapter.cityList.size(); i < cityListSize; i++) {
                    if (TextUtils.equals(index.substring(0, 1), adapter.cityList.get(i).getSection().substring(0, 1))) {
                        if (this.adapter.layoutManager != null) {
                            this.adapter.layoutManager.scrollToPositionWithOffset(i, 0);
                        }
                        break;
                    }
                }
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(AppUtil.getAppContext(), 40), DensityUtil.dpToPx(AppUtil.getAppContext(), 40));
        //上下左右偏移按钮自身位置进行
        params.topMargin = (int) (y + sideIndexBar.getY());
        params.rightMargin = DensityUtil.dip2px(AppUtil.getAppContext(), 12f);
        params.addRule(RelativeLayout.START_OF, R.id.cp_side_index_bar);
        //放置控件
        overlayView.setLayoutParams(params);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The title is hidden on every edit; only an exact city-name match shows it again.
        cityTitle.setVisibility(View.GONE);
        // With no cached cards the method returns here, so neither the card search nor the city
        // search runs.
        if (searchCards == null || searchCards.size() == 0) {
            return;
        }

        // search card
        String nameStr = s.toString();
        // A non-empty query first tries a case-insensitive exact match against a city name, which
        // lists that city's cards under a title.
        if (!TextUtils.isEmpty(nameStr)) {
            boolean mathch = false;
            sideIndexBar.setVisibility(View.GONE);
            filteredSearchCards.clear();
            for (int k = 0; k < cityList.size(); k++) {
                CityCardDTO city = cityList.get(k);
                if (city != null && nameStr.equalsIgnoreCase(city.getCityName())) {
                    String appCodes = city.getRecommendAppCode();
                    if (!TextUtils.isEmpty(appCodes)) {
                        // Each comma-separated code is filtered in turn, e.g. "A01,A02" makes two
                        // calls that add to the same filteredSearchCards.
                        String[] codes = appCodes.split(",");
                        for (String appCode : codes) {
                            CardSearchUtils.filterCardsByAppCode(appCode, searchCards, filteredSearchCards);
                        }

                        if (recyclerView.getItemDecorationCount() > 0) {
                            recyclerView.removeItemDecorationAt(0);
                        }
                        adapter.cardList = filteredSearchCards;
                        // Cities are emptied so that only the matched city's cards appear under
                        // the title.
                        filteredCityList.clear();
                        if (recyclerView.getItemDecorationCount() > 0) {
                            recyclerView.removeItemDecorationAt(0);
                        }
                        adapter.showArrow = true;
                        adapter.showFooter = false;
                        adapter.cityList = filteredCityList;
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(0);

                        cityTitle.setVisibility(View.VISIBLE);
                        cityTitle.setText(getString(R.string.buscard_for, city.getCityName()));
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        mathch = true;
                        break;
                    }
                }
            }
            // An exact match skips the pinyin and name filters and the city search below.
            if (mathch) {
                return;
            }
            // filter by  pinyin
            if (!SearchTextUtil.containsChinese(nameStr) && !SearchTextUtil.containsDigit(nameStr) && SearchTextUtil.isPinyin(nameStr)) {
                //过滤character
                CardSearchUtils.filterCardsByPinyin(nameStr, searchCards, filteredSearchCards);
            } else {
                // filter  by name
                CardSearchUtils.filterCardsByName(nameStr, searchCards, filteredSearchCards);
            }
            // Search results are not sectioned, so the section decoration is removed.
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            adapter.cardList = filteredSearchCards;
        } else {
            // Clearing in place also empties adapter.cardList when it was given this list by an
            // earlier search.
            filteredSearchCards.clear();
        }


        // search city
        if (cityList == null || cityList.size() == 0) {
            return;
        }

        // An empty query shows an empty city list here; the full sectioned list comes back only
        // through the Done action.
        String trim = s.toString();
        if (TextUtils.isEmpty(trim)) {
            filteredCityList.clear();
            adapter.showArrow = false;
            adapter.cityList = filteredCityList;
        } else {
            filteredCityList.clear();
            {
                if (!SearchTextUtil.containsChinese(trim) && !SearchTextUtil.containsDigit(trim) && SearchTextUtil.isPinyin(trim)) {
                    //过滤character
                    CardSearchUtils.filterCityByPinyin(trim, cityList, filteredCityList);
                } else {
                    // filter  by name
                    CardSearchUtils.filterCityByName(trim, cityList, filteredCityList);
                }
            }
            // Filtered cities are shown without section headers and with arrows, starting from the
            // top.
            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            adapter.showArrow = true;
            adapter.showFooter = false;
            adapter.cityList = filteredCityList;
            recyclerView.scrollToPosition(0);
        }
        recyclerView.setVisibility(View.VISIBLE);

        // The empty page is shown only for a non-empty query with no matching cards and no
        // matching cities.
        if (Utilities.isNullOrEmpty(filteredSearchCards)
                && Utilities.isNullOrEmpty(filteredCityList) && !TextUtils.isEmpty(trim)) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // One refresh covers both the card and the city changes made above.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Orders cities by first pinyin letter with "#" after all letters, e.g. "B" before "#" gives
     * -1 and two "#" entries compare equal.
     */
    static final class PinyinComparator implements Comparator<CityCardDTO> {
        @Override
        public int compare(CityCardDTO o1, CityCardDTO o2) {
            if (o1.getPinyinFirst().equals("#")) {
                return o2.getPinyinFirst().equals("#") ? 0 : 1;
            } else if (o2.getPinyinFirst().equals("#")) {
                return -1;
            } else {
                return o1.getPinyinFirst().compareTo(o2.getPinyinFirst());
            }
        }
    }
}
