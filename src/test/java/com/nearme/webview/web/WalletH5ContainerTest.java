/*
 * Robolectric tests that open a page through PageBridge.open and check the fragment's web view.
 * The first test checks that the requested URL was loaded, that the user agent contains the bridge
 * tag, and that a bridge call is answered through evaluated JavaScript. The two chooser tests
 * first swap loadingHelper.multiCallback for a callback that records what it receives. They then
 * call openChooser and assert on what that callback got.
 */
package com.nearme.webview.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.nearme.webview.jsbridge.PageBridge;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletH5ContainerTest {

    @Test
    public void routeOpensThePageWithTheBridgeAndRefusesHostsOffTheWhiteList() {
        PageBridge page = PageBridge.open("https://h5.wallet.example/card/index.html");
        TimeoutCheckWebView webView = page.fragment.webView;
        // The shadow keeps the last URL given to loadUrl, so a match with page.url shows the
        // fragment loaded the address it was opened with.
        assertEquals(page.url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().contains("JSBridge/1"));

        JsBridgeInterface pageInterface = (JsBridgeInterface) shadowOf(webView).getJavascriptInterface("RainbowBridgeEx");
        // The message carries callback id 3, method setClientTitle and a JSON argument; the reply
        // checked below must echo the same id "3" and contain "not allowed".
        pageInterface.invoke("rainbow://JSCommondMethod:3/setClientTitle?{\"title\":\"Bills\"}");
        // The reply is posted to the main looper, so it has to be run before the last evaluated
        // script can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:RainbowBridge.onComplete(\"3\",") && answer.contains("not allowed"));
    }

    @Test
    public void cameraPhotoReachesThePageWhenTheResultIntentHasNoData() throws Exception {
        // FileProvider keeps the roots it first read in a static cache; each test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        PageBridge page = PageBridge.open("https://h5.wallet.example/card/photo.html");
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A one-slot array lets the anonymous callback store its result, since it can only capture
        // final locals.
        final Uri[][] picked = new Uri[1][];
        page.fragment.loadingHelper.multiCallback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        };
        page.fragment.loadingHelper.openChooser(new String[] {"image/*"}, true);
        Intent camera = shadowOf(page.activity).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // An empty Intent stands for a camera result without data; the callback must still receive
        // the EXTRA_OUTPUT Uri read above.
        page.fragment.loadingHelper.onActivityResult(10011, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[] {output}, picked[0]);
    }

    @Test
    public void videoInputWithoutCaptureIsAnsweredSoThePageCanPickAgain() {
        PageBridge page = PageBridge.open("https://h5.wallet.example/card/video.html");
        final boolean[] answered = new boolean[1];
        page.fragment.loadingHelper.multiCallback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answered[0] = value == null;
            }
        };
        // No activity result is fed back here, so the null answer must come straight from
        // openChooser.
        page.fragment.loadingHelper.openChooser(new String[] {"video/*"}, false);
        assertTrue(answered[0]);
        // The callback is also expected to be cleared once it has been answered.
        assertNull(page.fragment.loadingHelper.multiCallback);
    }
}
