package com.nearme.wallet.bus.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.event.KeyValue;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.adapter.MetroStationAdapter;
import com.nearme.wallet.bus.adapter.TripSearchResultAdapter;
import com.nearme.wallet.bus.fragment.MetroTripFragment;
import com.nearme.wallet.bus.model.BusStationItem;
import com.nearme.wallet.bus.model.BusStationSearcher;
import com.nearme.wallet.bus.model.TripCity;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.testing.OnScreen;
import com.nearme.wallet.utils.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import standin.map.MapPlaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trip planner: the trip screen's city picker lists the cities and switches the trip screen to the one picked; in a
 * city with a metro, the metro tab lists the stations near the phone, and a trip's start and end are set from typed
 * station names (a name the map does not know gives the search page's "no result"); the start station's lines show
 * their directions and first and last trains; the route the map plans opens its detail. Each page's views lie within a
 * 360x640dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NfcTripTest {
    private ActivityController<NfcTripActivity> screen;
    private NfcTripActivity trip;

    /** The trip screen ends with its test: left open, it stays on the EventBus and its tabs answer later tests' events. */
    @After
    public void closeTheTripScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheNearbyBusStopsWithTheirLines() {
        BusTestSupport.phoneReady();
        // Two bus stops near the phone's fix in Xi'an (places whose category tag the map leaves empty, the only ones
        // the bus tab takes), with their lines' timetables.
        MapPlaces.clear();
        MapPlaces.add("西安市", "钟楼公交车站", "", "6路;K611路", 34.2612, 108.9476);
        MapPlaces.add("西安市", "鼓楼公交车站", "", "6路;K618路", 34.2622, 108.9466);
        MapPlaces.timetable(MapPlaces.add("西安市", "6路", "公交线路", "钟楼-火车站", 34.2600, 108.9400), "火车站", "06:00", "22:30");
        MapPlaces.timetable(MapPlaces.add("西安市", "K611路", "公交线路", "钟楼-机场", 34.2600, 108.9400), "机场", "06:00", "22:30");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.shadows.ShadowLocationManager gps = shadowOf(app.getSystemService(android.location.LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.2620);
        fix.setLongitude(108.9480);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);

        Navigator.navigate(AppUtil.getAppContext(), "/nfc/trip");
        trip = openTrip();
        gps.simulateLocation(fix);
        android.view.View bus = ((com.nearme.wallet.bus.fragment.BusTripFragment) ReflectionHelpers.getField(trip, "busFragment")).getView();
        // the second stop's row, below the first one's lines, lies within the screen
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(trip).contains("鼓楼公交车站"), 20);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        bus.findViewsWithText(found, "鼓楼公交车站", android.view.View.FIND_VIEWS_WITH_TEXT);
        OnScreen.assertWithinScreen(found.get(0));
    }

    @Test
    public void picksACityForTheTripScreen() {
        BusTestSupport.phoneReady();
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/trip");
        trip = openTrip();

        trip.findViewById(R.id.tvCurrentCity).performClick();
        Intent pick = shadowOf(trip).getNextStartedActivityForResult().intent;
        TripCityListActivity cities = Robolectric.buildActivity(TripCityListActivity.class, pick).setup().get();
        OnScreen.assertWithinScreen(cities.findViewById(R.id.cp_city_recyclerview));
        TripCity tripCity = ReflectionHelpers.getField(cities, "mTripCity");
        List<TripCity.AllCityEntity> all = tripCity.getAllCity();
        TripCity.AllCityEntity xian = null;
        for (TripCity.AllCityEntity c : all) {
            if ("西安".equals(c.getTripCityBean().getCityName())) {
                xian = c;
            }
        }
        cities.onCityClick(xian);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());

        shadowOf(trip).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("西安", ((TextView) trip.findViewById(R.id.tvCurrentCity)).getText().toString());
    }

    @Test
    public void plansAMetroTripBetweenTwoTypedStations() {
        BusTestSupport.phoneReady();
        // The map's places in Xi'an: two metro stations 4 km apart with their lines, and a bus stop.
        MapPlaces.clear();
        MapPlaces.add("西安市", "钟楼", "地铁站", "地铁2号线;地铁6号线", 34.2610, 108.9470);
        MapPlaces.add("西安市", "钟楼", "公交车站", "6路;K611路", 34.2612, 108.9476);
        MapPlaces.add("西安市", "小寨", "地铁站", "地铁2号线;地铁3号线", 34.2230, 108.9470);
        MapPlaces.timetable(MapPlaces.add("西安市", "地铁2号线", "地铁线路", "北客站-韦曲南", 34.3800, 108.9400), "韦曲南", "06:00", "23:30");
        MapPlaces.timetable(MapPlaces.add("西安市", "地铁2号线", "地铁线路", "韦曲南-北客站", 34.1500, 108.9400), "北客站", "06:10", "23:20");
        MapPlaces.timetable(MapPlaces.add("西安市", "地铁6号线", "地铁线路", "西安国际医学中心-纺织城", 34.2600, 108.8000), "纺织城", "06:30", "22:40");
        // The phone was last located near the Bell Tower (no fix now).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationInfoEntity last = new LocationInfoEntity();
        last.setProvice("陕西省");
        last.setCity("西安市");
        last.setLatitude(34.2620);
        last.setLongitude(108.9480);
        SPreferenceCommonHelper.setLastLocationInfo(app, Utilities.toJson(last));

        Navigator.navigate(AppUtil.getAppContext(), "/nfc/trip");
        trip = openTrip();
        NfcTestSupport.waitFor(() -> trip.supportMetro, 15);
        assertEquals("西安市", ((TextView) trip.findViewById(R.id.tvCurrentCity)).getText().toString());
        OnScreen.assertWithinScreen(trip.findViewById(R.id.viewpager_header));
        MetroTripFragment metro = ReflectionHelpers.getField(trip, "metroFragment");
        MetroStationAdapter nearby = ReflectionHelpers.getField(metro, "stationAdapter");
        NfcTestSupport.waitFor(() -> nearby.stations.size() == 1, 15);
        assertEquals("钟楼", nearby.stations.get(0).name);

        // From: a name the map does not know first, then the Bell Tower's metro station.
        TripSearchActivity from = search(metro, R.id.tv_start);
        type(from, "鼓楼");
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(from).contains(from.getString(R.string.not_search_result)), 10);
        OnScreen.assertWithinScreen(from.findViewById(R.id.rv_result));
        pick(from, "钟楼");
        assertEquals("钟楼", ((TextView) metro.getView().findViewById(R.id.tv_start)).getText().toString());
        OnScreen.assertWithinScreen(metro.getView().findViewById(R.id.tv_start));
        TextView station = metro.getView().findViewById(R.id.tv_station_name);
        RecyclerView lines = metro.getView().findViewById(R.id.rv_station);
        NfcTestSupport.waitFor(() -> "钟楼".contentEquals(station.getText())
                && lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2, 15);
        // the station's lines with their directions and first and last trains
        NfcTestSupport.waitFor(() -> {
            lines.measure(0, 0);
            lines.layout(0, 0, 1000, 2000);
            return NfcTestSupport.texts(trip).contains("06:00 - 23:30");
        }, 15);
        assertTrue(NfcTestSupport.texts(trip).contains(trip.getString(R.string.direction_to_, "韦曲南")));

        // To: Xiaozhai; the map page is told both ends.
        TripSearchActivity to = search(metro, R.id.tv_end);
        pick(to, "小寨");
        assertEquals("小寨", ((TextView) metro.getView().findViewById(R.id.tv_end)).getText().toString());
        WebView map = ReflectionHelpers.getField(metro, "webView");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onSetMark('小寨','end')", shadowOf(map).getLastEvaluatedJavascript());

        // The map page plans the route and shows its detail (Base64 of the URL-encoded route, stations at their Mercator
        // positions): the lines and the arrival reminder's button.
        String route = "{\"ttime\":\"12分钟\",\"tstations\":\"3站\",\"lines\":[{\"lnName\":\"地铁2号线\","
                + "\"lc\":\"#FF0000\",\"ssName\":\"钟楼\",\"esName\":\"小寨\",\"msNames\":[\"永宁门\",\"南稍门\"]}],"
                + "\"stations\":[{\"name\":\"钟楼\",\"px\":12127261.0,\"py\":4061239.0},{\"name\":\"小寨\",\"px\":12127580.0,\"py\":4056800.0}]}";
        EventBus.getDefault().post(new KeyValue("showDirectionDetail",
                android.util.Base64.encodeToString(URLEncoder.encode(route).getBytes(), android.util.Base64.NO_WRAP)));
        MetroDirectionDetailActivity detail = BusTestSupport.startNext(MetroDirectionDetailActivity.class);
        TextView boardAt = detail.findViewById(R.id.by_station);
        NfcTestSupport.waitFor(() -> detail.getString(R.string.bus_trip_go_on_station, "钟楼").contentEquals(boardAt.getText()), 10);
        OnScreen.assertWithinScreen(boardAt);
        OnScreen.assertWithinScreen(detail.findViewById(R.id.button));
        detail.finish();
    }

    @Test
    public void aStopAlreadyListedDoesNotEndTheNearbyPage() {
        BusStationSearcher searcher = new BusStationSearcher();
        searcher.pageIndex = 1;
        searcher.results = new ArrayList<>();
        searcher.results.add(new BusStationItem());
        searcher.results.get(0).uid = "listed";
        com.baidu.mapapi.search.core.PoiInfo again = new com.baidu.mapapi.search.core.PoiInfo();
        again.uid = "listed";
        com.baidu.mapapi.search.core.PoiInfo next = new com.baidu.mapapi.search.core.PoiInfo();
        next.uid = "next";
        next.address = "6路";
        searcher.loadPage(Arrays.asList(again, next), null);
        assertEquals("next", searcher.results.get(1).uid);
    }

    @Test
    public void theStationSearchAnswersEachTypedName() {
        BusTestSupport.phoneReady();
        MapPlaces.clear();
        MapPlaces.add("西安市", "钟楼", "地铁站", "地铁2号线", 34.2610, 108.9470);
        MapPlaces.add("西安市", "小寨", "地铁站", "地铁2号线", 34.2230, 108.9470);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TripSearchActivity.class)
                .putExtra(TripSearchActivity.KEY_CURRENT_CITY, "西安市");
        ActivityController<TripSearchActivity> page = Robolectric.buildActivity(TripSearchActivity.class, intent).setup();
        TripSearchResultAdapter results = (TripSearchResultAdapter) ((RecyclerView) page.get().findViewById(R.id.rv_result)).getAdapter();
        type(page.get(), "钟楼");
        NfcTestSupport.waitFor(() -> !results.results.isEmpty(), 10);
        type(page.get(), "小寨");
        NfcTestSupport.waitFor(() -> "小寨".equals(results.results.get(0).stationName), 10);
        page.pause().stop().destroy();
    }

    /** The trip screen the app asked for. */
    private NfcTripActivity openTrip() {
        Intent next = BusTestSupport.nextStarted();
        assertEquals(NfcTripActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(NfcTripActivity.class, next).setup();
        return screen.get();
    }

    /** The metro tab's start or end field opens the station search of the tab's city. */
    private static TripSearchActivity search(MetroTripFragment metro, int field) {
        metro.getView().findViewById(field).performClick();
        return BusTestSupport.startNext(TripSearchActivity.class);
    }

    private static void type(TripSearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.cp_search_box)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    /** Types the station's name and picks its metro station from the results. */
    private static void pick(TripSearchActivity search, String name) {
        type(search, name);
        TripSearchResultAdapter results = (TripSearchResultAdapter) ((RecyclerView) search.findViewById(R.id.rv_result)).getAdapter();
        NfcTestSupport.waitFor(() -> !results.results.isEmpty(), 10);
        RecyclerView list = search.findViewById(R.id.rv_result);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < results.results.size(); i++) {
            if (results.results.get(i).isMetro) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(search.isFinishing());
    }
}
