/*
 * Robolectric tests cover SmsLoginActivity, the SMS screen. One test registers a new account
 * through number, SMS code and password and ends signed in, one checks the page shown when no step
 * extra is given, and one checks that a received SMS fills the code field. Each test registers the
 * account agent, builds the activity with setup() and idles the main looper, so that queued
 * fragment work has run before any view is read. Steps are found as resumed fragments of a class,
 * and AccountApi supplies the SMS text sent to each number.
 */
package com.platform.usercenter.account.presentation.sms;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.testing.OnScreen;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.presentation.login.PasswordLoginTest;
import com.platform.usercenter.account.presentation.register.QuickRegSetUserInfoFragment;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.support.eventbus.DeviceStatusDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.backend.AccountApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsRegisterTest {

    /**
     * Returns the first EditText under root; callers pass a wrapper layout such as phoneInputView
     * or input_password_layout_1 that holds the field.
     */
    private static EditText field(android.view.View root) {
        return PasswordLoginTest.views(root, EditText.class, new ArrayList<>()).get(0);
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void numberSmsCodeAndPasswordMakeAnAccountAndSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        // SWITCHSTEP 1 with FROM_OUT_CALL opens the number page whose later steps are the Foreign
        // fragments awaited below.
        Intent intent = new Intent(app, SmsLoginActivity.class).putExtra(SmsLoginActivity.SWITCHSTEP, 1)
                .putExtra(SmsLoginActivity.FROM_OUT_CALL, true);
        ActivityController<SmsLoginActivity> controller = Robolectric.buildActivity(SmsLoginActivity.class, intent).setup();
        SmsLoginActivity activity = controller.get();
        // Runs tasks posted to the main looper during setup, so the number page's views are
        // attached before findViewById.
        shadowOf(Looper.getMainLooper()).idle();

        field(activity.findViewById(R.id.phoneInputView)).setText("13900000003");
        activity.findViewById(R.id.fu_btn_bind).performClick();
        // The code step sends the SMS; the phone receives it.
        CreditSignTest.await(() -> AccountApi.smsTo("13900000003").size() == 1);
        CreditSignTest.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SmsInputVerifyCodeForeignFragment && f.isResumed()));
        String text = AccountApi.smsTo("13900000003").get(0);
        // The code is the last six characters of the message text.
        String code = text.substring(text.length() - 6);
        // The resumed check has already passed, so findFirst finds a fragment and get() does not
        // throw.
        SmsInputVerifyCodeForeignFragment codeStep = (SmsInputVerifyCodeForeignFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof SmsInputVerifyCodeForeignFragment).findFirst().get();
        // The code input is the first EditText under the fragment_resend_verifycode_btn layout.
        field(codeStep.getView().findViewById(R.id.fragment_resend_verifycode_btn)).setText(code);
        codeStep.getView().findViewById(R.id.fu_btn_bind).performClick();

        CreditSignTest.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PasswordSetForeignFragment && f.isResumed()));
        PasswordSetForeignFragment pwdStep = (PasswordSetForeignFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof PasswordSetForeignFragment).findFirst().get();
        EditText pwd = field(pwdStep.getView().findViewById(R.id.input_password_layout_1));
        // A password too short is refused with the rule's message.
        pwd.setText("abc");
        pwdStep.getView().findViewById(R.id.fragment_register_nextstep_btn).performClick();
        assertEquals(app.getString(R.string.quick_register_set_psw_length_error), ShadowToast.getTextOfLatestToast());
        // The same field now holds eight characters mixing letters and digits, which the step
        // accepts.
        pwd.setText("abc12345");
        pwdStep.getView().findViewById(R.id.fragment_register_nextstep_btn).performClick();

        // The account is made and signed in; the user info step may be skipped.
        CreditSignTest.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof QuickRegSetUserInfoFragment && f.isResumed()));
        OnScreen.assertWithinScreen(activity.findViewById(R.id.gender_layout));
        // performIdentifierAction returns true only if the toolbar menu has a cancel item that
        // handled the call; this is what skips the user info step.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.cancel, 0));
        // Skipping closes the activity, and the login flag is awaited separately after it.
        CreditSignTest.await(activity::isFinishing);
        CreditSignTest.await(AccountUtils::isLoggedIn);
        // The user name is "u" followed by the registered number.
        assertEquals("u13900000003", AccountAgent.getUserName(app, app.getPackageName()));
        assertTrue(AccountAgent.isLogin(app, app.getPackageName()));
        // The screen leaves the event bus, as it does when it closes.
        controller.destroy();
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void theSmsScreenStartedWithoutAStepShowsTheCodePage() {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        // A bare intent with no SWITCHSTEP extra.
        ActivityController<SmsLoginActivity> controller = Robolectric.buildActivity(SmsLoginActivity.class,
                new Intent(app, SmsLoginActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked right after idling, with no wait, so the code page must already be resumed once
        // the queued work has run.
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SmsInputVerifyCodeFragment && f.isResumed()));
        controller.destroy();
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void theSmsWithTheCodeFillsTheCodeIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        // No FROM_OUT_CALL here, yet the code step that follows is still
        // SmsInputVerifyCodeForeignFragment.
        Intent intent = new Intent(app, SmsLoginActivity.class).putExtra(SmsLoginActivity.SWITCHSTEP, 1);
        ActivityController<SmsLoginActivity> controller = Robolectric.buildActivity(SmsLoginActivity.class, intent).setup();
        SmsLoginActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        field(activity.findViewById(R.id.phoneInputView)).setText("13900000013");
        activity.findViewById(R.id.fu_btn_bind).performClick();
        CreditSignTest.await(() -> AccountApi.smsTo("13900000013").size() == 1);
        CreditSignTest.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SmsInputVerifyCodeForeignFragment && f.isResumed()));
        String text = AccountApi.smsTo("13900000013").get(0);
        SmsInputVerifyCodeForeignFragment codeStep = (SmsInputVerifyCodeForeignFragment) activity.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof SmsInputVerifyCodeForeignFragment).findFirst().get();

        // The page waits for the SMS; the phone receives it, the code goes into the code field.
        DeviceStatusDispatcher sms = DeviceStatusDispatcher.getInstance(app);
        // The page is ready for the SMS once the private SparseArray mSmsParams in
        // DeviceStatusDispatcher holds an entry keyed by the code step's hashCode.
        CreditSignTest.await(() -> ((android.util.SparseArray<?>) ReflectionHelpers.getField(sms, "mSmsParams"))
                .get(codeStep.hashCode()) != null);
        // Encodes the message text as a submit PDU with a null service centre address.
        byte[] submit = android.telephony.SmsMessage.getSubmitPdu(null, "10690000", text, false).encodedMessage;
        // Copies the submit PDU one byte to the right, leaving byte 0 as zero; a 20-byte submit
        // PDU becomes 21 bytes, with the original bytes at indexes 1 to 20.
        byte[] pdu = new byte[submit.length + 1];
        System.arraycopy(submit, 0, pdu, 1, submit.length);
        // (its one receiver is registered once per process, on the first test's application)
        ReflectionHelpers.callInstanceMethod(sms, "onSms", ReflectionHelpers.ClassParameter.from(
                Intent.class, new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu})));
        shadowOf(Looper.getMainLooper()).idle();
        // The field must hold the last six characters of the message text.
        assertEquals(text.substring(text.length() - 6),
                field(codeStep.getView().findViewById(R.id.fragment_resend_verifycode_btn)).getText().toString());
        controller.destroy();
    }
}
