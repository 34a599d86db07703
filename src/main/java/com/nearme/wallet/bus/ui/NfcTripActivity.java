/*
 * Shows a trip screen that chooses a city, locates the user and gives that city and its
 * coordinates to a bus fragment and, when the city has a metro, to a metro fragment in a tabbed
 * ViewPager. initViews throws away any restored fragments, builds new ones and starts a location
 * request. Its TripLocationCallback then fills in location, city and the queued requestLocation
 * callbacks. searchMetroStation runs a Baidu POI search to decide supportMetro, and setupTabs then
 * rebuilds the tabs on the main thread. Picking a city in TripCityListActivity either reuses the
 * last stored GPS fix or geocodes the city centre, and both fragments are then reloaded. EventBus
 * events switch to the metro tab, show or hide the header, and turn the search entry on or off.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.heytap.nearx.uikit.widget.NearTabLayout;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.JsonUtils;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.bus.cache.BusCache;
import com.nearme.wallet.bus.fragment.BusTripFragment;
import com.nearme.wallet.bus.fragment.MetroTripFragment;
import com.nearme.wallet.event.LinkParams;
import com.nearme.wallet.event.SelectionEvent;
import com.nearme.wallet.event.VisibilityEvent;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NfcTripActivity extends BusBaseActivity implements ViewPager.OnPageChangeListener {
    static final String TAG = NfcTripActivity.class.getSimpleName();
    protected boolean supportMetro;
    protected int tabPosition = 0;
    /**
     * Current city name. It starts at this default and is replaced by the located, restored or
     * picked city; searches and the city picker receive this value.
     */
    String city = "北京";
    /**
     * Location handed to requestLocation callers. It can stay null when locating fails and no
     * location is stored.
     */
    LocationInfoEntity location;
    /**
     * Callbacks that asked for the location before locationReady was set. TripLocationCallback
     * runs them and then clears the list.
     */
    List<NfcSettingHelper.Callback2<LocationInfoEntity>> pendingLocationCallbacks = new ArrayList<>();
    /**
     * Holds an entity restored from saved state that had no city. TripLocationCallback uses it in
     * place of the fresh fix and then sets it back to null.
     */
    LocationInfoEntity cachedLocation = null;
    /**
     * Handles the city-centre geocode started in onActivityResult. hideLoading runs first so the
     * spinner closes even on failure. Only an error-free result with a location passes the city
     * field and the coordinates, as strings with longitude first, to the fragments; any other
     * result changes nothing.
     */
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
        @Override
        public final void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            hideLoading();
            if (geoCodeResult != null && geoCodeResult.getLocation() != null
                    && geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                double dLatit = geoCodeResult.getLocation().latitude;
                double dLongti = geoCodeResult.getLocation().longitude;
                if (metroFragment != null) {
                    metroFragment.loadBrowserSuffixes();
                    metroFragment.setCity(city);
                    metroFragment.setLocation(String.valueOf(dLongti), String.valueOf(dLatit));
                    metroFragment.requestNearbyStations();
                }
                if (busFragment != null) {
                    // Bus state is reset before the new city and position are set and the data is
                    // reloaded.
                    busFragment.reset();
                    busFragment.setCity(city);
                    busFragment.setLocation(String.valueOf(dLongti), String.valueOf(dLatit));
                    busFragment.loadData();
                }
            }
        }

        @Override
        public final void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        }
    };
    private PoiSearch poiSearch;
    private NearTabLayout tabLayout;
    private ViewPager viewPager;
    TextView cityText;
    private LinearLayout searchLayout;
    private TextView searchText;
    private ImageView searchIcon;
    private String[] tabTitles;
    private TripFragmentPagerAdapter pagerAdapter;

    /**
     * This is the same list object that pagerAdapter holds, so when setupTabs adds or removes the
     * metro fragment the adapter's pages change directly.
     */
    private List<BaseFragment> fragments;

    private MetroTripFragment metroFragment;

    private BusTripFragment busFragment;
    /**
     * Set by TripLocationCallback when the first location result arrives. It decides whether
     * requestLocation answers at once or queues the callback.
     */
    boolean locationReady = false;


    @Override
    public final boolean checkNfcAndService(Context context) {
        return false;
    }

    @Override
    protected final String requestCplc() {
        return null;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_trip;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        // The Baidu SDK is initialized with BD09LL coordinates before any search or geocoder
        // object is created here.
        SDKInitializer.initialize(AppUtil.getAppContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // The extras are read before super.onCreate, so supportMetro and tabPosition already hold
        // them by the time the base class runs.
        if (getIntent() != null) {
            tabPosition = getIntent().getIntExtra("tabPosition", 0);
            supportMetro = getIntent().getBooleanExtra("isSupportMetro", false);
        }
        super.onCreate(savedInstance);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the bus fragment's city and coordinates are saved, as JSON under "LOCATION". With
        // no bus fragment, nothing is written.
        if (busFragment != null) {
            JsonUtils.getInstance();
            BusTripFragment t1 = busFragment;
            LocationInfoEntity tempLocation = new LocationInfoEntity();
            tempLocation.setCity(t1.city);
            tempLocation.setLongitude(t1.longitude);
            tempLocation.setLatitude(t1.latitude);
            outState.putString("LOCATION", JsonUtils.toJson(tempLocation));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 当app回收时系统会调用这个方法把所有数据都回复回来，因此数据不会丢失
        String cachedLocationStr = savedInstanceState.getString("LOCATION");
        JsonUtils.getInstance();
        cachedLocation = JsonUtils.fromJson(cachedLocationStr, LocationInfoEntity.class);
        // A restored entity that has a city becomes the current location and city at once. One
        // without a city stays in cachedLocation for TripLocationCallback to use.
        if (cachedLocation != null && !TextUtils.isEmpty(cachedLocation.getCity())) {
            String s = cachedLocation.getCity();
            location = cachedLocation;
            // cityText may not be bound yet, so the city field is updated whether or not the text
            // is set.
            if (cityText != null) {
                cityText.setText(s);
            }
            city = s;
            cachedLocation = null;
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
        tabLayout = (NearTabLayout) Views.findViewById(this, R.id.viewpager_header);
        viewPager = (ViewPager) Views.findViewById(this, R.id.view_pager);
        cityText = (TextView) Views.findViewById(this, R.id.tvCurrentCity);
        searchLayout = (LinearLayout) Views.findViewById(this, R.id.ll_search);
        searchText = (TextView) Views.findViewById(this, R.id.tv_search);
        searchIcon = (ImageView) Views.findViewById(this, R.id.iv_search);
        setTitle(R.string.bus_trip);
        // 获取全部的需要销毁掉的Fragment
        List removeFragments = new ArrayList();
        // Fragments the FragmentManager brought back after recreation are removed, so the pager
        // only holds the instances created below. commitAllowingStateLoss avoids the exception a
        // plain commit throws once state has been saved.
        if (getSupportFragmentManager().getFragments() != null) {
            removeFragments.addAll(getSupportFragmentManager().getFragments());
        }
        // 恢复成员变量的初始值
        cachedLocation = null;
        // 开启事物把Fragment全部销毁
        Iterator it = removeFragments.iterator();
        while (it.hasNext()) {
            Fragment homeViewFragment = (Fragment) it.next();
            getSupportFragmentManager().beginTransaction().remove(homeViewFragment).commitAllowingStateLoss();
        }
        fragments = new ArrayList<>();
        busFragment = BusTripFragment.newInstance();
        fragments.add(busFragment);
        // The metro fragment is created now, but it only joins the list when setupTabs sees
        // supportMetro as true.
        metroFragment = MetroTripFragment.newInstance2();
        setupTabs();
        // Location is requested last. TripLocationCallback stops the helper, fills in location and
        // city, and may start the metro search.
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.callback = new TripLocationCallback(this, locationHelper);
        locationHelper.requestLocation(this);
    }

    // 供定位回调调用私有的地铁站搜索
    static void runMetroSearch(NfcTripActivity activity, String city) {
        activity.searchMetroStation(city);
    }

    private void setupTabs() {
        // Runs on the main thread because it is also reached from the POI search callback. Each
        // call checks supportMetro again. When true, it adds the metro fragment once and shows the
        // tabs. When false, it removes that fragment, hides the tabs and resets tabPosition to 0
        // so the pager cannot point at the removed page.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public final void run() {
                if (!TextUtils.isEmpty(city)) {
                    cityText.setText(city);
                }
                if (supportMetro) {
                    searchText.setText(R.string.search_station);
                    if (!fragments.contains(metroFragment)) {
                        fragments.add(metroFragment);
                    }
                    tabTitles = getResources().getStringArray(R.array.nfc_trip_tab_title);
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setupWithViewPager(viewPager);
                    viewPager.addOnPageChangeListener(NfcTripActivity.this);
                } else {
                    searchText.setText(R.string.search_bus_line);
                    tabLayout.setVisibility(View.GONE);
                    viewPager.removeOnPageChangeListener(NfcTripActivity.this);
                    fragments.remove(metroFragment);
                    tabPosition = 0;
                }
                // The adapter is built only once; later calls just notify it, and getItemPosition
                // then drops pages whose fragments left the list. Example: supportMetro turning
                // false shrinks the list from 2 fragments to 1, and the metro page reports
                // POSITION_NONE.
                if (pagerAdapter == null) {
                    pagerAdapter = new TripFragmentPagerAdapter(getSupportFragmentManager(), fragments);
                    viewPager.setAdapter(pagerAdapter);
                }
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(tabPosition);
                // Click listeners are set again on every call, and all of them lead to onClick.
                setOnclickListenerNonDouble(cityText);
                setOnclickListenerNonDouble(searchLayout);
                setOnclickListenerNonDouble(searchText);
                tabLayout.setTabTextSize(ToolUtil.dp2px(NfcTripActivity.this, 16.0f));
                tabLayout.setTabTextColors(ContextCompat.getColor(NfcTripActivity.this,
                        R.color.color_000000_night1),
                        ContextCompat.getColor(NfcTripActivity.this, R.color.color_007AFF));
                tabLayout.setSelectedTabIndicatorColor(
                        ContextCompat.getColor(NfcTripActivity.this, R.color.color_007AFF));
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCurrentCity) {
            // Request code 2 ties the city picker's result to onActivityResult. The current city
            // is passed under the "/nfc/trip/cityList" key.
            startActivityForResult(new Intent(this, TripCityListActivity.class).putExtra("/nfc/trip/cityList",
                    city), 2);
        } else if (id == R.id.tv_search) {
            // The search box's current hint (station or bus line, depending on supportMetro) goes
            // to the search screen along with the city.
            TripSearchActivity.start(this, city, searchText.getText().toString());
            reportStaticEvent("TravelFunctionPage", "SearchBoxButton");
        }
    }

    /**
     * A LinkParams with a keyword switches to page 1, which is the metro tab when supportMetro
     * added it. Events that arrive before initViews has bound the pager are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventAddMetroMark(LinkParams linkParams) {
        if (linkParams != null) {
            if (viewPager == null) {
                return;
            }
            if (!TextUtils.isEmpty(linkParams.keyWord)) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is accepted but does nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // 根据返回页面的值，来查询相关的线路
            if (data != null) {
                // Without a network the picked city is dropped, so city, text and fragments stay
                // unchanged.
                if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                    ToastUtils.showToast(getResources().getString(R.string.no_network_connect_str));
                    return;
                }
                city = data.getStringExtra("city_name");
                cityText.setText(city);
                // 搜索地铁
                searchMetroStation(city);
                // The last stored GPS fix decides where the coordinates come from. If its city
                // contains the picked name (for example stored "上海市" and picked "上海"), its
                // coordinates and full city name are used directly. Otherwise, or when no fix is
                // stored, the city centre is geocoded.
                LocationInfoEntity currentGps = LocationInfoEntity.parseFromJson(SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext()));
                if (currentGps == null || currentGps.getCity() == null || !currentGps.getCity().contains(city)) {
                    // This showLoading is closed by hideLoading in geoCoderListener.
                    showLoading();
                    // 按城市“中心”做地理编码
                    final GeoCoder mSearch = GeoCoder.newInstance();
                    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                            geoCoderListener.onGetGeoCodeResult(geoCodeResult);
                            // The GeoCoder is destroyed once its result has been handled.
                            mSearch.destroy();
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        }
                    });
                    // The result goes through geoCoderListener, which uses the city field set
                    // above rather than any name from the geocode result.
                    mSearch.geocode(new GeoCodeOption().city(city).address("中心"));
                } else {
                    // The stored city name replaces the picked one, so city and cityText show the
                    // longer stored form.
                    city = currentGps.getCity();
                    cityText.setText(currentGps.getCity());
                    if (metroFragment != null) {
                        metroFragment.loadBrowserSuffixes();
                        metroFragment.setLocation(currentGps.getLongitudeString(),
                                currentGps.getLatitudeString());
                        metroFragment.setCity(currentGps.getCity());
                        metroFragment.requestNearbyStations();
                    }
                    if (busFragment != null) {
                        busFragment.reset();
                        busFragment.setLocation(currentGps.getLongitudeString(), currentGps.getLatitudeString());
                        busFragment.setCity(currentGps.getCity());
                        busFragment.loadData();
                    }
                }
            }
        }
    }

    private void searchMetroStation(String city) {
        // One PoiSearch is reused across calls and destroyed in onDestroy; each call replaces its
        // listener.
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public final void onGetPoiResult(PoiResult poiResult) {
                // Decides supportMetro from the search result and rebuilds the tabs. A missing or
                // empty result, or one with no entry tagged "地铁站", gives false. The first tagged
                // entry gives true and ends the loop. Example: with five results and the third one
                // tagged, i = 2 sets true and returns.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    supportMetro = false;
                    setupTabs();
                }
                if (poiResult == null || Utilities.isNullOrEmpty(poiResult.getAllPoi())) {
                    supportMetro = false;
                    setupTabs();
                } else {
                    for (int i = 0; i < poiResult.getAllPoi().size(); i++) {
                        PoiInfo poiInfo = poiResult.getAllPoi().get(i);
                        if (poiInfo != null && poiInfo.getPoiDetailInfo() != null
                                && "地铁站".equalsIgnoreCase(poiInfo.getPoiDetailInfo().getTag())) {
                            supportMetro = true;
                            setupTabs();
                            return;
                        }
                    }
                    supportMetro = false;
                    setupTabs();
                }
            }

            @Override
            public final void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public final void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            }

            @Override
            public final void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        };
        poiSearch.setOnGetPoiSearchResultListener(listener);
        // Searches the city for the keyword "地铁": first page, at most five results, scope 2. The
        // tag check above reads each result's detail info.
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword("地铁").pageNum(0).scope(2).pageCapacity(5));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The POI search is released, and BusCache's shared cache is emptied when it exists.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        BusCache busCache = BusCache.getInstance();
        if (busCache.cache != null) {
            busCache.cache.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshMetroSearch(VisibilityEvent event) {
        // A null event or a visible one shows the search bar and tab header; any other event hides
        // both.
        if (event == null || event.visible) {
            if (searchLayout != null) {
                searchLayout.setVisibility(View.VISIBLE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (searchLayout != null) {
                searchLayout.setVisibility(View.GONE);
            }
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据事件启用或禁用搜索入口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTripSearchDisable(SelectionEvent event) {
        // A null event is ignored. searchIcon is changed together with searchText, so both must
        // already be bound.
        if (event != null) {
            if (searchText != null) {
                // Selected makes the search text clickable with the darker color and the normal
                // icon. Otherwise it becomes unclickable with the lighter color and the disabled
                // icon.
                if (event.selected) {
                    searchText.setClickable(true);
                    searchText.setTextColor(getResources().getColor(R.color.color_4D000000));
                    searchIcon.setImageResource(R.drawable.icon_search);
                } else {
                    searchText.setClickable(false);
                    searchText.setTextColor(getResources().getColor(R.color.color_26000000));
                    searchIcon.setImageResource(R.drawable.ic_search_disable);
                }
            }
        }
    }

    /**
     * Once locationReady is set, the callback is answered at once, even when location is null.
     * Before that, it is queued and later run by TripLocationCallback.
     */
    public final void requestLocation(NfcSettingHelper.Callback2<LocationInfoEntity> callback) {
        if (locationReady) {
            callback.onResult(location);
        } else {
            pendingLocationCallbacks.add(callback);
        }
    }

    /**
     * Pager adapter over the activity's fragment list, with page titles taken from tabTitles.
     */
    public class TripFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;
        private boolean dirty = false;

        TripFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions beyond the title array, or any position before titles are loaded, get an
            // empty title. tabTitles is only loaded when supportMetro is true.
            if (tabTitles != null && tabTitles.length > 0 && position < tabTitles.length) {
                return tabTitles[position];
            }
            return "";
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments no longer in the list report POSITION_NONE, so notifyDataSetChanged
            // removes their pages. Fragments still present keep the default position, and an empty
            // list skips the check.
            if (fragments != null && fragments.size() > 0 && !fragments.contains(object)) {
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps the tab indicator following the swipe. It is only registered while the metro tabs
        // are shown.
        tabLayout.setScrollPosition(position, positionOffset, true);
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page is stored in tabPosition, the same field setupTabs uses as the page to
        // select.
        this.tabPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Passes the pager's scroll state on to the tab layout.
        tabLayout.onPageScrollStateChanged(state);
    }
}
