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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptchaCheckTest {

    @Test
    public void passedCaptchaPageSendsItsTicketToTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        };
        UCVerifyCaptcha.getVerifyCaptcha().startCaptchaDialogActivity(app, handler, null, "<html><body>captcha</body></html>", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        UCCaptchaDialogActivity3 activity = Robolectric.buildActivity(UCCaptchaDialogActivity3.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("captcha");
        assertTrue(dialog.getDialog().isShowing());
        WebView page = find(dialog.getDialog().getWindow().getDecorView());
        // The captcha page reports its result through a JS prompt.
        JsResult.ResultReceiver receiver = (JsResult.ResultReceiver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{JsResult.ResultReceiver.class}, (p, m, a) -> null);
        JsPromptResult prompt = JsPromptResult.class.getConstructor(JsResult.ResultReceiver.class).newInstance(receiver);
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://captcha.example/",
                "{\"success\":true,\"result\":\"ticket-7\"}", "", prompt);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(UCVerifyCaptcha.MSG_WHAT_UC_CAPTCHA_CALLBACK, results.get(0).what);
        UCVerifyCaptcha.UCCaptchaVerifyResult result = (UCVerifyCaptcha.UCCaptchaVerifyResult) results.get(0).obj;
        assertTrue(result.success);
        assertEquals("ticket-7", UCVerifyCaptcha.UCCaptchaVerifyResult.fromJSON(result.result).result);
        assertTrue(activity.isFinishing());
    }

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
