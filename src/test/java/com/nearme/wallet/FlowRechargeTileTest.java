/*
 * Starts the quick-settings tile service, adds and clicks the tile, and reads the started activity
 * from the application's shadow. It expects a VIEW intent on the /main/web path whose url
 * parameter lies under the recharge host's recharge-center path.
 */
package com.nearme.wallet;

import android.content.Intent;
import android.net.Uri;

import com.nearme.common.WalletHostsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quick-settings tile opens the flow-recharge page in the wallet's web page. */
@RunWith(RobolectricTestRunner.class)
public class FlowRechargeTileTest {

    @Test
    public void tappingTheTileOpensTheRechargePage() {
        FlowRechargeTileService tile = Robolectric.setupService(FlowRechargeTileService.class);
        tile.onTileAdded();
        tile.onClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Uri link = opened.getData();
        assertEquals("/main/web", link.getPath());
        // getQueryParameter decodes the parameter, so the prefix is compared against the plain
        // address.
        assertTrue(link.getQueryParameter("url").startsWith(WalletHostsConstant.getRechargeHost() + "recharge-center/recharge/"));
    }
}
