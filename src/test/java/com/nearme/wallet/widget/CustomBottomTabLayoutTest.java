package com.nearme.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.nearme.customcompenents.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomBottomTabLayoutTest {

    /** The home screen's bottom tab bar as WalletMainManager builds it from the bundled tab animations. */
    @Test
    public void homeTabBarSwitchesTabs() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CustomBottomTabLayout bar = new CustomBottomTabLayout(home);
        home.setContentView(bar);
        bar.setTabs(new String[]{"tab_index.json", "tab_wealth.json", "tab_mine.json"},
                new String[]{"Wallet", "Wealth", "Mine"}, 0);
        List<Integer> selected = new ArrayList<>();
        bar.setOnTabSelectedListener(selected::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, bar.getChildCount());
        assertEquals("Mine", ((TextView) bar.tabViews.get(2).findViewById(R.id.tab_content_tv)).getText().toString());
        assertTrue(bar.tabViews.get(0).selected);

        bar.tabViews.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), selected);
        assertEquals(2, bar.selectedTab);
        assertTrue(bar.tabViews.get(2).selected);
        assertFalse(bar.tabViews.get(0).selected);
    }
}
