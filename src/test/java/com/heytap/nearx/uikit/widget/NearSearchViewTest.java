/*
 * Opens the country area-code picker under Robolectric and drives its search bar. Tapping the hint
 * expands it to state 1, and typed letters filter the country list to names containing the query.
 * A query that no name matches empties the list and shows its empty view, and cancel collapses the
 * bar to state 0 with the full list back. A state listener records each transition as "from>to",
 * and a polling helper advances the main looper while waiting for the list to load.
 */
package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.ThemeManager;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.support.country.CountryHeader;
import com.platform.usercenter.support.country.SelectCountryAreaCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NearSearchViewTest {

    /** The country picker's search bar under the app's theme: tap the hint, type a name letter by letter, a name of no country empties the list, cancel collapses. */
    @Test
    public void searchBarExpandsQueriesAndCancels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ThemeManager.isThemeTypeOne());
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        Intent intent = new Intent(app, SelectCountryAreaCodeActivity.class).putExtra("EXTRA_OPEN_IN_MODAL", true);
        SelectCountryAreaCodeActivity picker = Robolectric.buildActivity(SelectCountryAreaCodeActivity.class, intent).setup().get();
        ListView list = picker.findViewById(com.platform.usercenter.account.R.id.list);
        // The full list size is read only once the adapter has rows. all is the baseline that
        // filtering must shrink and cancelling must restore.
        waitFor(() -> list.getAdapter().getCount() > 0);
        int all = list.getAdapter().getCount();
        NearSearchView bar = picker.findViewById(com.platform.usercenter.account.R.id.search_header);
        List<String> states = new ArrayList<>();
        bar.addOnStateChangeListener((from, to) -> states.add(from + ">" + to));

        bar.findViewById(R.id.animated_hint).performClick();
        // One second of looper time lets the expand finish before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, bar.getState());
        EditText box = bar.getSearchView().getSearchAutoComplete();
        // Letters are appended one at a time, so each is a separate text change, as typing would
        // be.
        for (String letter : new String[]{"u", "n", "i"}) {
            box.append(letter);
        }
        assertEquals("uni", bar.getSearchView().getQuery().toString());
        assertTrue(list.getAdapter().getCount() > 0 && list.getAdapter().getCount() < all);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CountryHeader row = (CountryHeader) list.getAdapter().getItem(i);
            // Every remaining row must contain the query, compared in lower case, and the row's
            // name becomes the failure message.
            assertTrue(row.name, row.name.toLowerCase().contains("uni"));
        }
        box.append("zz"); // no country's name: the list empties and its empty view shows
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        bar.findViewById(R.id.animated_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, bar.getState());
        assertEquals("", bar.getSearchView().getQuery().toString());
        assertEquals(all, list.getAdapter().getCount());
        // Exactly two transitions are recorded, 0 to 1 and 1 to 0, so typing caused no extra state
        // change.
        assertEquals(List.of("0>1", "1>0"), states);
    }

    /**
     * Polls for up to 15 seconds. Each round advances the main looper by 100 ms and sleeps 20 ms,
     * so both main-thread work and other threads can progress, and fail ends the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
