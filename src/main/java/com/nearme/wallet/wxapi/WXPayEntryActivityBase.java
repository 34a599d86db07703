/*
 * Receives WeChat pay callbacks: on creation and on each new intent it hands the intent to a fresh
 * IWXAPI, which calls back onReq or onResp on this object. onResp posts the response, paired with
 * the last request seen by onReq, on the default EventBus as a WxPayHelper.WxPayEvent and then
 * closes the activity. The stored request is the only shared state, and it stays null if no onReq
 * arrives before onResp.
 */
package com.nearme.wallet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nearme.common.lib.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivityBase extends Activity implements IWXAPIEventHandler {
    /**
     * Last request passed to onReq and read by onResp; null until one arrives.
     */
    private BaseReq req = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d("wx callback");
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns this callback, not the one that
        // first launched the activity.
        setIntent(intent);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d( "wx callback");
        try {
            EventBus.getDefault().post(new WxPayHelper.WxPayEvent(resp, this.req));
            LogUtil.d( "WXPayEntryActivityBase", "onPayFinish, errCode = "
                    + resp.errCode);
        } catch (Exception e) {
            LogUtil.d( "wx pay excption = " + Log.getStackTraceString(e));
        } finally {
            // Finishing in the finally block ends the activity even when posting the event throws.
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        this.req = req;
    }

}
