/*
 * A Robolectric test of finishing a Google sign-in: after the birthday screen, the server reports
 * that the account still lacks a password and a phone number. The test then drives the password
 * screen and the phone binding screen in turn. It checks that a too-short password is refused with
 * a toast, and it reads the SMS code the backend sent to fill the binding form. It listens on the
 * default EventBus and expects exactly one GoogleTypeEvent when the account is complete.
 */
package com.platform.usercenter.account.presentation.birthday;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.wallet.testing.OnScreen;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.platform.usercenter.account.presentation.password.GooglePasswordActivity;
import com.platform.usercenter.account.presentation.telephone.GoogleBindPhoneActivity;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.support.eventbus.GoogleTypeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInCompletionTest {

    /**
     * Filled by onGoogle while this test is registered on the default bus.
     */
    private final List<GoogleTypeEvent> events = new ArrayList<>();

    @Subscribe
    public void onGoogle(GoogleTypeEvent event) {
        events.add(event);
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void birthdayPasswordAndPhoneCompleteTheGoogleAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        EventBus.getDefault().register(this);
        // The birthday screen reads the third-party token, type and id from these extras.
        Intent intent = new Intent(app, GoogleBirthdayActivity.class).putExtra("thirdPartyToken", "g-token")
                .putExtra("thirdPartyType", "GOOGLE").putExtra("thirdPartyId", "g-1001");
        GoogleBirthdayActivity birthday = Robolectric.buildActivity(GoogleBirthdayActivity.class, intent).setup().get();
        birthday.findViewById(R.id.activity_reg_birthday_setting_next).performClick();

        // The server says the account still lacks a password and a phone number.
        CreditSignTest.await(birthday::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePasswordActivity.class.getName(), next.getComponent().getClassName());
        // The content extra tells the password screen which fields remain to be set, and
        // "PASSWORD" must be among them.
        assertTrue(next.getStringExtra("content").contains("PASSWORD"));

        GooglePasswordActivity password = Robolectric.buildActivity(GooglePasswordActivity.class, next).setup().get();
        OnScreen.assertWithinScreen(password.findViewById(R.id.set_info_done_view));
        EditText pwd = PasswordLoginTest.views(password.findViewById(R.id.input_password_layout_1), EditText.class,
                new ArrayList<>()).get(0);
        // Three characters is too short: the toast must show the length error and the screen must
        // stay open.
        pwd.setText("abc");
        password.findViewById(R.id.set_info_done_view).performClick();
        assertEquals(app.getString(R.string.quick_register_set_psw_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!password.isFinishing());
        // A moment later (the button ignores a quick second tap), a password of the right length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Eight characters passes the length check, so the screen finishes and opens the phone
        // screen.
        pwd.setText("abc12345");
        password.findViewById(R.id.set_info_done_view).performClick();
        CreditSignTest.await(password::isFinishing);

        // Then the phone: the number, the code the server sends to it, bind.
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoogleBindPhoneActivity.class.getName(), next.getComponent().getClassName());
        GoogleBindPhoneActivity phone = Robolectric.buildActivity(GoogleBindPhoneActivity.class, next).setup().get();
        OnScreen.assertWithinScreen(phone.findViewById(R.id.fu_btn_bind));
        ((EditText) phone.findViewById(R.id.etInviteAccount)).setText("13600000021");
        // The resend row holds both the button that asks for a code and the field for that code,
        // so both are found inside it.
        android.view.View codeRow = phone.findViewById(R.id.fragment_resend_verifycode_btn);
        PasswordLoginTest.views(codeRow, Button.class, new ArrayList<>()).get(0).performClick();
        // Sending the code must produce exactly one SMS to the number.
        CreditSignTest.await(() -> AccountApi.smsTo("13600000021").size() == 1);
        String sms = AccountApi.smsTo("13600000021").get(0);
        // The code is taken as the last six characters of the SMS text.
        PasswordLoginTest.views(codeRow, EditText.class, new ArrayList<>()).get(0).setText(sms.substring(sms.length() - 6));
        phone.findViewById(R.id.fu_btn_bind).performClick();
        CreditSignTest.await(phone::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one GoogleTypeEvent is expected, after the main looper has run any queued
        // posting.
        assertEquals(1, events.size());
        EventBus.getDefault().unregister(this);
    }
}
