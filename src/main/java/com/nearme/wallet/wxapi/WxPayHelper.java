package com.nearme.wallet.wxapi;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.callback.PayCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * WeChat pay: builds the pay request from the order's signed data, hands it to WeChat, and turns
 * the result (posted by WXPayEntryActivity as a WxPayEvent) into the caller's PayCallback.
 */
public final class WxPayHelper {
    private static final String TAG = "WxPayHelper";

    private WxPayHelper() {
    }

    /** The signed data is the JSON the backend signs for WeChat; null when it can't be read. */
    public static PayReq parse(String signedData) {
        if (TextUtils.isEmpty(signedData)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(signedData);
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.packageValue = json.optString("package");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            return req;
        } catch (Exception e) {
            LogUtil.w(TAG, "bad signed data: " + e.getMessage());
            return null;
        }
    }

    /** Sends the request to WeChat; if WeChat is missing the payment ends at once as failed. */
    public static void pay(Activity activity, PayReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            LogUtil.w(TAG, "WeChat can't take the pay request");
            EventBus.getDefault().post(new WxPayEvent(BaseResp.ErrCode.ERR_UNSUPPORT));
        }
    }

    /** The result of a WeChat payment (a BaseResp.ErrCode). */
    public static final class WxPayEvent {
        public final int resultCode;
        public final BaseReq req;

        public WxPayEvent(int resultCode) {
            this(resultCode, null);
        }

        public WxPayEvent(BaseResp resp, BaseReq req) {
            this(resp.errCode, req);
        }

        private WxPayEvent(int resultCode, BaseReq req) {
            this.resultCode = resultCode;
            this.req = req;
        }

        public static void notifyResult(Context context, int resultCode, PayCallback callback) {
            if (callback == null) {
                return;
            }
            if (resultCode == BaseResp.ErrCode.ERR_OK) {
                callback.success();
            } else if (resultCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.cancel();
            } else {
                callback.failed(resultCode, "wechat pay failed: " + resultCode);
            }
        }
    }
}
