/*
 * Checks that the service management page lists a service the backend offers, under its tab name.
 * It also checks that the service's row is laid out within a 360dp by 640dp screen with a nonzero
 * width. The page's list arrives later than the page itself, so the test waits for the service's
 * text before checking the tab.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nearme.wallet.testing.OnScreen;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagementTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void listsTheOfferedServicesPerTab() {
        BankApi.offerService("Payments", "sm-test-qr", "Pay code", false);
        Activity page = BankScreens.open("/main/serviceManagement", new Bundle());
        BankScreens.waitFor(() -> BankScreens.texts(page).contains("Pay code"));
        assertTrue(BankScreens.texts(page).contains("Payments"));
        // the service's row lies on the screen, one under another, at the page's width
        ArrayList<View> row = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(row, "Pay code", View.FIND_VIEWS_WITH_TEXT);
        OnScreen.assertWithinScreen(row.get(0));
        assertTrue(row.get(0).getWidth() > 0);
    }
}
