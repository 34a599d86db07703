/*
 * Receives WeChat share callbacks: on creation (after applying a translucent theme) and on each
 * new intent, it passes the intent to the shared WeChatShare instance, which dispatches it back to
 * this handler. onResp reports send-message results to that instance's listener, if one is set,
 * through onError with "code:message" text or through onSuccess. It finishes the activity for
 * every response type, and incoming requests are ignored.
 */
package com.nearme.wallet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.TranslucentThemeUtil;
import com.nearme.wallet.share.WeChatShare;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXShareEntryActivityBase extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate so the theme is in place before the window is set up.
        TranslucentThemeUtil.applyTranslucentTheme(this);
        super.onCreate(savedInstanceState);
        WeChatShare.WeChatShareHolder.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WeChatShare.WeChatShareHolder.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq resp) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only send-message results reach the listener; other response types just close the
        // activity.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            WeChatShare instance = WeChatShare.WeChatShareHolder.getInstance();
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                if (instance.listener != null) {
                    // Error text joins the code and the message with a colon, so code 5 with
                    // message "x" gives "5:x".
                    instance.listener.onError(resp.errCode + ":" + resp.errStr);
                }
                LogUtil.w("WeiXinShareManager", "weixin share fail");
            } else {
                if (instance.listener != null) {
                    instance.listener.onSuccess();
                }
                LogUtil.w("WeiXinShareManager", "weixin share success");
            }
        }
        finish();
    }
}
