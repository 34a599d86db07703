package com.jalrovik.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.jalrovik.stat.collect.DefaultCollectUrl;
import com.nearme.ComponentManager;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.network.gateway.GatewayState;
import com.nearme.network.httpdns.HttpDns;
import com.nearme.stat.StatCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.backend.CoreApi;

/** Event statistics: a reported event is posted to the collect URL as a protostuff StatEvent; batches go as stat files. */
@RunWith(RobolectricTestRunner.class)
public class StatUploaderTest {

    @Test
    public void reportedEventReachesTheCollectServer() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        // the stand-in serves the collect URL the app computes from its start
        String collectUrl = new DefaultCollectUrl().getCollectUrl();
        String host = Uri.parse(collectUrl).getHost();
        for (int i = 0; i < 300 && HttpDns.getInstance().lookup(host).isEmpty(); i++) {
            if (i % 20 == 0) {
                // The gateway's "refresh" command: the app drops its HTTP-DNS routes and asks again
                // (again later, in case a query already under way answered before the host was served).
                GatewayState.notifyHttpDns(1, false, false);
            }
            Thread.sleep(50);
        }

        String eventId = "event-" + System.nanoTime();
        Map<String, String> params = new HashMap<>();
        params.put("card", "bus");
        StatCallback stat = (StatCallback) ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("cdostat");
        StatCache<?> channel = ((StatDispatcher) stat).getChannel(StatPaths.normalChannel);
        int sent = channel.successCount.get();
        stat.onStat("wallet_test", eventId, params);

        Map<String, String> received = null;
        for (int i = 0; i < 600 && received == null; i++) {
            Thread.sleep(50);
            for (Map<String, String> event : CoreApi.STAT_EVENTS) {
                if (String.valueOf(event.get("detail")).contains(eventId)) {
                    received = event;
                }
            }
        }
        assertTrue("event not received", received != null);
        assertEquals("wallet_test", received.get("category"));
        assertTrue(received.get("detail").contains("\"card\":\"bus\""));

        // The sent event's answer asks the channel to flush its queue to the file and upload it; let that
        // pass first, so it doesn't upload half of the batch below.
        for (int i = 0; i < 600 && channel.successCount.get() == sent; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        CountDownLatch flushed = new CountDownLatch(1);
        channel.handler.post(flushed::countDown);
        assertTrue(flushed.await(10, TimeUnit.SECONDS));

        // Events recorded without an immediate send are written to the stat file, which goes to the
        // backup URL once it has grown past its limit.
        StatDispatcher dispatcher = (StatDispatcher) stat;
        // The dispatcher outlives a test here: its channel keeps the stat folder of the first test of this JVM,
        // which Robolectric has removed since; a device keeps it.
        new File(dispatcher.getChannel(StatPaths.normalChannel).filePath).getParentFile().mkdirs();
        params.put("note", new String(new char[1000]).replace('\0', 'x'));
        for (int i = 0; i < 30; i++) {
            dispatcher.reportEvent("wallet_test", eventId + "-batch-" + i, params, false);
        }
        String file = "";
        for (int i = 0; i < 600 && !file.contains(eventId + "-batch-29"); i++) {
            Thread.sleep(50);
            file = String.join("\n", CoreApi.STAT_FILES);
        }
        assertTrue("stat file not received", file.contains(eventId + "-batch-0") && file.contains(eventId + "-batch-29"));
    }
}
