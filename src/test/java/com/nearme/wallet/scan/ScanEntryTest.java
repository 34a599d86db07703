package com.nearme.wallet.scan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.wallet.scan.zxingscanner.ScanCodeEvent;
import com.nearme.wallet.scan.zxingscanner.app.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanEntryTest {
    private final List<String> codes = new ArrayList<>();

    @Subscribe
    public void onScanned(ScanCodeEvent event) {
        codes.add(event.scanCodeUrl);
    }

    @Test
    public void scanEntryOpensTheScannerWhoseDecodedCodeIsPosted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Postcard postcard = ARouter.getInstance().build("/scan/proxy");
        LogisticsCenter.completion(postcard);
        Intent entry = new Intent(app, postcard.getDestination()).putExtra("operate", "scan").putExtra("state", "2");
        ScanEntranceAty entrance = (ScanEntranceAty) Robolectric.buildActivity(ScanEntranceAty.class, entry).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scanner = shadowOf(entrance).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        assertTrue(entrance.isFinishing());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        EventBus.getDefault().register(this);
        try {
            capture.onDecodeSuccess("6901234567892");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, codes.size());
            assertEquals("6901234567892", codes.get(0));
            assertTrue(capture.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
