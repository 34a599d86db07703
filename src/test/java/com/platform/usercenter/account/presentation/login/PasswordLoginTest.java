/*
 * Password sign-in through the usercenter login screen, plus two helpers that other tests use.
 * views collects every view of a given type in a view tree. signIn adds a user to the backend and
 * drives the login screen until the app reports a signed-in state. The test checks three cases in
 * turn: an empty password is refused on the screen, a wrong password is refused by the server, and
 * the right password signs in.
 */
package com.platform.usercenter.account.presentation.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.AccountApi;
import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    /**
     * Walks the tree depth-first, adding each match before its children, so a matching ViewGroup
     * is added and then searched as well. It appends to out and returns that same list; the order
     * of the fields gives signIn its mobile field first and its password field second.
     */
    public static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** Signs in through the usercenter's login screen (the in-app usercenter agent must be registered). */
    public static void signIn(Application app, String mobile, String password) throws Exception {
        // The account must exist on the backend before the login screen submits it.
        AccountApi.addUser(mobile, password);
        // Asking for a token while signed out starts the login screen, which the next line builds
        // from the recorded intent.
        AccountUtils.requestToken(app);
        Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        List<EditText> fields = views(login.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        fields.get(0).setText(mobile);
        fields.get(1).setText(password);
        signInButton(login).performClick();
        CreditSignTest.await(AccountUtils::isLoggedIn);
    }

    /**
     * Finds the sign-in button by its text matching R.string.goto_signin_soon; it returns null if
     * no button's text matches.
     */
    static Button signInButton(Activity login) {
        for (Button b : views(login.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (b.getText().toString().equals(login.getString(R.string.goto_signin_soon))) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void tokenRequestOpensTheLoginScreenAndThePasswordSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountApi.addUser("13800000001", "secret-1");
        // The usercenter inside the app, as the finance build registers it.
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        AccountUtils.requestToken(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserCenterLoginActivity.class.getName(), intent.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(UserCenterLoginActivity.class, intent).setup().get();
        List<EditText> fields = views(login.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        fields.get(0).setText("13800000001");
        Button signIn = signInButton(login);
        // Counts earlier sign-in calls so that only the calls from this test are measured.
        int before = Backend.get().calls("/api/3000069").size();
        // Without a password nothing is sent; the field says what is missing.
        signIn.performClick();
        assertEquals(login.getString(R.string.uc_logout_password_hint), fields.get(1).getError().toString());
        fields.get(1).setText("wrong");
        signIn.performClick();
        // The server's refusal is shown; the screen stays.
        CreditSignTest.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // Two clicks were made but only one call was added, which shows that the empty-password
        // click never reached the server.
        assertEquals(before + 1, Backend.get().calls("/api/3000069").size());
        assertFalse(login.isFinishing());
        assertFalse(AccountUtils.isLoggedIn());

        fields.get(1).setText("secret-1");
        signIn.performClick();
        CreditSignTest.await(login::isFinishing);
        CreditSignTest.await(AccountUtils::isLoggedIn);
        // The signed-in user name is the mobile number with a "u" before it.
        assertEquals("u13800000001", AccountManager.getInstance().userName);
        assertTrue(AccountAgent.isLogin(app, app.getPackageName()));
    }
}
