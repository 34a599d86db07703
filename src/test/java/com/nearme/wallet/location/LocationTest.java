package com.nearme.wallet.location;

import android.Manifest;
import android.os.Looper;

import com.nearme.wallet.autoswitch.AiSwitchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Services get the city of each new fix, and that of a fix made within the hour; without the location permission they are told there is none. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void eachNewFixGivesItsCityAndTheLastIsReusedWithinTheHour() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("深圳市", locate(22.54, 114.06, false).getCity());
        LocationInfoEntity hangzhou = locate(30.27, 120.16, false);
        assertEquals("浙江省", hangzhou.getProvice());
        assertEquals("杭州市", hangzhou.getCity());
        // back in Shenzhen within the hour: a service asking for a recent location is given the last fix
        assertEquals("杭州市", locate(22.54, 114.06, true).getCity());
    }

    /** The phone has a fix at the place and a service asks for its location (the SDK takes one request per 200 ms). */
    private static LocationInfoEntity locate(double latitude, double longitude, boolean recent) throws InterruptedException {
        Thread.sleep(200);
        AiSwitchTest.locate(latitude, longitude);
        AtomicReference<LocationInfoEntity> found = new AtomicReference<>();
        LocationHelper helper = new LocationHelper();
        helper.callback = (location, permissionGranted) -> found.set(location);
        if (recent) {
            helper.requestLocationWithCache(RuntimeEnvironment.getApplication());
        } else {
            helper.forceLocate(RuntimeEnvironment.getApplication());
        }
        for (int i = 0; i < 100 && found.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(found.get());
        return found.get();
    }

    /** A service that asks the same helper again, after its first fix, gets the new fix rather than a timeout. */
    @Test
    public void theSameHelperLocatesAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AtomicInteger answers = new AtomicInteger();
        AtomicReference<LocationInfoEntity> found = new AtomicReference<>();
        LocationHelper helper = new LocationHelper();
        helper.callback = (location, permissionGranted) -> {
            found.set(location);
            answers.incrementAndGet();
        };
        double[][] places = {{22.54, 114.06}, {30.27, 120.16}};
        for (int round = 1; round <= 2; round++) {
            Thread.sleep(200);
            AiSwitchTest.locate(places[round - 1][0], places[round - 1][1]);
            helper.forceLocate(RuntimeEnvironment.getApplication());
            for (int i = 0; i < 100 && answers.get() < round; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        assertNotNull(found.get());
        assertEquals("杭州市", found.get().getCity());
    }

    @Test
    public void withoutThePermissionThereIsNoLocation() throws Exception {
        AtomicReference<Boolean> granted = new AtomicReference<>();
        AtomicReference<LocationInfoEntity> found = new AtomicReference<>();
        LocationHelper helper = new LocationHelper();
        helper.callback = (location, permissionGranted) -> {
            found.set(location);
            granted.set(permissionGranted);
        };
        Thread.sleep(200); // a request within 200 ms of the last is answered with the last fix
        helper.forceLocate(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && granted.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(granted.get());
        assertNull(found.get());
    }
}
