/*
 * Shows a metro map web page in a WebView next to a native panel of nearby metro stations, and
 * keeps the two in step. A location from the host NfcTripActivity sets the coordinates and city.
 * Those values start a background station lookup, and its results are applied in
 * onNearbyStationsLoaded. The page sends messages through JS prompts to the bridge, and they come
 * back as KeyValue events to onJsEvent. The fragment replies by evaluating javascript: calls such
 * as onTripJavaCall. The flags documentLoaded, mapLoaded, cityReady and locationPending decide
 * when the city and the nearest station may be pushed to the page.
 */
package com.nearme.wallet.bus.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.jalrovik.envswitch.EnvConfig;
import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.Base64Helper;
import com.nearme.common.util.NetworkUtil;
import com.nearme.event.KeyValue;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.bus.adapter.MetroLineDetailAdapter;
import com.nearme.wallet.bus.adapter.MetroStationAdapter;
import com.nearme.wallet.bus.cache.BusCache;
import com.nearme.wallet.bus.model.BusLineCache;
import com.nearme.wallet.bus.model.MetroCurrentStation;
import com.nearme.wallet.bus.model.MetroLineDetail;
import com.nearme.wallet.bus.model.MetroLineSearcher;
import com.nearme.wallet.bus.model.MetroMapSubwayData;
import com.nearme.wallet.bus.model.MetroStationDetail;
import com.nearme.wallet.bus.present.MetroTripPresenter;
import com.nearme.wallet.bus.present.StationLookupTask;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.ui.MetroDirectionDetailActivity;
import com.nearme.wallet.bus.ui.NfcTripActivity;
import com.nearme.wallet.bus.ui.TripSearchActivity;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.event.LinkParams;
import com.nearme.wallet.event.VisibilityEvent;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.PackageHelper;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.webview.jsbridge.JsBridgeManager;
import com.nearme.webview.jsbridge.JsWebChromeClient;
import com.nearme.webview.web.FragmentWebLoadingBase;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MetroTripFragment extends FragmentWebLoadingBase {
    private RecyclerView stationListView;

    /**
     * Default coordinates, used until setLocation replaces them. requestNearbyStations builds its
     * search center from these two fields.
     */
    private double longitude = 116.4; // longitude
    private double latitude = 39.9; // latitude
    /**
     * Default city. It is non-empty from the start, so a lookup can run before any location
     * arrives.
     */
    private String cityName = "北京市";// city


    public TextView nearStationView;
    private MetroStationAdapter stationAdapter;
    /**
     * Recreated on every initView, and also created lazily in requestNearbyStations if it is still
     * null.
     */
    private MetroTripPresenter presenter; // request data for this page
    /**
     * Null until a mapLoaded event names a city, and reset to null on documentLoaded. sendCityToJs
     * skips sending when cityName starts with this value.
     */
    private String mapCity; // city of the map loaded in the page
    /**
     * Set only by the mapLoaded event and cleared by documentLoaded. While it is false,
     * sendNearestStationToJs sends nothing.
     */
    private boolean mapLoaded;

    /**
     * Cleared before each page load and set again by the page's documentLoaded event. sendCityToJs
     * needs it to be true.
     */
    private boolean documentLoaded;
    private RelativeLayout stationLayout;

    private TextView stationNameView;
    private TextView stationDistanceView;
    private RecyclerView stationDetailList;
    private LinearLayout currentStationLayout;
    private LinearLayout webContainer;
    private View searchLayout;
    private TextView startView;
    private TextView endView;
    private View cancelButton;
    private View rootView2;


    /**
     * Set at the end of initView. Event handlers check it before touching layout fields, so an
     * event that arrives earlier changes no views.
     */
    private boolean viewsReady;
    /**
     * Records which box the next LinkParams result fills: true means the start box, false means
     * the destination box.
     */
    private boolean selectingStart = true;
    /**
     * Name of the first station from a nearby-list result. lastSentStationName holds the name last
     * passed to the page, so the same name is not sent twice.
     */
    private String nearestStationName;
    /**
     * Cleared on documentLoaded, so a reloaded page gets the nearest station again.
     */
    private String lastSentStationName;
    /**
     * Set together by the cityMaintaining event. While cityName starts with maintainingCity,
     * lookups are skipped and this message is shown instead.
     */
    private String maintainingMessage;
    private String maintainingCity;
    private NetStatusErrorView errorView;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MetroTripFragment newInstance2() {
        Bundle args = new Bundle();

        MetroTripFragment fragment = new MetroTripFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_metro_trip;
    }

    /**
     * Clears documentLoaded first, so no city is sent until the new page reports it is ready. Text
     * zoom is fixed at 100 percent, so the system font size does not scale the page.
     */
    private void loadMapPage() {
        if (webView != null) {
            this.documentLoaded = false;
            String url = getMapUrl();
            webView.loadWithTimeout(url);
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setTextZoom(100);
            }
            setUrl(url);
        }
    }

    /**
     * Vertical layout manager that caps the measured height at dpToPx, which is 160dp in pixels.
     * The line list under the current station therefore grows up to that height and no further;
     * the child bounds and the width spec pass through unchanged.
     */
    final class FixedHeightLayoutManager extends LinearLayoutManager {
        public FixedHeightLayoutManager(Context context) {
            super(context, VERTICAL, false);
        }

        @Override
        public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
            Context context = AppUtil.getAppContext();
            super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(dpToPx(context), View.MeasureSpec.AT_MOST));
        }
    }

    /**
     * Starts a worker-thread StationLookupTask around the current coordinates with a fixed
     * keyword, and shows the error view in its loading state meanwhile. Nothing is started when
     * cityName is empty or starts with the city under maintenance.
     */
    public final void requestNearbyStations() {
        if (this.presenter == null) {
            presenter = new MetroTripPresenter(this);
        }
        LatLng center = new LatLng(latitude, longitude);

        if (!TextUtils.isEmpty(cityName) && !isBrowserFileUrl(cityName)) {
            if (errorView != null) {
                errorView.reset();
                errorView.setVisibility(View.VISIBLE);
                errorView.showLoading();
            }
            BackgroundExecutor.runOnWorkThread(new StationLookupTask(presenter, cityName, center, "地铁站"));
        }
    }

    // Chrome client that hands JS prompts to the bridge
    @Override
    public final WebChromeClient createChromeClient() {
        // Stops parent views from intercepting touches that land on the WebView, so map drags are
        // not taken by scrolling containers. Returning false leaves the touch to the WebView's own
        // handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.requestDisallowInterceptTouchEvent(true); //禁止父view拦截touch事件
                return false;
            }
        });
        // The cast requires the WebView to have been created with a BaseActivity context.
        return new JsWebChromeClient((BaseActivity) webView.getContext(), bridge, loadingHelper) {
            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                // Page messages arrive through prompt(). The result is confirmed at once so the
                // page's prompt call returns, and returning true keeps the WebView from showing a
                // dialog.
                result.confirm();
                view.setTag(MetroTripFragment.this.getActivity());
                // Hands the raw message to the bridge dispatcher together with this fragment's
                // bridge and the calling URL.
                JsBridgeManager.getInstance().dispatch(message, MetroTripFragment.this.bridge, url);
                return true;
            }

            @Override
            public void onReachedMaxAppCacheSize(
                    long spaceNeeded, long quota,
                    WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the requested space each time the app cache quota is reached. For
                // example, a request of 5 MB sets a 10 MB quota.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

        };
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        this.rootView2 = v;
        this.webContainer = v.findViewById(R.id.wv_container);
        this.searchLayout = v.findViewById(R.id.cl_search);
        this.startView = v.findViewById(R.id.tv_start);
        this.endView = v.findViewById(R.id.tv_end);
        this.stationNameView = v.findViewById(R.id.tv_station_name);
        this.stationDistanceView = v.findViewById(R.id.tv_station_distance);
        this.stationLayout = v.findViewById(R.id.ll_station);
        this.stationDetailList = v.findViewById(R.id.rv_station);
        this.nearStationView = v.findViewById(R.id.tv_near_station);
        this.cancelButton = v.findViewById(R.id.cancel_btn);
        // Hidden until a start, end or showDirection event opens the search bar. The cancel button
        // gets a plain listener, unlike the non-double listeners in setListener.
        this.cancelButton.setVisibility(View.GONE);
        this.cancelButton.setOnClickListener(this);
        this.errorView = v.findViewById(R.id.metroErrorView);
        errorView.setBg(com.nearme.lib.common.R.color.white);
        if (webView != null) {
            this.webView.getSettings().setJavaScriptEnabled(true);
        }

        this.currentStationLayout = (LinearLayout) Views.findViewById(v, R.id.current_station);
        this.stationListView = (RecyclerView) Views.findViewById(v, R.id.rv_station_list);
        stationListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // From this point every view field used by the viewsReady guards is bound.
        viewsReady = true;

        // Reused when it already exists, so a second initView rebinds the same adapter and keeps
        // its stations.
        if (stationAdapter == null) {
            stationAdapter = new MetroStationAdapter(getActivity(), new ArrayList<MetroStationDetail>());
        }
        stationListView.setAdapter(stationAdapter);
        // Replaces any presenter created earlier by requestNearbyStations.
        presenter = new MetroTripPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loads the map page as soon as the view exists, before setViews requests a location.
        loadMapPage();
    }

    /**
     * Runs a javascript: script in the WebView on the main thread, whatever thread the caller is
     * on. If the WebView is gone it only logs a warning, and the script's return value is ignored.
     */
    private void isBigFontUrl(final String script) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("FragmentWebLoadingBase", "call js method = " + script);
                if (webView == null) {
                    LogUtil.w("FragmentWebLoadingBase", "wb null call js method = " + script);
                    return;
                }
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        });
    }


    /**
     * Debug and test environments use fixed hosts. Release builds read a configured value and fall
     * back to the default page when it is empty. A value not starting with http gets the default
     * host as a prefix; for example, html/x.html becomes the default host followed by html/x.html.
     */
    private static String getMapUrl() {
        String url;
        if (EnvConfig.isNotReleaseEnv()) {
            if (EnvConfig.isDebugEnv()) {
                url = "https://pay-web.example/platform-front/html/bus/metro_map.html";
            } else {
                url = "https://pay-web-test.example/platform-front/html/bus/metro_map.html";
            }
        } else {
            url = WalletSpHelper.getMetroMap();
            if (TextUtils.isEmpty(url)) {
                url = "https://pay-web.example/platform-front/html/bus/metro_map.html";
            } else if (!url.startsWith("http")) {
                url = "https://pay-web.example/" + url;
            }
        }
        return url;
    }

    /**
     * Shows an image plus message with the finish tag set. Does nothing when the error view is not
     * bound.
     */
    private void showError(int resId, String msg) {
        if (errorView == null) {
            return;
        }

        errorView.showErrorWithImage(resId, msg);
        errorView.setFinishTag(true);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setViews() {
        ((NfcTripActivity) getActivity()).requestLocation(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object obj) {
                final LocationInfoEntity locationInfo = (LocationInfoEntity) obj;
                MetroTripFragment.this.loadBrowserSuffixes();
                ThreadUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // locationPending becomes false once a city has been taken. A later
                        // callback, or one after setCity already changed the city, takes the else
                        // branch and keeps the current city while still sending it to the page.
                        if (locationInfo != null && locationPending) {
                            locationPending = false;
                            setLocation(locationInfo.getLongitudeString(), locationInfo.getLatitudeString());
                            setCity(locationInfo.getCity());
                            requestNearbyStations();
                        } else {
                            cityReady = true;
                            sendCityToJs();
                            requestNearbyStations();
                        }
                    }
                }, 200L);
            }
        });
        LocationInfoEntity locationInfo = LocationInfoEntity.parseFromJson(SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext()));
        // Chooses the nearby wording only when the last stored location's city contains cityName.
        // For example, a stored city of "X City District" with cityName "X City" gives nearby; any
        // other case gives recommended.
        if (locationInfo == null || TextUtils.isEmpty(locationInfo.getCity()) || cityName == null || locationInfo.getCity().indexOf(cityName) < 0) {
            this.nearStationView.setText(AppUtil.getAppContext().getResources().getString(R.string.recommand_metro_station));
        } else {
            this.nearStationView.setText(AppUtil.getAppContext().getResources().getString(R.string.nearby_metro_station));
        }

        String city = cityName;

        Map<String, String> params = new HashMap<>();
        params.put("city", city);
        // Page-view statistic carrying the city known when setViews runs, which is before the
        // location callback can change it.
        BusStatistics.getInstance().onEvent("905000", "7001", "SubwayRoutePage", params);
    }

    @Override
    public void setListener() {
        // Non-double click listeners for the swap arrow and the two station boxes.
        setOnclickListenerNonDouble(this.rootView2.findViewById(R.id.iv_exchange));
        setOnclickListenerNonDouble(this.startView);
        setOnclickListenerNonDouble(this.endView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Swap exchanges the two texts locally and calls the page's onExchange, so the page can
        // update its own start and end too.
        if (id == R.id.iv_exchange) {
            String start = startView.getText().toString();
            String end = endView.getText().toString();
            endView.setText(start);
            endView.setHint(R.string.start_station);
            startView.setText(end);
            endView.setHint(R.string.destination);
            if (webView != null) {
                isBigFontUrl("javascript:onExchange()");
            }
            return;
        }
        // Cancel returns the panel to the nearby list scrolled to the top. It also sends command
        // 2001 with an empty value to the page and posts VisibilityEvent(true).
        if (id == R.id.cancel_btn) {
            if (viewsReady) {
                searchLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                startView.setText(null);
                endView.setText(null);
                nearStationView.setVisibility(View.VISIBLE);
                stationListView.setVisibility(View.VISIBLE);
                stationListView.scrollToPosition(0);
                currentStationLayout.setVisibility(View.GONE);
            }
            callJsTrip(2001, null);
            EventBus.getDefault().post(new VisibilityEvent(true));
            return;
        }
        // Opens the search screen for the current city. Only selectingStart records which box the
        // pick is for.
        if (id == R.id.tv_start) {
            selectingStart = true;
            startActivity(new Intent(getContext(), TripSearchActivity.class).putExtra("keyCurrentCity", cityName));
            return;
        }
        if (id == R.id.tv_end) {
            selectingStart = false;
            startActivity(new Intent(getContext(), TripSearchActivity.class).putExtra("keyCurrentCity", cityName));
        }
    }

    /**
     * Calls the page's onTripJavaCall with a numeric command and a single-quoted string. A null or
     * empty value becomes an empty string. For example, command 1001 with the value a'b produces
     * javascript:onTripJavaCall(1001,'a\'b').
     */
    private void callJsTrip(int command, String toValue) {
        if (webView != null) {
            if (TextUtils.isEmpty(toValue)) {
                toValue = "";
            }
            Log.d("FragmentWebLoadingBase", "callJs onTrip:" + command + " toValue:" + toValue);
            isBigFontUrl("javascript:onTripJavaCall(" + command + ",'" + escapeJsString(toValue) + "')");
        }
    }

    // escapes a value placed inside a single-quoted JS string literal
    private static String escapeJsString(String value) {
        // Backslashes are doubled first. Doing it after the quote step would double the
        // backslashes that step just added.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * True when the given city name starts with the city reported under maintenance. Always false
     * until a cityMaintaining event arrives.
     */
    private boolean isBrowserFileUrl(String url) {
        return url != null && maintainingCity != null && url.startsWith(maintainingCity);
    }

    @Override
    public final boolean allowEmptyUrl() {
        return true;
    }

    /**
     * Takes lookup results on any thread and applies them on the UI thread through
     * nearStationView.post. When currentLocation is true, the first station fills the
     * current-station card with its lines. When it is false, the nearby list is refilled and its
     * first station becomes the nearest one for the page.
     */
    public final void onNearbyStationsLoaded(final List<MetroStationDetail> stationList, final String errorMsg, final boolean currentLocation) {
        if (nearStationView == null) {
            return;
        }
        nearStationView.post(new Runnable() {
            @Override
            public void run() {

                // A city under maintenance overrides any result: the loading view is hidden and
                // the maintenance message is shown instead.
                if (isBrowserFileUrl(cityName)) {
                    if (errorView != null) {
                        errorView.setFinishTag(true);
                        errorView.setVisibility(View.GONE);
                    }
                    isJavascriptUrl(maintainingMessage);
                    return;
                }
                if (Utilities.isNullOrEmpty(stationList)) {
                    // For an empty result, the state depends on the cause. No connectivity shows
                    // the no-network state, a null errorMsg shows no-data, and any other message
                    // shows load-failed.
                    if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
                        errorView.showErrorByType(3, getResources().getString(R.string.no_network_connect_str));
                    } else if (errorMsg == null) {
                        // No-data appears only when the list is already empty, so stations from an
                        // earlier load stay visible after an empty refresh.
                        if (stationAdapter.getItemCount() == 0) {
                            showError(R.drawable.no_content, AppUtil.getAppContext().getResources().getString(R.string.not_data));
                        }
                    } else if (errorView != null) {
                        errorView.showErrorMessage(AppUtil.getAppContext().getResources().getString(R.string.load_failed));
                        errorView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (errorView != null) {
                        errorView.setFinishTag(true);
                        errorView.setVisibility(View.GONE);
                    }
                    // A nearby-list result names the nearest station. It reaches the page only
                    // after the map has loaded.
                    if (!currentLocation) {
                        if (!Utilities.isNullOrEmpty(stationList)) {
                            MetroStationDetail station = stationList.get(0);
                            if (station != null) {
                                nearestStationName = station.name;
                                sendNearestStationToJs();
                            }
                        }

                    }
                    if (currentLocation) {
                        if (Utilities.isNullOrEmpty(stationList) || stationList.get(0) == null) {
                            currentStationLayout.setVisibility(View.GONE);
                        } else {
                            final MetroStationDetail station = stationList.get(0);
                            stationNameView.setText(station.name);
                            LocationInfoEntity locationInfo = LocationInfoEntity.parseFromJson(SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext()));
                            // Distance is shown only when the stored location's city contains the
                            // station's city. Otherwise the distance text is blank.
                            if (locationInfo == null || TextUtils.isEmpty(locationInfo.getCity()) || TextUtils.isEmpty(station.city) || locationInfo.getCity().indexOf(station.city) < 0) {
                                stationDistanceView.setText("");
                            } else {
                                stationDistanceView.setText(TextUtils.isEmpty(station.distance) ? "" : String.format(AppUtil.getAppContext().getString(R.string.bus_trip_distance), station.distance));
                            }
                            stationLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the card opens the station's detail page, by uid, in
                                    // the map app when that package is installed. Otherwise it
                                    // navigates to the app's market page.
                                    if (PackageHelper.isPackageInstalled(AppUtil.getAppContext(), "com.baidu.BaiduMap")) {
                                        String url = "baidumap://map/place/detail?uid=" + station.uid + "&show_type=detail_page" + "&src=andr.example.wallet";
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);

                                    } else {
                                        Navigator.navigate(getActivity(), "market://details?id=com.baidu.BaiduMap");
                                    }
                                }
                            });
                            // A new capped-height manager and a new adapter are set on every
                            // current-station result.
                            stationDetailList.setLayoutManager(new FixedHeightLayoutManager(getContext()));
                            MetroLineDetailAdapter detailAdapter = new MetroLineDetailAdapter(getContext());
                            stationDetailList.setAdapter(detailAdapter);
                            List<MetroLineDetail> lines = station.lines;
                            detailAdapter.lines.clear();
                            if (!Utilities.isNullOrEmpty(lines)) {
                                detailAdapter.lines.addAll(lines);
                            }
                            // Line colours come from BusCache, which mapLoaded fills. setColorMap
                            // is used when any colours are cached; otherwise the adapter is simply
                            // refreshed.
                            HashMap<String, String> cacheMap = BusCache.getInstance().cache;
                            if (cacheMap != null && cacheMap.size() > 0) {
                                detailAdapter.setColorMap(cacheMap);
                            } else {
                                detailAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        stationAdapter.stations.clear();
                        if (!Utilities.isNullOrEmpty(stationList)) {
                            stationAdapter.stations.addAll(stationList);
                        }
                        stationAdapter.notifyDataSetChanged();
                    }

                    // The nearby-view statistic fires once per fragment instance, on the first
                    // non-empty result.
                    if (showNearbyReport) {
                        showNearbyReport = false;

                        BusStatistics.getInstance().onEvent("905000", "7001", "SubwayRoutePage", "SubwayStationNearView");
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(getActivity())) {
            return;
        }
        // A network change reloads nothing while the nearby list already has stations, so visible
        // content is not torn down.
        if (stationAdapter != null && stationAdapter.getItemCount() != 0) {
            return;
        }

        // Only a change to a connected state triggers the reload of caches, map page and lookup.
        if (event != null && !event.isNoneNet()) {
            loadBrowserSuffixes();
            loadMapPage();
            requestNearbyStations();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        if (!ActivityUtil.isContextAlive(getActivity())) {
            return;
        }
        // A RetryEvent reloads caches, the map page and the lookup whether or not stations are
        // already shown.
        loadBrowserSuffixes();
        loadMapPage();
        requestNearbyStations();
    }

    public final void setLocation(String longitudeString, String latitudeString) {
        // Both strings must be non-empty; otherwise the previous coordinates stay in place.
        if (!TextUtils.isEmpty(longitudeString) && !TextUtils.isEmpty(latitudeString)) {
            this.longitude = Utilities.getDouble(longitudeString);
            this.latitude = Utilities.getDouble(latitudeString);
        }
    }

    /**
     * True until the first city is taken. The location callback applies its fix only while this is
     * still true.
     */
    boolean locationPending = true;

    /**
     * Changes the city only when the new value is non-empty and different, and then refreshes the
     * nearby/recommended label. In every case it marks the city ready and tries to send it;
     * sendCityToJs holds it back until the document has loaded.
     */
    public final void setCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            if (!TextUtils.equals(city, this.cityName)) {
                this.cityName = city;
                this.locationPending = false;
                LocationInfoEntity locationInfo = LocationInfoEntity.parseFromJson(SPreferenceCommonHelper.getLastLocationInfo(AppUtil.getAppContext()));
                if (nearStationView != null) {
                    if (locationInfo == null || TextUtils.isEmpty(locationInfo.getCity()) || cityName == null || locationInfo.getCity().indexOf(cityName) < 0) {
                        nearStationView.setText(AppUtil.getAppContext().getResources().getString(R.string.recommand_metro_station));
                    } else {
                        nearStationView.setText(AppUtil.getAppContext().getResources().getString(R.string.nearby_metro_station));
                    }
                }
            }
        }
        cityReady = true;
        sendCityToJs();
    }

    /**
     * Reports a station action to BusStatistics under the given event id. An empty city or station
     * is left out of the params map.
     */
    private static void trackStationEvent(String eventId, String city, String station) {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(station)) {
            params.put("stationName", station);
        }
        BusStatistics.getInstance().onEvent("905000", "7201", "SubwayRoutePage", eventId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsEvent(KeyValue event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getValue()) && TextUtils.isEmpty(event.getKey())) {
            return;
        }


        if ("station".equalsIgnoreCase(event.getKey())) {
            trackStationEvent("StationButton", cityName, event.getValue());
        } else if ("currentStation".equalsIgnoreCase(event.getKey())) {
            String value = decodeParam(event.getValue());
            // A value that fails to decode or parse stops here, and no view changes.
            if (value == null) {
                return;
            }
            MetroCurrentStation currentStation = MetroCurrentStation.parseByJson(value);
            if (currentStation == null) {
                return;
            }
            if (viewsReady) {
                nearStationView.setVisibility(View.GONE);
                stationListView.setVisibility(View.GONE);
                currentStationLayout.setVisibility(View.VISIBLE);
            }
            // Passes false as the last flag, where EventAddMetroMark passes true.
            presenter.searchStations(cityName, currentStation, false);
        } else if ("start".equalsIgnoreCase(event.getKey())) {
            // Start and end events open the search bar with the chosen name, hide the nearby list
            // and post VisibilityEvent(false).
            if (viewsReady) {
                nearStationView.setVisibility(View.GONE);
                stationListView.setVisibility(View.GONE);
                currentStationLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                startView.setText(event.getValue());
            }
            EventBus.getDefault().post(new VisibilityEvent(false));

            trackStationEvent("StartStationSetAction", cityName, event.getValue());
        } else if ("end".equalsIgnoreCase(event.getKey())) {
            if (viewsReady) {
                nearStationView.setVisibility(View.GONE);
                stationListView.setVisibility(View.GONE);
                currentStationLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                endView.setText(event.getValue());
            }
            EventBus.getDefault().post(new VisibilityEvent(false));

            trackStationEvent("EndStationSetAction", cityName, event.getValue());
        } else if ("showDirection".equalsIgnoreCase(event.getKey())) {
            // showDirection opens the search bar and also hides the current-station card.
            if (viewsReady) {
                stationListView.setVisibility(View.GONE);
                currentStationLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
            }
            EventBus.getDefault().post(new VisibilityEvent(false));
        } else if ("search".equalsIgnoreCase(event.getKey())) {
            String value = event.getValue();
            String[] stations = value == null ? new String[0] : value.split(";");
        } else if ("closeDirection".equalsIgnoreCase(event.getKey())) {
            // Closes the search bar and returns to the list. Unlike cancel, it leaves the station
            // boxes and the page untouched.
            if (viewsReady) {
                searchLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                currentStationLayout.setVisibility(View.GONE);
                stationListView.setVisibility(View.VISIBLE);
            }
        } else if ("documentLoaded".equalsIgnoreCase(event.getKey())) {
            // A newly loaded document has no map yet. mapLoaded, mapCity and the last sent station
            // are cleared, so the city and the nearest station are sent again to the new page.
            documentLoaded = true;
            mapLoaded = false;
            lastSentStationName = null;
            mapCity = null;
            sendCityToJs();
        } else if ("mapLoaded".equalsIgnoreCase(event.getKey())) {
            // Records the page's city and copies each line's colour into BusCache under its uid
            // and its uid2. It then repaints the nearby list with those colours and sends the
            // nearest station, if one is known.
            mapLoaded = true;
            String value = decodeParam(event.getValue());
            if (value != null) {
                MetroMapSubwayData mapData = MetroMapSubwayData.parseByJson(value);
                if (mapData != null) {
                    if (TextUtils.isEmpty(mapData.getCity())) {
                        mapCity = null;
                    } else {
                        mapCity = mapData.getCity();
                    }
                    BusCache busCache = BusCache.getInstance();
                    if (mapData != null) {
                        ArrayList<MetroMapSubwayData.Line> lines = mapData.getLines();
                        if (!Utilities.isNullOrEmpty(lines)) {
                            for (int i = 0; i < lines.size(); i++) {
                                MetroMapSubwayData.Line line = lines.get(i);
                                if (line != null && line.getLc() != null) {
                                    if (line.getUid() != null && busCache.cache != null) {
                                        busCache.cache.put(line.getUid(), line.getLc());
                                    }
                                    if (line.getUid2() != null) {
                                        busCache.cache.put(line.getUid2(), line.getLc());
                                    }
                                }
                            }
                        }
                    }
                    if (stationAdapter != null) {
                        stationAdapter.colorMap = BusCache.getInstance().cache;
                        stationAdapter.notifyDataSetChanged();
                    }
                }
            }
            sendNearestStationToJs();
        } else if ("showDirectionDetail".equalsIgnoreCase(event.getKey())) {
            String value = event.getValue();
            if (value != null) {
                try {
                    // The decoded detail JSON is passed to MetroDirectionDetailActivity. Any
                    // exception is only logged.
                    value = decodeParam(value);
                    Intent intent = new Intent(getActivity(), MetroDirectionDetailActivity.class);
                    intent.putExtra(MetroDirectionDetailActivity.detailJsonKey, value);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            trackStationEvent("RoutePlanDetailButton", cityName, event.getValue());
        } else if ("cityMaintaining".equalsIgnoreCase(event.getKey())) {
            String value = event.getValue();
            // A value that is not valid JSON becomes an empty object. optString then returns an
            // empty city, and nothing changes.
            JSONObject valueObj = parseJsonObject(value);
            String city = valueObj.optString("city");
            String message = valueObj.optString("message");
            if (!TextUtils.isEmpty(city)) {
                // Once stored, the maintenance city makes later lookups for it show this message
                // instead of stations.
                maintainingCity = city;
                maintainingMessage = message;
                isJavascriptUrl(maintainingMessage);
            }
        }
    }

    /**
     * Returns an empty JSONObject instead of throwing on bad JSON, so callers can always call
     * optString.
     */
    private static JSONObject parseJsonObject(String value) {
        JSONObject valueObj;
        try {
            valueObj = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
            valueObj = new JSONObject();
        }
        return valueObj;
    }

    /**
     * Decodes with Base64Helper, then URL-decodes as UTF-8. A null input, or an exception in
     * either step, gives null.
     */
    private static String decodeParam(String value) {
        try {
            if (value != null) {
                value = Base64Helper.base64Decode(value);
                if (value != null) {
                    value = URLDecoder.decode(value, "UTF-8");
                }
                Log.d("FragmentWebLoadingBase", value);
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventAddMetroMark(LinkParams event) {
        if (event == null || webView == null) {
            return;
        }

        if (TextUtils.isEmpty(event.keyWord)) {
            return;
        }

        if (selectingStart) {
            isBigFontUrl("javascript:onSetMark('" + escapeJsString(event.keyWord) + "','start')");
            startView.setText(event.keyWord);
            MetroCurrentStation station = new MetroCurrentStation(event.keyWord, event.url, event.message);
            if (viewsReady) {
                nearStationView.setVisibility(View.GONE);
                stationListView.setVisibility(View.GONE);
                currentStationLayout.setVisibility(View.VISIBLE);
            }
            presenter.searchStations(cityName, station, true);
        } else {
            isBigFontUrl("javascript:onSetMark('" + escapeJsString(event.keyWord) + "','end')");
            endView.setText(event.keyWord);
        }
    }

    /**
     * Sends the nearest station with command 1002 only when the map has loaded, a name is known
     * and the name differs from the last one sent.
     */
    private void sendNearestStationToJs() {
        if (mapLoaded) {
            if (TextUtils.isEmpty(nearestStationName)) {
                return;
            }
            if (TextUtils.equals(lastSentStationName, nearestStationName)) {
                return;
            }
            callJsTrip(1002, nearestStationName);
            lastSentStationName = nearestStationName;
        }
    }

    /**
     * Set by setCity or by the location fallback, and never cleared afterwards.
     */
    boolean cityReady = false;

    /**
     * Sends cityName with command 1001 once it is non-empty, the city is ready and the document
     * has loaded. It is skipped when the map already shows a matching city; for example, mapCity
     * "X" with cityName "X City" sends nothing.
     */
    final void sendCityToJs() {
        if (!TextUtils.isEmpty(cityName) && cityReady && documentLoaded) {
            if (mapCity == null || !cityName.startsWith(mapCity)) {
                callJsTrip(1001, cityName);
            }
        }
    }

    /**
     * Only the display density is used: it returns 160dp in pixels, rounded by adding 0.5 and
     * truncating. For example, density 2.0 gives 320.5, which becomes 320.
     */
    public static int dpToPx(Context context) {
        return (int) ((context.getResources().getDisplayMetrics().density * 160.0F) + 0.5f);
    }

    /**
     * Cleared after the first nearby-view report in onNearbyStationsLoaded.
     */
    private boolean showNearbyReport = true;

    /**
     * Returns the panel to the nearby list and resets the shared line searcher and bus line cache.
     * Runs before each reload and when a location arrives.
     */
    public final void loadBrowserSuffixes() {
        if (this.stationListView != null) {
            this.stationListView.setVisibility(View.VISIBLE);
        }
        if (this.currentStationLayout != null) {
            this.currentStationLayout.setVisibility(View.GONE);
        }
        MetroLineSearcher.getInstance().reset();
        BusLineCache.getInstance().reset();
        BusLineCache.getInstance().busLines = null;
    }


    /**
     * Shows the maintenance message, or the generic no-data text when the message is empty.
     */
    private void isJavascriptUrl(String error) {
        if (TextUtils.isEmpty(error)) {
            showError(R.drawable.no_content, AppUtil.getAppContext().getResources().getString(R.string.not_data));
        } else {
            showError(R.drawable.no_content, error);
        }
    }

    @Override
    public void onDestroy() {
        // Resets the same shared line searcher and bus line cache as loadBrowserSuffixes when the
        // fragment is destroyed.
        super.onDestroy();
        MetroLineSearcher.getInstance().reset();
        BusLineCache.getInstance().reset();
        BusLineCache.getInstance().busLines = null;
    }
}
