package com.platform.usercenter.account.presentation.login;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.support.webview.UcLoadingWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.AccountApi;
import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forgot password, as the app reaches it: an expired sign-in makes the credits page ask for the password again
 * (the usercenter's re-sign-in dialog); its "forgot password" link asks the account server for the security page
 * and opens it in the usercenter's web screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Intent awaitStarted(Application app, Class<?> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The shown dialog that asks the password (the loading dialog comes and goes beside it). */
    private static AlertDialog passwordDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.tv_login_tv_forget_pwd) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static void end(ActivityController<?> c) {
        if (c != null) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void expiredSignInsForgotLinkOpensTheServersSecurityPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The usercenter inside the app, as the finance build registers it.
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        PasswordLoginTest.signIn(app, "13800000011", "secret-11");
        UCCreditAgent.initLibConfig(app, true, "CN");
        assertTrue(UCCreditAgent.startCreditSignActivity(app, app.getPackageName()));
        ActivityController<CreditSignMainActivity> signPage = null;
        ActivityController<UserCenterRefreshActivity> refresh = null;
        ActivityController<UcLoadingWebActivity> web = null;
        try {
            signPage = Robolectric.buildActivity(CreditSignMainActivity.class,
                    awaitStarted(app, CreditSignMainActivity.class)).setup();
            Button sign = signPage.get().findViewById(R.id.activity_credit_main_sign_btn);
            await(sign::isEnabled);

            // The server ends the session (its time ran out): the sign is refused, the page asks to sign in again.
            AccountApi.expireSession("13800000011");
            sign.performClick();
            refresh = Robolectric.buildActivity(UserCenterRefreshActivity.class,
                    awaitStarted(app, UserCenterRefreshActivity.class)).setup();
            await(() -> passwordDialog() != null);
            AlertDialog dialog = passwordDialog();
            // Its title is the server's word on whose sign-in ended.
            assertTrue(PasswordLoginTest.views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>())
                    .stream().anyMatch(t -> t.getText().toString().contains("138****0011 has expired")));
            EditText password = PasswordLoginTest.views(dialog.getWindow().getDecorView(), EditText.class,
                    new ArrayList<>()).get(0);
            Button signIn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Nothing typed: the sign-in button stays off.
            assertFalse(signIn.isEnabled());

            password.setText("secret-12");
            assertTrue(signIn.isEnabled());
            int refreshes = Backend.get().calls("/api/3000030").size();
            signIn.performClick();
            // The server refuses the password; its message is shown and the dialog comes back to try again.
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong password")
                    && passwordDialog() != null);
            assertEquals(refreshes + 1, Backend.get().calls("/api/3000030").size());

            TextView forgot = passwordDialog().findViewById(R.id.tv_login_tv_forget_pwd);
            forgot.performClick();
            Intent page = awaitStarted(app, UcLoadingWebActivity.class);
            String url = page.getStringExtra("extra_url");
            assertTrue(url, url.startsWith("https://uc.account.example/security/unLoginFindPassword.html?process="));

            web = Robolectric.buildActivity(UcLoadingWebActivity.class, page).setup();
            // The web screen loads the server's page.
            UcLoadingWebActivity webPage = web.get();
            await(() -> {
                List<WebView> views = PasswordLoginTest.views(webPage.getWindow().getDecorView(), WebView.class,
                        new ArrayList<>());
                return !views.isEmpty() && url.equals(shadowOf(views.get(0)).getLastLoadedUrl());
            });
        } finally {
            end(web);
            end(refresh);
            end(signPage);
        }
    }
}
