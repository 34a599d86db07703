package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.model.TripCity;
import com.nearme.wallet.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Trip planner: the trip screen's city picker lists the cities and switches the trip screen to the one picked. */
@RunWith(RobolectricTestRunner.class)
public class NfcTripTest {

    @Test
    public void picksACityForTheTripScreen() {
        BusTestSupport.phoneReady();
        Navigator.navigate(AppUtil.getAppContext(), "/nfc/trip");
        NfcTripActivity trip = BusTestSupport.startNext(NfcTripActivity.class);

        trip.findViewById(R.id.tvCurrentCity).performClick();
        Intent pick = shadowOf(trip).getNextStartedActivityForResult().intent;
        TripCityListActivity cities = Robolectric.buildActivity(TripCityListActivity.class, pick).setup().get();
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
}
