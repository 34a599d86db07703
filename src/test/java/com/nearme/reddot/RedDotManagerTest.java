package com.nearme.reddot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.LauncherBadgeManager;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.wallet.R;
import com.nearme.wallet.TestActivity;
import com.nearme.wallet.main.adapter.IndexRecycleAdapter;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.widget.RedDotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.backend.Backend;
import standin.backend.CoreApi;

/** Red dots: the tree and badges come from the backend, numbers add up on the launcher badge, a click erases a dot. */
@RunWith(RobolectricTestRunner.class)
public class RedDotManagerTest {

    @Test
    public void fetchedNumberDotsAddUpOnTheLauncherBadge() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        CoreApi.showRedDot("root", "tab_mine", "badge-mine", 2, 3);
        CoreApi.showRedDot("root", "tab_card", "badge-card", 2, 2);

        RedDotManager.getInstance().update();
        assertEquals("5", awaitLauncherCount("5"));

        // A click erases a click-rule dot; it stays erased when the tree is fetched again.
        RedDotManager.getInstance().postMessage(new RedDotMessage("tab_mine"));
        assertEquals("2", awaitLauncherCount("2"));
        int fetches = Backend.get().calls("/api/badge/v1/list").size();
        RedDotManager.getInstance().update();
        for (int i = 0; i < 600 && Backend.get().calls("/api/badge/v1/list").size() == fetches; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        assertEquals("2", awaitLauncherCount("2"));
    }

    /** A home grid row rebound to another service shows that service's dot, not the one of the service it showed before. */
    @Test
    public void aReboundGridRowTakesNoDotOfItsFormerService() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        Activity page = Robolectric.buildActivity(TestActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(page);
        grid.setLayoutManager(new GridLayoutManager(page, 5));
        IndexRecycleAdapter adapter = new IndexRecycleAdapter(page, "GRIDVIEW");
        grid.setAdapter(adapter);
        page.setContentView(grid);
        adapter.updateItems(Arrays.asList(service("grid-scan"), service("grid-bus")));
        shadowOf(Looper.getMainLooper()).idle();
        // the scan service leaves the grid: the first row now shows the bus service, the second the card service
        adapter.updateItems(Arrays.asList(service("grid-bus"), service("grid-card")));
        shadowOf(Looper.getMainLooper()).idle();

        CoreApi.showRedDot("root", "grid-scan", "badge-grid-scan", 2, 3);
        CoreApi.showRedDot("root", "grid-card", "badge-grid-card", 2, 2);
        try {
            RedDotManager.getInstance().update();
            TextView cardDot = ((RedDotView) grid.getChildAt(1).findViewById(R.id.service_red_dot)).getTextView();
            for (int i = 0; i < 600 && !"2".equals(cardDot.getText().toString()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("2", cardDot.getText().toString());
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            TextView busDot = ((RedDotView) grid.getChildAt(0).findViewById(R.id.service_red_dot)).getTextView();
            assertNotEquals("3", busDot.getText().toString());
        } finally {
            // the operator takes both dots down again (a number dot of 0 counts nothing): other tests' badge counts stay their own
            CoreApi.showRedDot("root", "grid-scan", "badge-grid-scan", 2, 0);
            CoreApi.showRedDot("root", "grid-card", "badge-grid-card", 2, 0);
        }
    }

    private static BusinessEntryRspVo service(String bizId) {
        BusinessEntryRspVo vo = new BusinessEntryRspVo();
        vo.setBizId(bizId);
        vo.setShowName(bizId);
        return vo;
    }

    private static String awaitLauncherCount(String expected) throws InterruptedException {
        String count = null;
        for (int i = 0; i < 600 && !expected.equals(count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            count = SPreferenceCommonHelper.getString(LauncherBadgeManager.LAUNCH_WITH_BADGE, null);
        }
        return count;
    }
}
