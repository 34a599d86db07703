/*
 * Opens a page in the WebExt container through WebExtRouter and calls the page's HeytapJsApi
 * bridge the way script would, once with a refused toast call and once with an accepted one. The
 * router's intent starts WebExtActivity, whose first fragment holds the WebView, and findWebView
 * walks that fragment's view tree to reach it. Each bridge call carries a callback id. The reply
 * is evaluated in the page asynchronously, so answer polls the WebView's last evaluated script
 * until it mentions that id.
 */
package com.heytap.webview.extension;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.heytap.webview.extension.activity.WebExtActivity;
import com.heytap.webview.extension.activity.WebExtRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebExtContainerTest {

    @Test
    public void pageShowsAToastThroughTheJsApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_ACTIVITY_NEW_TASK is needed because the start is made from the application context,
        // not from an activity.
        new WebExtRouter().setUrl("https://h5.example/ext/help.html").addFlag(Intent.FLAG_ACTIVITY_NEW_TASK).start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebExtActivity.class.getName(), intent.getComponent().getClassName());
        WebExtActivity activity = Robolectric.buildActivity(WebExtActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        WebView webView = findWebView(page.getView());
        assertEquals("https://h5.example/ext/help.html", shadowOf(webView).getLastLoadedUrl());

        Object api = shadowOf(webView).getJavascriptInterface("HeytapJsApi");
        // invoke(method, params JSON, callback id) is looked up by reflection because the
        // interface object is only typed as Object here; setAccessible lets the call through even
        // if its class is not public.
        Method invoke = api.getClass().getMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        // a toast without its message is refused
        invoke.invoke(api, "toast", "{\"duration\":\"LONG\"}", "6");
        // The id is searched with its quotes, so "\"6\"" matches the string literal 6 and not,
        // say, 16.
        String refused = answer(webView, "\"6\"");
        assertTrue(refused, refused.contains("message is nil"));

        invoke.invoke(api, "toast", "{\"message\":\"Saved\",\"duration\":\"LONG\"}", "7");
        String js = answer(webView, "\"7\"");
        // A successful call is answered through onResult with its id first; the toast's text and
        // its LENGTH_LONG duration show that both params were read.
        assertTrue(js, js.contains("onResult(\"7\","));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    /** The page's script that answers the call of the given id (waits up to 2.5 s). */
    private static String answer(WebView webView, String id) throws InterruptedException {
        // Up to 50 rounds of 50 ms, about 2.5 s; each round idles the main looper so that posted
        // evaluateJavascript calls run.
        for (int i = 0; i < 50; i++) {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.contains(id)) {
                return js;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // With no match, the last script (or "null") is returned, so the caller's assertion
        // message shows what was evaluated instead.
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    private static WebView findWebView(android.view.View view) {
        // A depth-first search that returns the first WebView found, or null when the tree holds
        // none, for example a view that is neither a WebView nor a ViewGroup.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
