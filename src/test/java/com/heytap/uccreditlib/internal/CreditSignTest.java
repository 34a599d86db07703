/*
 * Drives the credits sign-in flow under Robolectric. The first test has a signed-in user open the
 * sign page through UCCreditAgent, sign once, see the credits score rise after a fresh query, and
 * open the rules page. The second test sends a bare credits request and checks the result code
 * that reaches the caller. Every wait goes through await, which idles the main looper so that
 * posted UI work and callbacks can run while the test thread polls.
 */
package com.heytap.uccreditlib.internal;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.heytap.uccreditlib.UCCreditAgent;
import com.heytap.uccreditlib.parser.CreditCommomResponse;
import com.heytap.uccreditlib.parser.UCBaseResultProtocol;
import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.heytap.usercenter.accountsdk.http.UCRequestCallBack;
import com.nearme.wallet.testing.OnScreen;
import com.platform.usercenter.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditSignTest {

    /**
     * Polls the condition for up to 10 seconds and idles the main looper between checks. A
     * condition that is still false at the deadline fails the assert rather than hanging the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Robolectric's main looper runs posted work only when idled, so without this the
            // condition could never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop, because the loop can also end on the deadline with the
        // condition still false.
        assertTrue(done.getAsBoolean());
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void signedInUserSignsTodayAndGetsTheCredits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserCenterApp.signIn(app, "dora");
        UCCreditAgent.initLibConfig(app, true, "CN");
        assertTrue(UCCreditAgent.startCreditSignActivity(app, app.getPackageName()));
        // The agent's start call only records the intent here, so the test reads that intent and
        // builds the activity from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CreditSignMainActivity.class.getName(), intent.getComponent().getClassName());

        CreditSignMainActivity activity = Robolectric.buildActivity(CreditSignMainActivity.class, intent).setup().get();
        TextView score = activity.findViewById(R.id.credits_score);
        Button sign = activity.findViewById(R.id.activity_credit_main_sign_btn);
        // A score of "0" together with an enabled button means the sign info has arrived and today
        // is not yet signed.
        await(() -> "0".contentEquals(score.getText()) && sign.isEnabled());
        OnScreen.assertWithinScreen(score);

        sign.performClick();
        await(() -> !sign.isEnabled());
        assertEquals("+5", ((TextView) activity.findViewById(R.id.credites_add_anim)).getText().toString());

        // The server kept the sign: the page asks again and shows the credits and today as signed.
        SystemClock.sleep(1000);
        // Called directly to fetch the sign info again. The score should now read 5, which is 0
        // plus the 5 shown by the animation.
        activity.requestSignInfo();
        await(() -> "5".contentEquals(score.getText()));
        assertFalse(sign.isEnabled());

        // The rules page shows the server's sign rules.
        shadowOf(activity).clickMenuItem(R.id.credits_history_menu);
        // The menu click only records the started intent, so the rules activity is built from that
        // intent.
        SignRuleActivity rules = Robolectric.buildActivity(SignRuleActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> rules.ruleView.getText().toString().contains("Day 1: +5"));
    }

    /** A plain credits request hands the caller the server's answer: here its refusal of a user not signed in. */
    @Test
    public void baseRequestHandsOnTheServersResultCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UCCreditAgent.initLibConfig(app, true, "CN");
        AtomicReference<UCBaseResult> answer = new AtomicReference<>();
        AtomicBoolean finished = new AtomicBoolean();
        // Although onReqLoading returns null, the cast in the assert expects onReqFinish to
        // receive a CreditCommomResponse.
        UCBaseResultProtocol.requestTask("https://credits.account.example/route/sdk/sign", new UCRequestCallBack<UCBaseResult>() {
            @Override
            public void onReqStart() {
            }

            @Override
            public UCBaseResult onReqLoading(byte[] data) {
                return null;
            }

            @Override
            public void onReqFinish(UCBaseResult result) {
                answer.set(result);
                // The separate flag ends the wait even when the result is null.
                finished.set(true);
            }
        });
        await(finished::get);
        assertEquals(3040, ((CreditCommomResponse<?>) answer.get()).getResult());
    }
}
