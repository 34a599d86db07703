/*
 * A Robolectric test walks SmsLoginActivity for a number that already has an account. A wrong SMS
 * code is refused and the code step stays open; the right code then shows the old account, and the
 * user makes a new account that takes over the number. step() waits for a resumed fragment of a
 * class and returns one of that class, so the stages are reached in order: code, unbind, password,
 * user info.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.wallet.account.AccountUtils;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.register.QuickRegSetUserInfoFragment;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import standin.backend.AccountApi;

import static com.platform.usercenter.account.presentation.login.PasswordLoginTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnbindMobileTest {

    /**
     * Waits for a resumed fragment of the type, then returns the first fragment of that type in
     * the manager's list.
     */
    private static Fragment step(SmsLoginActivity activity, Class<?> type) throws InterruptedException {
        CreditSignTest.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.isResumed()));
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    @Test
    public void numberOfAnOldAccountShowsItThenANewAccountTakesTheNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds an account on the number with the password old-pass, so a right code leads to the
        // unbind page.
        AccountApi.addUser("13900000009", "old-pass");
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        Intent intent = new Intent(app, SmsLoginActivity.class).putExtra(SmsLoginActivity.SWITCHSTEP, 1);
        ActivityController<SmsLoginActivity> controller = Robolectric.buildActivity(SmsLoginActivity.class, intent).setup();
        SmsLoginActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        views(activity.findViewById(R.id.phoneInputView), EditText.class, new ArrayList<>()).get(0).setText("13900000009");
        activity.findViewById(R.id.fu_btn_bind).performClick();

        Fragment code = step(activity, SmsInputVerifyCodeForeignFragment.class);
        CreditSignTest.await(() -> AccountApi.smsTo("13900000009").size() == 1);
        String sms = AccountApi.smsTo("13900000009").get(0);
        String right = sms.substring(sms.length() - 6);
        EditText codeField = views(code.getView().findViewById(R.id.fragment_resend_verifycode_btn), EditText.class,
                new ArrayList<>()).get(0);
        // A mistyped code is refused with the server's message and code; the code step stays.
        codeField.setText("000000".equals(right) ? "111111" : "000000");
        code.getView().findViewById(R.id.fu_btn_bind).performClick();
        // The expected toast is error_tips_from_server formatted with the server's message and its
        // code 15007.
        String refused = app.getString(R.string.error_tips_from_server, "verification code wrong", "15007");
        CreditSignTest.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The code step is still resumed and the agent is not logged in after the refusal.
        assertTrue(code.isResumed());
        assertFalse(AccountAgent.isLogin(app, app.getPackageName()));
        // Advances the main looper's clock by one second before the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        codeField.setText(right);
        code.getView().findViewById(R.id.fu_btn_bind).performClick();

        // The number's old account is shown; the user makes a new account with the number instead.
        Fragment unbind = step(activity, UnbindMobileEmailFragment.class);
        // The old account is shown by its nick name, "u" followed by the number.
        assertEquals("u13900000009", ((TextView) unbind.getView().findViewById(R.id.tv_nick_name)).getText().toString());
        unbind.getView().findViewById(R.id.btn_register).performClick();

        // Choosing btn_register leads to the password step, not to a sign-in.
        Fragment password = step(activity, PasswordSetForeignFragment.class);
        views(password.getView().findViewById(R.id.input_password_layout_1), EditText.class, new ArrayList<>())
                .get(0).setText("new12345");
        password.getView().findViewById(R.id.fragment_register_nextstep_btn).performClick();
        step(activity, QuickRegSetUserInfoFragment.class);
        // Login is awaited after the user info step appears, then confirmed through the agent.
        CreditSignTest.await(AccountUtils::isLoggedIn);
        assertTrue(AccountAgent.isLogin(app, app.getPackageName()));
        // The screen leaves the event bus, as it does when it closes.
        controller.destroy();
    }
}
