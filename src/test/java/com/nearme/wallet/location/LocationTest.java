package com.nearme.wallet.location;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Services get the city of a fix made within the hour; without the location permission they are told there is none. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void aFixFromTheLastHourIsReused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationInfoEntity fix = new LocationInfoEntity();
        fix.setProvice("广东省");
        fix.setCity("深圳市");
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        LocationHelper.saveLocation(app, fix);

        AtomicReference<LocationInfoEntity> found = new AtomicReference<>();
        LocationHelper helper = new LocationHelper();
        helper.callback = (location, permissionGranted) -> found.set(location);
        helper.requestLocationWithCache(app);
        assertNotNull(found.get());
        assertEquals("深圳市", found.get().getCity());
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
        helper.forceLocate(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && granted.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(granted.get());
        assertNull(found.get());
    }
}
