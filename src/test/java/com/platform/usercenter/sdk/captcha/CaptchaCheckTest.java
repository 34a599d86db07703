/*
 * A Robolectric test checks that the captcha dialog activity passes its page's result back through
 * the handler given to UCVerifyCaptcha. captchaPageAnswers builds the activity from the intent
 * that startCaptchaDialogActivity queued on the application, finds the WebView in the dialog, and
 * feeds a result string to the page's WebChromeClient as a JS prompt; it then expects the activity
 * to be finishing. The test calls it twice on one handler, first with a failed check and then with
 * a success carrying a ticket, and inspects each Message the handler got.
 */
package com.platform.usercenter.sdk.captcha;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.nearme.wallet.testing.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptchaCheckTest {

    /** Opens the captcha for the caller's handler and lets its page report {@code pageResult}; the activity closes. */
    private static void captchaPageAnswers(Application app, Handler handler, String pageResult) throws Exception {
        // The call only records an activity start on the application, so the intent is taken from
        // the shadow and the activity is built by hand.
        UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(app, handler, null, "<html><body>captcha</body></html>", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        UCCaptchaDialogActivity3 activity = Robolectric.buildActivity(UCCaptchaDialogActivity3.class, intent).setup().get();
        // Idles the main looper so the captcha dialog fragment has been added and shown before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is found by its tag, captcha.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("captcha");
        assertTrue(dialog.getDialog().isShowing());
        OnScreen.assertWithinScreen(dialog.getDialog().findViewById(R.id.web_container));
        WebView page = find(dialog.getDialog().getWindow().getDecorView());
        // The captcha page reports its result through a JS prompt.
        JsResult.ResultReceiver receiver = (JsResult.ResultReceiver) Proxy.newProxyInstance(CaptchaCheckTest.class.getClassLoader(),
                new Class<?>[]{JsResult.ResultReceiver.class}, (p, m, a) -> null);
        // Built by reflection through its constructor that takes a ResultReceiver.
        JsPromptResult prompt = JsPromptResult.class.getConstructor(JsResult.ResultReceiver.class).newInstance(receiver);
        // The result JSON is passed as the prompt message, with an empty default value.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://captcha.example/", pageResult, "", prompt);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void captchaPageSendsAFailedCheckOrItsTicketToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, since the looper recycles the dispatched
                // message after handleMessage returns.
                results.add(Message.obtain(msg));
            }
        };
        captchaPageAnswers(app, handler, "{\"success\":false}");
        // The first run delivers exactly one message, so the count is 2 after the second.
        assertEquals(1, results.size());
        UCVerifyCaptcha.UCCaptchaVerifyResult failed = (UCVerifyCaptcha.UCCaptchaVerifyResult) results.get(0).obj;
        assertFalse(failed.success);
        // A page result with success false gives CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR in
        // failReson.
        assertEquals("CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR", failed.failReson);

        captchaPageAnswers(app, handler, "{\"success\":true,\"result\":\"ticket-7\"}");
        assertEquals(2, results.size());
        assertEquals(UCVerifyCaptcha.MSG_WHAT_UC_CAPTCHA_CALLBACK, results.get(1).what);
        UCVerifyCaptcha.UCCaptchaVerifyResult result = (UCVerifyCaptcha.UCCaptchaVerifyResult) results.get(1).obj;
        assertTrue(result.success);
        // result holds a JSON string; fromJSON parses it again to read the ticket, ticket-7.
        assertEquals("ticket-7", UCVerifyCaptcha.UCCaptchaVerifyResult.fromJSON(result.result).result);
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if no WebView lies
     * under v.
     */
    private static WebView find(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
