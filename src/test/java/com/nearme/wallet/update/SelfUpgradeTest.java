package com.nearme.wallet.update;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nearme.wallet.event.PositionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.backend.SdksApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest {
    private final List<Integer> positions = new ArrayList<>();

    @Subscribe
    public void onPosition(PositionEvent event) {
        positions.add(event.position);
    }

    private static Backend.Request last(List<Backend.Request> calls) {
        return calls.get(calls.size() - 1);
    }

    /** Runs a manual check (command 13) as the settings screen starts it; the service it leaves is returned. */
    private UpgradeMonitorService manualCheck(Application app) throws Exception {
        UpgradeMonitorService service = Robolectric.buildService(UpgradeMonitorService.class).create().get();
        service.onHandleIntent(new Intent(app, UpgradeMonitorService.class).putExtra("extra.cmd", 13)
                .putExtra("extra.file", new File(app.getFilesDir(), "upgrade").getPath()));
        for (int i = 0; i < 100 && positions.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return service;
    }

    @Test
    public void manualCheckWithoutANewerReleaseSaysSoAndOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        SdksApi.publishRelease(installed, "same", "", new byte[]{1});
        EventBus.getDefault().register(this);
        try {
            manualCheck(app);
            assertEquals(1, (int) positions.get(0));
            assertEquals(null, shadowOf(app).getNextStartedService());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void manualCheckFindsTheNewReleaseAndOpensTheUpgradeDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        SdksApi.publishRelease(installed + 1, "9.9.9", "Faster card top-up", new byte[]{0x50, 0x4b, 3, 4, 20});
        EventBus.getDefault().register(this);
        try {
            UpgradeMonitorService service = manualCheck(app);
            assertEquals(0, (int) positions.get(0));
            assertEquals(String.valueOf(installed), last(Backend.get().calls("/upgrade/v3/inner")).query.get("versionCode"));
            Intent ui = shadowOf(app).getNextStartedService();
            assertEquals(10, ui.getIntExtra("extra.cmd", -1));
            assertTrue(service.upgradeManager.upgradeInfo.apkUrl.endsWith("/upgrade/apk"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
