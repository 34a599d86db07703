/*
 * Checks that the account broadcasts the wallet listens for change its sign-in state. A login
 * broadcast signs bob in, a rename broadcast renames him, and a sign-out in the account app signs
 * him out. Finally, a login broadcast from a second account app answers a pending token request.
 * The main looper is idled after each broadcast so the receivers run before the assertions.
 */
package com.nearme.wallet.account;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.nearme.aidl.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountBroadcastsTest {

    /**
     * The login and rename extras carry UTF-8 text Base64-encoded on a single line.
     */
    private static String base64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void loginRenameAndLogoutBroadcastsChangeTheSignInState() {
        Application app = RuntimeEnvironment.getApplication();
        UserCenterApp.signIn(app, "bob");
        String token = UserCenterApp.account(app).getAuthToken();

        // The login extra is the user entity's JSON, encoded, carrying the token the account app
        // issued when bob signed in.
        app.sendBroadcast(new Intent("com.usercenter.action.receiver.account_login").putExtra(
                "extra_broadcast_action_userentity_key",
                base64(UserEntity.toJson(new UserEntity(30001001, "success", "bob", token)))));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AccountUtils.isLoggedIn());

        app.sendBroadcast(new Intent("com.usercenter.action.receiver.account_modify_name")
                .putExtra("OldUserName", base64("bob")).putExtra("UserName", base64("bobby")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bobby", AccountManager.getInstance().userName);

        UserCenterApp.signOut(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountUtils.isLoggedIn());

        // A token request waiting for the OP account app is answered by its login broadcast.
        AccountUtils.requestToken(app);
        // Unlike the first login broadcast, this one carries the entity's JSON unencoded.
        app.sendBroadcast(new Intent("com.onplus.account.oplus.login.broadcast").putExtra("extra_user_entity",
                UserEntity.toJson(new UserEntity(30001001, "success", "carol", "t-carol"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("carol", AccountManager.getInstance().userName);
    }
}
