package com.nearme.tam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Trusted-app download: TamManager asks the backend for the latest TA version and downloads it for the caller. */
@RunWith(RobolectricTestRunner.class)
public class TamManagerTest {

    @Test
    public void downloadsTheLatestTaThenReportsItAsLatest() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        String[] result = start();
        assertEquals("ok", result[0]);
        assertEquals("TA wallet_ta v1.0", new String(Files.readAllBytes(new File(result[1]).toPath()), StandardCharsets.UTF_8));

        // The stored version is now the server's latest: the same file is handed back without a new download.
        String[] again = start();
        assertEquals("ok", again[0]);
        assertEquals(result[1], again[1]);
    }

    /** The transactions hold their listeners weakly: the caller keeps the manager, as TamService's callback does. */
    private TamManager manager;

    private String[] start() throws InterruptedException {
        String[] result = new String[2];
        manager = new TamManager();
        manager.start("1001", "com.example.caller", "wallet_ta", "sig", new TamDownloadCallback() {
            @Override
            public void onSuccess(String path) {
                result[0] = "ok";
                result[1] = path;
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = code + " " + msg;
            }
        });
        for (int i = 0; i < 600 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("no answer", result[0] != null);
        return result;
    }
}
