/*
 * Robolectric tests of the WeChat entry activities. answerFromWeChat packs an SDK response into a
 * Bundle and sends it with the SDK's MMessageActV2 to a named entry class. It returns the intent
 * Robolectric recorded, and each test builds that entry activity from it. The pay test subscribes
 * this instance to the default EventBus to catch WxPayHelper.WxPayEvent. The share test opens an
 * H5 page through PageBridge and asks it to open the share board. It then checks the page's bridge
 * answer after WXEntryActivity receives the share response.
 */
package com.nearme.wallet.wxapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.wallet.wxapi.WXEntryActivity;
import com.coloros.wallet.wxapi.WXPayEntryActivity;
import com.nearme.wallet.share.WalletShareActivity;
import com.nearme.webview.jsbridge.PageBridge;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {
    /**
     * Filled only by onPayResult; JUnit makes a new instance per test method, so it starts empty
     * in each.
     */
    private final List<WxPayHelper.WxPayEvent> results = new ArrayList<>();

    @Subscribe
    public void onPayResult(WxPayHelper.WxPayEvent event) {
        results.add(event);
    }

    /** WeChat answers a request by starting the app's entry activity with the response (its SDK's sender). */
    private static Intent answerFromWeChat(BaseResp resp, Class<?> entry) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // args.bundle refers to this same Bundle object, so the token key put into it after still
        // goes with the response when send runs.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wallet";
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send starts the entry from the application context, so the recorded intent is read from
        // the application's shadow, not from an activity's.
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void payResultFromWeChatIsPostedAndTheEntryCloses() {
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "wx-prepay-31";
        Intent fromWeChat = answerFromWeChat(resp, WXPayEntryActivity.class);

        // Registered only around the entry's creation and removed in finally, so a failed assert
        // leaves no subscriber on the shared default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            // Only create() runs: the asserts right after show the event is posted and the entry
            // finishing within onCreate.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create().get();
            assertEquals(1, results.size());
            assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, results.get(0).resultCode);
            assertTrue(entry.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void shareResultFromWeChatReachesThePage() throws Exception {
        // The share data is a JSON array of two entities, one per channel; the board checked below
        // lists exactly those two.
        PageBridge page = PageBridge.open("https://h5.wallet.example/invite.html");
        AtomicReference<String> answer = page.send("JSInterfaceMethod", "openShareBoard", new JSONObject().put("share_data",
                "[{\"shareType\":1,\"title\":\"Invite\",\"summary\":\"Join me\",\"targetUrl\":\"https://h5.wallet.example/i\"},"
                        + "{\"shareType\":2,\"title\":\"Invite\",\"targetUrl\":\"https://h5.wallet.example/i\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        WalletShareActivity share = Robolectric.buildActivity(WalletShareActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(com.nearme.customcompenents.R.id.rec_share);
        // The width is exact at 1080 and the height unspecified so the list measures tall enough
        // for both rows; the layout then uses that measured height.
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        channels.layout(0, 0, 1080, channels.getMeasuredHeight());
        assertEquals(2, channels.getChildCount());

        // The user picks WeChat: the share goes to WeChat, which is not installed here, so the code says so.
        channels.getChildAt(0).performClick();
        String notInstalled = share.getString(com.nearme.customcompenents.R.string.share_not_install);
        // The toast comes later than the click, so this loop advances the looper 100 ms and sleeps
        // up to 50 times until the text matches; the assert after it fails if it never does.
        for (int i = 0; i < 50 && !notInstalled.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the toast shows 50 ms later
            Thread.sleep(50);
        }
        assertEquals(notInstalled, ShadowToast.getTextOfLatestToast());

        // WeChat's answer to a share arrives at the share entry, which tells the page and closes.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "webpage";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                answerFromWeChat(resp, WXEntryActivity.class)).create().get();
        assertTrue(entry.isFinishing());
        // The bridge answer reaches the AtomicReference from PageBridge.send asynchronously; this
        // waits up to about 2.5 s with the looper idled each round.
        for (int i = 0; i < 50 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A status of 1 in the answer's data object is what the page receives for this ERR_OK
        // share response.
        assertEquals(1, new JSONObject(answer.get()).getJSONObject("data").getInt("status"));
        assertTrue(share.isFinishing());
    }
}
