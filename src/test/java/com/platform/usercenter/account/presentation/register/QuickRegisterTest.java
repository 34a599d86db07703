/*
 * Robolectric tests drive the register screen opened from the boot guide through its fragment
 * steps: account, SMS code, password and user info. They also cover the branch for a number that
 * already has an account, the masked email shown on the code step, and the SIM one-key path, where
 * the phone itself sends the server's code by SMS. registerFromBootGuide prepares the agent,
 * preference and permissions, builds the activity and taps the terms button, and toCodeStep then
 * enters an account and moves on to the code step. Each stage is detected through showing, and
 * AccountApi supplies the accounts and the SMS texts the screen exchanges.
 */
package com.platform.usercenter.account.presentation.register;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.heytap.uccreditlib.internal.CreditSignTest;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.nearme.wallet.testing.OnScreen;
import com.platform.usercenter.account.R;
import com.platform.usercenter.account.sdk.SDKAccountAgentWrapper;
import com.platform.usercenter.support.sp.UCSPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.backend.AccountApi;

import static com.platform.usercenter.account.presentation.login.PasswordLoginTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest {

    /**
     * Matches by isInstance, so a subclass of step also counts, and it requires isResumed, so a
     * fragment that is attached but not resumed does not count; true if any fragment in the
     * activity's manager qualifies.
     */
    private static boolean showing(UserCenterRegisterActivity activity, Class<?> step) {
        return activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> step.isInstance(f) && f.isResumed());
    }

    /** The boot guide's register screen for a returning user (startup tip accepted, permissions granted); terms agreed. */
    private static ActivityController<UserCenterRegisterActivity> registerFromBootGuide(Application app) {
        // Registers the agent that the tests later query through AccountAgent.getUserName.
        AccountAgent.register(app, new SDKAccountAgentWrapper(), null, null);
        UCSPHelper.setCTAStartupTip(app, true);
        shadowOf(app).grantPermissions("android.permission.GRANT_RUNTIME_PERMISSIONS");
        // The extra marks the launch as coming from the boot guide; the first test relies on it
        // when Back starts the guide's next page.
        Intent intent = new Intent(app, UserCenterRegisterActivity.class).putExtra("extra_activity_from_guide_key", true);
        // setup() runs create, start, postCreate, resume and visible, so the views exist before
        // the click below.
        ActivityController<UserCenterRegisterActivity> controller = Robolectric.buildActivity(UserCenterRegisterActivity.class, intent).setup();
        // menu_right is looked up only inside the fragment frame layout, not the whole window.
        controller.get().findViewById(R.id.activity_fragment_frame_layout).findViewById(R.id.menu_right).performClick();
        return controller;
    }

    /** Types the account on the register screen's first step and goes on to the code step; gives the steps' frame. */
    private static View toCodeStep(UserCenterRegisterActivity activity, String account) throws InterruptedException {
        View frame = activity.findViewById(R.id.activity_fragment_frame_layout);
        // The fields are read only once the account step is resumed.
        CreditSignTest.await(() -> showing(activity, QuickRegCheckUserInfoFragment.class));
        List<EditText> fields = views(frame, EditText.class, new ArrayList<>());
        // The test takes the last EditText found under the frame as the account field.
        fields.get(fields.size() - 1).setText(account);
        // The first Button under the frame is taken as the step's next button; the wait after it
        // passes only when the code step is resumed.
        views(frame, Button.class, new ArrayList<>()).get(0).performClick();
        CreditSignTest.await(() -> showing(activity, QuickRegisterCheckSmsCodeFragment.class));
        return frame;
    }

    /**
     * Fixes a 360x640 dp xhdpi screen, so the OnScreen bounds checks run against a known size.
     */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void bootGuideRegisterTakesTermsNumberSmsCodeAndPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<UserCenterRegisterActivity> controller = registerFromBootGuide(app);
        UserCenterRegisterActivity activity = controller.get();
        View frame = toCodeStep(activity, "13700000007");
        // The wait asks for exactly one SMS to this number, so a second send would not satisfy it.
        CreditSignTest.await(() -> AccountApi.smsTo("13700000007").size() == 1);
        String sms = AccountApi.smsTo("13700000007").get(0);
        OnScreen.assertWithinScreen(frame.findViewById(R.id.fragment_register_nextstep_btn));
        // Next before the code is typed says it is missing.
        frame.findViewById(R.id.fragment_register_nextstep_btn).performClick();
        assertEquals(app.getString(R.string.activity_register_smscode_empty), ShadowToast.getTextOfLatestToast());
        // The code is the last six characters of the SMS text; a text ending in 123456 gives
        // 123456. On this step the code field is the first EditText under the frame.
        views(frame, EditText.class, new ArrayList<>()).get(0).setText(sms.substring(sms.length() - 6));
        frame.findViewById(R.id.fragment_register_nextstep_btn).performClick();

        CreditSignTest.await(() -> showing(activity, RegisterSetPwdFragment.class));
        // Only the first EditText inside input_password_layout_1 is filled, with eight characters
        // mixing letters and digits.
        views(frame.findViewById(R.id.input_password_layout_1), EditText.class, new ArrayList<>()).get(0).setText("abc12345");
        frame.findViewById(R.id.fragment_register_nextstep_btn).performClick();

        CreditSignTest.await(() -> showing(activity, QuickRegSetUserInfoFragment.class));
        // By this step the account exists, and the agent reports its user name as "u" followed by
        // the registered number.
        assertEquals("u13700000007", AccountAgent.getUserName(app, app.getPackageName()));
        OnScreen.assertWithinScreen(activity.findViewById(R.id.set_info_done_view));
        // Back skips the user info; registered from the boot guide, the guide goes on to its next page.
        activity.onBackPressed();
        // peekNextStartedActivity leaves the intent queued, so the assertion below reads the same
        // intent that ended the wait.
        CreditSignTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.usercenter.action.bootreg.OcloudPage", shadowOf(activity).peekNextStartedActivity().getAction());
        // The screen leaves the event bus, as it does when it closes.
        controller.destroy();
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void aNumberWithAnAccountCanBeTakenOverByANewAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds an account on the number before the screen opens, which sends the flow to
        // RegisterUnbindAccountFragment after the code is entered.
        AccountApi.addUser("13700000099", "abc12345");
        ActivityController<UserCenterRegisterActivity> controller = registerFromBootGuide(app);
        UserCenterRegisterActivity activity = controller.get();
        View frame = toCodeStep(activity, "13700000099");
        CreditSignTest.await(() -> AccountApi.smsTo("13700000099").size() == 1);
        String sms = AccountApi.smsTo("13700000099").get(0);
        views(frame, EditText.class, new ArrayList<>()).get(0).setText(sms.substring(sms.length() - 6));
        frame.findViewById(R.id.fragment_register_nextstep_btn).performClick();

        // The number has an account: sign in to it, or make a new account that takes the number over.
        CreditSignTest.await(() -> showing(activity, RegisterUnbindAccountFragment.class));
        OnScreen.assertWithinScreen(frame.findViewById(R.id.btn_register));
        // btn_register chooses a new account over signing in to the existing one; the flow then
        // reaches the password step as a fresh register does.
        frame.findViewById(R.id.btn_register).performClick();
        CreditSignTest.await(() -> showing(activity, RegisterSetPwdFragment.class));
        controller.destroy();
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void anEmailRegisterShowsTheMaskedEmailOnTheCodeStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<UserCenterRegisterActivity> controller = registerFromBootGuide(app);
        UserCenterRegisterActivity activity = controller.get();
        View frame = toCodeStep(activity, "anna@mail.example");
        android.widget.TextView shown = frame.findViewById(R.id.register_code);
        assertEquals(app.getString(R.string.string_eamil) + " a**a@mail.example", shown.getText().toString());
        controller.destroy();
    }

    /**
     * No qualifiers here, so the default Robolectric screen is used; no OnScreen check in this
     * test depends on its size.
     */
    @Test
    public void simOneKeyRegisterSendsTheServersCodeBySmsAndTheNumberGetsAnAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone with one SIM in it, the app may read the phone state and send SMS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        // The permission grant comes first, so the screen may read this subscriber ID from the
        // default TelephonyManager.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567031");
        ActivityController<UserCenterRegisterActivity> controller = registerFromBootGuide(app);
        UserCenterRegisterActivity activity = controller.get();
        View frame = activity.findViewById(R.id.activity_fragment_frame_layout);

        // The SIM is checked; the phone sends the server's code by SMS to the server's number.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Nothing is typed on this path; the wait passes once the shadow SmsManager has recorded a
        // sent text.
        CreditSignTest.await(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals(AccountApi.UPLINK_NUMBER, sent.getDestinationAddress());
        // The carrier hands it to the server, and the radio reports it sent.
        AccountApi.uplinkSms("13700000031", sent.getDestinationAddress(), sent.getText());
        // Replays the saved intent of the sent PendingIntent as an ordered broadcast with
        // RESULT_OK as its initial result code, which is how the send report reaches the screen.
        app.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);

        // The server knows the number now; the account gets a password.
        CreditSignTest.await(() -> showing(activity, RegisterSetPwdFragment.class));
        views(frame.findViewById(R.id.input_password_layout_1), EditText.class, new ArrayList<>()).get(0).setText("abc12345");
        frame.findViewById(R.id.fragment_register_nextstep_btn).performClick();
        CreditSignTest.await(() -> showing(activity, QuickRegSetUserInfoFragment.class));
        // The user name comes from the uplink sender's number, not from the subscriber ID.
        assertEquals("u13700000031", AccountAgent.getUserName(app, app.getPackageName()));
        controller.destroy();
    }
}
