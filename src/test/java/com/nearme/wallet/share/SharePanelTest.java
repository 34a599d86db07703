/*
 * Drives the share panel from a web page through PageBridge. An empty channel list gets an error
 * message. A list of two channels starts WalletShareActivity, whose dialog must be showing.
 * Pressing the panel's cancel button must finish the activity and deliver a reply to the page.
 * That reply is read later from the AtomicReference that send returns, so the test alternates
 * idling the main looper with sleeping until it arrives.
 */
package com.nearme.wallet.share;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nearme.wallet.R;
import com.nearme.webview.jsbridge.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {

    @Test
    public void pageOpensTheSharePanelAndLearnsThatItWasClosed() throws Exception {
        PageBridge page = PageBridge.open("https://h5.wallet.example/invite.html");
        // a page that names no channel is told so, and no panel opens
        assertEquals("paramas is error", page.call("JSInterfaceMethod", "openShareBoard",
                new JSONObject().put("share_data", "[]")).getString("msg"));
        AtomicReference<String> answer = page.send("JSInterfaceMethod", "openShareBoard", new JSONObject()
                .put("share_data", "[{\"shareType\":1,\"title\":\"Invite\",\"targetUrl\":\"https://h5.wallet.example/i\"},"
                        + "{\"shareType\":5,\"title\":\"Invite\",\"targetUrl\":\"https://h5.wallet.example/i\"}]"));
        // Runs pending main-looper work so the panel's start intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent panel = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(WalletShareActivity.class.getName(), panel.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, after which its dialog is
        // expected to show.
        WalletShareActivity share = Robolectric.buildActivity(WalletShareActivity.class, panel).setup().get();
        assertTrue(share.shareDialog.isShowing());

        cancelButton(share.shareDialog.getWindow().getDecorView()).performClick();
        // Up to 50 rounds of idling plus a 50 ms sleep, about 2.5 s at most.
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(answer.get());
        // After a cancel, data.status in the reply must be 4.
        assertEquals(4, new JSONObject(answer.get()).getJSONObject("data").getInt("status"));
        assertTrue(share.isFinishing());
    }

    /** The panel's cancel button (the channel cells use the same id for their labels). */
    private static View cancelButton(View view) {
        // The id alone could match a channel label, so only a view that also has a click listener
        // counts.
        if (view.getId() == R.id.tv_share_cancel && view.hasOnClickListeners()) {
            return view;
        }
        // Searches depth-first with children in order; leaf views stop the loop because they are
        // not ViewGroups. A null result makes the caller's performClick throw.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cancelButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
