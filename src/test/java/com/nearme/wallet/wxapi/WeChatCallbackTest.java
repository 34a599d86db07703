package com.nearme.wallet.wxapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.wallet.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {
    private final List<WxPayHelper.WxPayEvent> results = new ArrayList<>();

    @Subscribe
    public void onPayResult(WxPayHelper.WxPayEvent event) {
        results.add(event);
    }

    @Test
    public void payResultFromWeChatIsPostedAndTheEntryCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // WeChat answers the pay request by starting the app's pay entry with the response (its SDK's sender).
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "wx-prepay-31";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=wallet";
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();

        EventBus.getDefault().register(this);
        try {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).create().get();
            assertEquals(1, results.size());
            assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, results.get(0).resultCode);
            assertTrue(entry.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
