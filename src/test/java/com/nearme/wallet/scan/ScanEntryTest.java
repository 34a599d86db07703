package com.nearme.wallet.scan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nearme.wallet.scan.zxingscanner.app.CaptureActivity;
import com.nearme.webview.jsbridge.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanEntryTest {

    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        return intent;
    }

    @Test
    public void pageScanOpensTheScannerAndGetsTheDecodedCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PageBridge page = PageBridge.open("https://h5.wallet.example/pay/scan.html");
        AtomicReference<String> answer = page.send("JSCommondMethod", "getScanBarCode", new JSONObject());

        Intent entry = nextStarted(app);
        assertEquals(ScanEntranceAty.class.getName(), entry.getComponent().getClassName());
        ScanEntranceAty entrance = Robolectric.buildActivity(ScanEntranceAty.class, entry).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scanner = shadowOf(entrance).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        assertTrue(entrance.isFinishing());

        // The decode thread reads camera frames; there is no camera here, so its result is handed on as it would.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        capture.onDecodeSuccess("6901234567892");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(answer.get());
        assertEquals("6901234567892", new JSONObject(answer.get()).getJSONObject("data").getString("barCode"));
        assertTrue(capture.isFinishing());
    }
}
