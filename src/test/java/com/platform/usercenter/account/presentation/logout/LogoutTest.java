/*
 * A Robolectric logout test. Each logout request starts LogoutDialogActivity, and the helper
 * presses one of that dialog's buttons. Cancelling must keep the sign-in and make no call to the
 * logout path on the backend. Confirming must end the sign-in and add exactly one such call.
 */
package com.platform.usercenter.account.presentation.logout;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * Either button is expected to finish the dialog activity; the main looper is idled first so
     * the click's queued work has run.
     */
    private static void answerLogoutDialog(Application app, int button) throws Exception {
        AccountAgent.reqLogout(app, app.getPackageName());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoutDialogActivity.class.getName(), intent.getComponent().getClassName());
        LogoutDialogActivity activity = Robolectric.buildActivity(LogoutDialogActivity.class, intent).setup().get();
        CreditSignTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledLogoutKeepsTheAccountAndConfirmedLogoutEndsItsTokenOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000002", "secret-2");
        String token = AccountAgent.getToken(app, app.getPackageName());
        // Counts the backend's earlier calls to this path, so the checks below measure only this
        // test's logout.
        int before = Backend.get().calls("/api/3000092").size();

        answerLogoutDialog(app, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(AccountAgent.isLogin(app, app.getPackageName()));
        // After a cancel, the count must be unchanged.
        assertEquals(before, Backend.get().calls("/api/3000092").size());

        answerLogoutDialog(app, AlertDialog.BUTTON_POSITIVE);
        assertFalse(AccountAgent.isLogin(app, app.getPackageName()));
        // The server call may come after the local sign-out, so the test waits for the count to
        // reach exactly before + 1.
        CreditSignTest.await(() -> Backend.get().calls("/api/3000092").size() == before + 1);
        assertFalse(token.isEmpty());
    }
}
