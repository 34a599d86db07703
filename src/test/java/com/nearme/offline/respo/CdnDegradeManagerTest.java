/*
 * Checks that once the backend marks a CDN host as degraded, cdnToSource rewrites a URL under that
 * host to the same path under the origin. For URLs under other hosts it returns an empty string.
 * getCdnDegradeList only starts the fetch, and the list arrives asynchronously, so the test polls.
 */
package com.nearme.offline.respo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.CoreApi;

/** CDN degrade: the backend's list of CDNs out of service maps their page URLs back to the origin. */
@RunWith(RobolectricTestRunner.class)
public class CdnDegradeManagerTest {

    @Test
    public void degradedCdnUrlsMapBackToTheOrigin() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        CoreApi.degradeCdn("pages", "https://appconf.download.example/", "https://h5.wallet.example/");
        String page = "https://appconf.download.example/card/index.html";

        CdnDegradeManager.getInstance().getCdnDegradeList();
        String source = "";
        // An empty answer means the list has not arrived yet; up to 600 rounds of 50 ms, draining
        // the main looper each time.
        for (int i = 0; i < 600 && source.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            source = CdnDegradeManager.getInstance().cdnToSource(page);
        }
        assertEquals("https://h5.wallet.example/card/index.html", source);
        assertEquals("", CdnDegradeManager.getInstance().cdnToSource("https://img.wallet.example/a.png"));
    }
}
