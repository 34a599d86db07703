/*
 * Holds the helpers the other eID tests share, plus a test of the card screen. The helpers route
 * through ARouter, build the activity the route started, poll the main looper, type into the
 * payment password field and collect a view tree's visible texts. The test prepares the device,
 * the eID service app, the server record and the sign-in, then opens the card screen with its info
 * hidden. A wrong payment password leaves the card hidden and shows the server's text. The right
 * one makes the password page finish with 300, and fed back to the card screen, that result
 * reveals the name and number from CARD.
 */
package com.nearme.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.bank.verifypsw.VerifyPswActivity;
import com.nearme.wallet.ui.PassWordEditText;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BankApi;
import standin.backend.EidApi;
import standin.eid.EidServiceApp;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

/** The eID card screen, routed "/eid/myeid": the card from the eID service app, revealed after the password. */
@RunWith(RobolectricTestRunner.class)
public class EidMyCardTest {

    /**
     * A comma-separated record that the eID service app installs. The tests expect its first field
     * on the name view and its eighth field on the number view, and other test classes look for
     * the same two values.
     */
    static final String CARD = "张三,男,汉,1990,01,02,北京市东城区,110101199001021234,20200101,20300101,东城分局";

    /** Starts the activity the route starts, as Android would start it. */
    static Activity route(String path) throws InterruptedException {
        // Under Robolectric, navigating with the application context only records the started
        // intent, so started() is what actually builds the activity.
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        return started();
    }

    /** The activity started last, once the router's interceptors (on their own thread) let it through. */
    public static Activity started() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The one-slot array lets the lambda store the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps the one it saw
        // rather than asking twice.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no activity started", next[0]);
        try {
            // The class comes from the intent's component name, so whichever activity the router
            // chose is the one built. A missing class becomes a test failure instead of a checked
            // exception.
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and visible, so callers
            // get a screen that is already shown.
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls up to 600 times with a 50 ms pause between polls, about 30 seconds in all, and idles
     * the main looper each pass so posted callbacks run. On timeout it returns quietly and leaves
     * the caller's assert to fail. The last idle runs whatever the final pass posted.
     */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the digits one by one into the payment password page's field. */
    public static void typePayPassword(Activity page, String digits) {
        // The password widget wraps an EditText. Appending one character per call makes each digit
        // reach any text-change listener separately, as key presses would.
        EditText field = ((PassWordEditText) page.findViewById(com.nearme.wallet.R.id.pwetSetting)).getEditText();
        for (char c : digits.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** The texts the view shows, its children's included. */
    public static String texts(View view) {
        // A hidden or gone view adds nothing, and neither do its children, so the result holds
        // only what a user could read.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView's own text comes first, ended by a newline. Then every child of a ViewGroup
        // follows depth-first, in child order.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void openedEidShowsItsCardAndRevealsItAfterThePassword() throws Exception {
        // The consent flag, NFC readiness, an installed certificate, a server record keyed by the
        // device's cplc and a signed-in user are all set before routing, so the screen has a card
        // to load.
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        EidServiceApp.get().applyeIDCertificate();
        EidServiceApp.get().installeIDCertificate(CARD);
        EidApi.issue(SecureElementDevice.get().cplc(), "user-1");
        UserCenterApp.signIn(RuntimeEnvironment.getApplication(), "eid-user");

        EidMyCardActivity screen = (EidMyCardActivity) route("/eid/myeid");
        View info = screen.findViewById(R.id.cly_info);
        // the card arrives hidden
        waitFor(() -> info.getVisibility() == View.GONE);
        assertEquals(View.GONE, info.getVisibility());

        // the switch asks for the payment password: a wrong one gets the server's message, the right one answers 300
        BankApi.setPayPassword("864213");
        // The switch opens the password page instead of revealing the card, so the next started
        // intent must be that request.
        screen.findViewById(R.id.iv_info_switch).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent asked = next[0];
        assertNotNull("no password asked", asked);
        assertEquals(VerifyPswActivity.class.getName(), asked.getComponent().getClassName());
        // The page is built from the exact intent the switch sent, so whatever extras the switch
        // put in reach the page.
        Activity password = Robolectric.buildActivity(VerifyPswActivity.class, asked).setup().get();
        typePayPassword(password, "123456");
        // The server's wrong-password text arrives asynchronously, so the test waits for it
        // anywhere among the page's visible texts.
        waitFor(() -> texts(password.getWindow().getDecorView()).contains("wrong pay password"));
        assertTrue(texts(password.getWindow().getDecorView()).contains("wrong pay password"));
        // A failed password check must leave the card hidden.
        assertEquals(View.GONE, info.getVisibility());
        typePayPassword(password, "864213");
        waitFor(password::isFinishing);
        assertEquals(300, shadowOf(password).getResultCode());
        // Robolectric does not route the page's result back by itself, so it is delivered by hand
        // with the same intent and code 300. The card is expected to be visible at once, with no
        // further wait.
        shadowOf(screen).receiveResult(asked, 300, null);
        assertEquals(View.VISIBLE, info.getVisibility());
        TextView name = screen.findViewById(R.id.tv_eid_name);
        // The name and number are CARD's first and eighth fields.
        assertEquals("张三", name.getText().toString());
        assertEquals("110101199001021234", ((TextView) screen.findViewById(R.id.tv_eid_number)).getText().toString());
    }
}
