package com.nearme.wallet.statistic;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrovik.stat.collect.DefaultCollectUrl;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.network.gateway.GatewayState;
import com.nearme.network.httpdns.HttpDns;
import com.nearme.wallet.main.WalletIndexActivity;
import com.nearme.wallet.pref.WalletPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.backend.Backend;
import standin.backend.CoreApi;
import standin.backend.ShellApi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home's statistics reach the statistics server: the click on the second tab (with the server's tab id, on
 * the home page 7001), and the exposure of the user center page (6000) when it is shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStatisticsTest {

    @Test
    public void theTabClickAndTheUserCentersExposureAreReported() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        Application app = RuntimeEnvironment.getApplication();
        serveStatistics();
        int before = CoreApi.STAT_EVENTS.size();

        ARouter.getInstance().build("/main/index").navigation(app);
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            pause();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        WalletIndexActivity home = Robolectric.buildActivity(WalletIndexActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && (Backend.get().calls("/api/home/v1/tab").isEmpty()
                || home.bottomTabLayout.tabViews.size() != ShellApi.TABS.size()); i++) {
            pause();
        }
        tap(home, 1);

        Map<String, String> click = received(before, e -> "901000".equals(e.get("category"))
                && e.get("detail").contains("\"eventid\":\"7201\"") && e.get("detail").contains("\"biz_id\":\"tab_mine\""));
        assertTrue(click.get("detail"), click.get("detail").contains("\"pageId\":\"7001\""));
        // back to the wallet tab and again to "mine": the user center shows again, and says so
        tap(home, 0);
        pause();
        tap(home, 1);
        received(before, e -> "901000".equals(e.get("category"))
                && e.get("detail").contains("\"eventid\":\"7002\"") && e.get("detail").contains("\"pageId\":\"6000\""));
    }

    /** The statistics server at the collect URLs the app computes, once the app's HTTP-DNS knows its host. */
    private static void serveStatistics() throws Exception {
        DefaultCollectUrl urls = new DefaultCollectUrl();
        CoreApi.serveStatCollect(Backend.get(), urls.getCollectUrl(), urls.getCollectBackupUrl());
        String host = Uri.parse(urls.getCollectUrl()).getHost();
        for (int i = 0; i < 300 && HttpDns.getInstance().lookup(host).isEmpty(); i++) {
            if (i % 20 == 0) {
                GatewayState.notifyHttpDns(1, false, false);
            }
            Thread.sleep(50);
        }
    }

    private static Map<String, String> received(int from, Predicate<Map<String, String>> wanted) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            List<Map<String, String>> events = new ArrayList<>(CoreApi.STAT_EVENTS); // the server keeps receiving
            for (Map<String, String> event : events.subList(from, events.size())) {
                if (event.get("detail") != null && wanted.test(event)) {
                    return event;
                }
            }
            pause();
        }
        throw new AssertionError("not received; the server has " + CoreApi.STAT_EVENTS.subList(from, CoreApi.STAT_EVENTS.size()));
    }

    /** Wall-clock time of the last tap, on the clock the tabs' DebouncedClickListener reads (Calendar). */
    private static long lastTap;

    /**
     * Taps a tab once the bar takes taps (a second after the home checks for a popup it takes none), and no sooner
     * than a person would: each tab drops a tap within 500 ms (wall clock) of its last one.
     */
    private static void tap(WalletIndexActivity home, int tab) throws InterruptedException {
        for (int i = 0; i < 100 && home.bottomTabLayout.clickDisabled; i++) {
            pause();
        }
        while (Calendar.getInstance().getTimeInMillis() - lastTap < 700) {
            pause();
        }
        home.bottomTabLayout.tabViews.get(tab).performClick();
        lastTap = Calendar.getInstance().getTimeInMillis();
    }

    private static void pause() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }
}
