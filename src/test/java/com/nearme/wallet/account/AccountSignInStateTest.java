/*
 * Follows a token request made while signed out. Nothing changes until the account app signs alice
 * in. After that, the wallet holds her name and the account app's token, and it posts a successful
 * AccountLoginEvent, which the test collects by registering itself on the default EventBus. The
 * test then clears the token and checks that restoreLoginState brings the sign-in back.
 */
package com.nearme.wallet.account;

import android.app.Application;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSignInStateTest {

    /**
     * Login events the bus delivered while this test was registered, in order of arrival.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onLogin(AccountLoginEvent event) {
        events.add(event);
    }

    @Test
    public void tokenRequestWaitsForTheAccountAppSignInAndRestores() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the request so the event posted at sign-in is caught. It is
        // unregistered at the end because the default bus is shared by every test.
        EventBus.getDefault().register(this);
        assertFalse(AccountUtils.checkLogin(app));

        AccountUtils.requestToken(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountUtils.isLoggedIn());

        UserCenterApp.signIn(app, "alice");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountUtils.isLoggedIn());
        assertEquals("alice", AccountManager.getInstance().userName);
        assertEquals(UserCenterApp.account(app).getAuthToken(), AccountManager.getInstance().getAuthToken());
        assertTrue(((AccountLoginEvent) events.get(0)).success);

        // The app restores the same state on a later start from the account app.
        AccountManager.getInstance().authToken = null;
        // With the token cleared, the state has to be rebuilt from the account app for this to
        // hold.
        assertTrue(AccountUtils.restoreLoginState(app));
        assertTrue(AccountUtils.isLoggedIn());

        EventBus.getDefault().unregister(this);
    }
}
