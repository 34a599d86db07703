package com.nearme.webview.web;

import com.nearme.webview.jsbridge.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletH5ContainerTest {

    @Test
    public void routeOpensThePageWithTheBridgeAndRefusesHostsOffTheWhiteList() {
        PageBridge page = PageBridge.open("https://h5.wallet.example/card/index.html");
        TimeoutCheckWebView webView = page.fragment.webView;
        assertEquals(page.url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().contains("JSBridge/1"));

        JsBridgeInterface pageInterface = (JsBridgeInterface) shadowOf(webView).getJavascriptInterface("RainbowBridgeEx");
        pageInterface.invoke("rainbow://JSCommondMethod:3/setClientTitle?{\"title\":\"Bills\"}");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("javascript:RainbowBridge.onComplete(\"3\",") && answer.contains("not allowed"));
    }
}
