/*
 * Checks that the authorization screen, opened through the router with showAuthDialog set, shows
 * an alert dialog that a back press leaves open, and that its negative button both dismisses the
 * dialog and finishes the screen. EidMyCardTest.started supplies the screen once the router has
 * handed over its intent.
 */
package com.nearme.eid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The eID authorization, routed "/eid/authorization": a dialog that back can't close; cancel ends it. */
@RunWith(RobolectricTestRunner.class)
public class EidAuthorizationTest {

    @Test
    public void authorizationDialogStaysUntilAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // The flag rides in the route's extras. The dialog read next is simply the latest one
        // Robolectric recorded, so it has to be the one this screen opened.
        extras.putBoolean("showAuthDialog", true);
        ARouter.getInstance().build("/eid/authorization").with(extras).navigation(app);
        EidAuthorizationActivity screen = (EidAuthorizationActivity) EidMyCardTest.started();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The back press goes to the dialog itself, not the activity, so the assert that follows
        // shows the dialog refuses to close this way.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click posted, such as the dismissal and the finish, before the
        // asserts read their state.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
    }
}
