/*
 * Checks that WeChat's answers to a share, delivered to WXEntryActivity, reach the listener of the
 * WeChat share built beforehand, and that the entry finishes after each answer. The test builds
 * the share with a recording listener and calls build(), which must happen before any answer
 * arrives. answerFromWeChat packs a SendMessageToWX.Resp into a bundle and sends it with the SDK's
 * MMessageActV2.send. The intent that results is then used to create the entry activity.
 */
package com.jalrovik.finance.wxapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.nearme.wallet.share.ShareCallback;
import com.nearme.wallet.share.WeChatShare;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finance package's WeChat entry: WeChat's share answers reach the share's listener and the entry closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void shareAnswersFromWeChatReachTheShareListener() {
        List<String> results = new ArrayList<>();
        // The share panel builds the WeChat share with its listener (ShareBoardView, shareType 1).
        WeChatShare.Builder share = new WeChatShare.Builder();
        share.shareType = 1;
        share.title = "Wallet";
        share.targetUrl = "https://wallet.example/share";
        share.listener = new ShareCallback.ShareListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(String errorMsg) {
                results.add(errorMsg);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onClose() {
                results.add("close");
            }
        };
        share.build();

        // A cancel answer must reach onError as "code:errStr", giving "-2:user cancelled" for
        // ERR_USER_CANCEL, rather than reaching onCancel.
        WXEntryActivity cancelled = answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, "user cancelled");
        WXEntryActivity shared = answerFromWeChat(BaseResp.ErrCode.ERR_OK, null);

        // The cancel was sent first, so its entry comes first; ERR_OK with a null errStr must map
        // to onSuccess.
        assertEquals(Arrays.asList("-2:user cancelled", "success"), results);
        assertTrue(cancelled.isFinishing());
        assertTrue(shared.isFinishing());
    }

    /** WeChat starts the entry with the share response through its SDK's sender (checksummed intent). */
    private static WXEntryActivity answerFromWeChat(int errCode, String errStr) {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.transaction = "webpage";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=finance";
        MMessageActV2.send(app, args);
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        // Only create() runs: the test expects the answer to be handled, and finish called, within
        // onCreate.
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create().get();
    }
}
