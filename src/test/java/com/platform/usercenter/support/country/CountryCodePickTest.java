/*
 * Robolectric tests cover SelectCountryAreaCodeActivity, the calling-code picker, opened modally.
 * The first test waits for the region list to fill, checks the layout, waits for the regions to be
 * saved in preferences, then searches and picks the US row; it expects the activity to finish with
 * RESULT_OK and a Country whose prefix is +1. The second types a query after create but before
 * start, completes the lifecycle and checks that the screen stays open once the regions arrive.
 */
package com.platform.usercenter.support.country;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.wallet.testing.OnScreen;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.support.sp.UCSPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountryCodePickTest {

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void searchedAndPickedCountryComesBackWithItsCallingCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        Intent intent = new Intent(app, SelectCountryAreaCodeActivity.class).putExtra("EXTRA_OPEN_IN_MODAL", true);
        SelectCountryAreaCodeActivity activity = Robolectric.buildActivity(SelectCountryAreaCodeActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The list fills asynchronously, so the wait is on the adapter holding at least one row.
        CreditSignTest.await(() -> list.getAdapter().getCount() > 0);
        // The search bar and the list of regions lie within the screen, beside the index bar.
        OnScreen.assertWithinScreen(activity.findViewById(R.id.search_header));
        OnScreen.assertWithinScreen(list);
        // The server's list of regions is kept for the next time (the list may show before it is kept).
        CreditSignTest.await(() -> String.valueOf(UCSPHelper.getLastSupportCountries(app)).contains("\"US\""));

        // A query that names no country leaves the list empty; a part of a name finds it.
        SearchView search = PasswordLoginTest.views(activity.getWindow().getDecorView(), SearchView.class,
                new ArrayList<>()).get(0);
        search.setQuery("Atlantis", false);
        // The count is read straight after setQuery, with no wait.
        assertEquals(0, list.getAdapter().getCount());
        search.setQuery("united", false);
        int us = -1;
        // Every row left, header or not, must contain "united" in lower case; the loop keeps the
        // index of the last non-header row whose language is US.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CountryHeader row = (CountryHeader) list.getAdapter().getItem(i);
            assertTrue(row.name, row.name.toLowerCase().contains("united"));
            if (!row.isHeader && "US".equals(row.language)) {
                us = i;
            }
        }
        assertTrue(us >= 0);
        // Passes the found index as both position and id.
        list.performItemClick(null, us, us);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked country comes back as a Parcelable extra in the result intent.
        SupportCountriesProtocol.Country picked = shadowOf(activity).getResultIntent()
                .getParcelableExtra("EXTRA_SELECT_COUNTRYCODE");
        assertEquals("+1", picked.mobilePrefix);
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void queryTypedBeforeTheRegionsAreLoadedLeavesTheScreenOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        Intent intent = new Intent(app, SelectCountryAreaCodeActivity.class).putExtra("EXTRA_OPEN_IN_MODAL", true);
        ActivityController<SelectCountryAreaCodeActivity> controller =
                Robolectric.buildActivity(SelectCountryAreaCodeActivity.class, intent).create();
        SelectCountryAreaCodeActivity activity = controller.get();
        // The user types while the regions are still being loaded.
        PasswordLoginTest.views(activity.getWindow().getDecorView(), SearchView.class, new ArrayList<>()).get(0)
                .setQuery("united", false);
        // Completes the same steps setup() would run, now after the query has been typed.
        controller.start().postCreate(null).resume().visible();
        ListView list = activity.findViewById(R.id.list);
        CreditSignTest.await(() -> list.getAdapter().getCount() > 0);
        assertFalse(activity.isFinishing());
    }
}
