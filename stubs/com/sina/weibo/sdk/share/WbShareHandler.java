/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Sends a WeiboMultiMessage to the Weibo app (started for result) and turns its answer back into
 * WbShareCallback calls. The answer's "_weibo_resp_errcode" is 0 = success, 1 = cancel, else fail.
 */
public class WbShareHandler {
    public static final String ACTION_SDK_REQ = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String KEY_ERRCODE = "_weibo_resp_errcode";
    public static final int REQUEST_CODE = 765;
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity == null || message == null) {
            return;
        }
        Bundle bundle = message.toBundle(new Bundle());
        if (WbSdk.getAuthInfo() != null) {
            bundle.putString("_weibo_appKey", WbSdk.getAuthInfo().getAppKey());
        }
        bundle.putString("_weibo_appPackage", activity.getPackageName());
        Intent intent = new Intent(ACTION_SDK_REQ);
        intent.setPackage(WbSdk.WEIBO_PACKAGE);
        intent.putExtras(bundle);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // nothing to answer yet: the result intent never comes, as with a closed client
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null || !data.hasExtra(KEY_ERRCODE)) {
            return;
        }
        int code = data.getIntExtra(KEY_ERRCODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
