package com.platform.usercenter.account.presentation.birthday;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.platform.usercenter.account.presentation.password.GooglePasswordActivity;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.support.eventbus.GoogleTypeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInCompletionTest {

    private final List<GoogleTypeEvent> events = new ArrayList<>();

    @Subscribe
    public void onGoogle(GoogleTypeEvent event) {
        events.add(event);
    }

    @Test
    public void birthdayThenTheMissingPasswordCompleteTheGoogleAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        EventBus.getDefault().register(this);
        Intent intent = new Intent(app, GoogleBirthdayActivity.class).putExtra("thirdPartyToken", "g-token")
                .putExtra("thirdPartyType", "GOOGLE").putExtra("thirdPartyId", "g-1001");
        GoogleBirthdayActivity birthday = Robolectric.buildActivity(GoogleBirthdayActivity.class, intent).setup().get();
        birthday.findViewById(R.id.activity_reg_birthday_setting_next).performClick();

        // The server says the account still lacks a password.
        CreditSignTest.await(birthday::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("content").contains("PASSWORD"));

        GooglePasswordActivity password = Robolectric.buildActivity(GooglePasswordActivity.class, next).setup().get();
        PasswordLoginTest.views(password.findViewById(R.id.input_password_layout_1), EditText.class, new ArrayList<>())
                .get(0).setText("abc12345");
        password.findViewById(R.id.set_info_done_view).performClick();
        CreditSignTest.await(password::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        EventBus.getDefault().unregister(this);
    }
}
