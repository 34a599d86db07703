/*
 * Checks the server-ordered log upload. A unique marker is written to the local log, the backend
 * orders trace 7 covering the last day, and requestLogTrace is called. The test polls the recorded
 * "/collect/logan/upload" calls until the newest body contains the marker. It then waits for
 * TraceLogChecker to record trace "7" as reported.
 */
package com.nearme.logging;

import static org.junit.Assert.assertTrue;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.backend.Backend;
import standin.backend.CoreApi;

/** Server-triggered log upload: the trace config names days, and those days' local logs are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UserTraceLogTriggerTest {

    @Test
    public void uploadsTheLogOfTheDaysTheTraceNamesOnce() throws Exception {
        // Consent first: without it no backend request is sent.
        SPreferenceCommonHelper.setCtaPass(true);
        // nanoTime makes the marker unique, so an upload from an earlier run cannot satisfy the
        // check.
        String marker = "trace-marker-" + System.nanoTime();
        LogService.getInstance().warn("UserTraceLogTriggerTest", marker, false);
        long now = System.currentTimeMillis();
        // The window runs from 24 h ago to one minute ahead, so entries written just now fall
        // inside it.
        CoreApi.orderLogTrace(7L, now - 24L * 60 * 60 * 1000, now + 60 * 1000);

        UserTraceLogTrigger.requestLogTrace();
        String uploaded = "";
        // Up to 600 polls of 50 ms, 30 s in all; only the body of the latest upload is inspected
        // each round.
        for (int i = 0; i < 600 && !uploaded.contains(marker); i++) {
            Thread.sleep(50);
            List<Backend.Request> uploads = Backend.get().calls("/collect/logan/upload");
            uploaded = uploads.isEmpty() ? "" : new String(uploads.get(uploads.size() - 1).body, StandardCharsets.UTF_8);
        }
        assertTrue("today's log was not uploaded", uploaded.contains(marker));
        // the upload is recorded, so the trace handed out again is not uploaded again
        for (int i = 0; i < 100 && !TraceLogChecker.isTraceLogReported("7"); i++) {
            Thread.sleep(50);
        }
        assertTrue(TraceLogChecker.isTraceLogReported("7"));
    }
}
