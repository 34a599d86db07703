/*
 * Weak-handler callback for the captcha message. When the verify result reports success, it stores
 * the result string as the activity's sign token and then starts the sign action, in that order.
 * Any other message, a null result or a failed result leaves the activity untouched.
 */
package com.privevik;

import android.os.Message;

import com.heytap.uccreditlib.internal.CreditSignMainActivity;
import com.platform.usercenter.common.helper.WeakHandlerHelper;
import com.platform.usercenter.sdk.captcha.UCVerifyCaptcha;

public class CaptchaVerifyHandler implements WeakHandlerHelper.IHandler {
    public final CreditSignMainActivity activity;

    public CaptchaVerifyHandler(CreditSignMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message, Object reference) {
        // Reacts only to the captcha message; failed or null results are ignored, with no retry.
        if (message.what == UCVerifyCaptcha.MSG_WHAT_UC_CAPTCHA_CALLBACK) {
            UCVerifyCaptcha.UCCaptchaVerifyResult captchaResult = (UCVerifyCaptcha.UCCaptchaVerifyResult) message.obj;
            if (null != captchaResult && captchaResult.success) {
                CreditSignMainActivity.setSignToken(activity, captchaResult.result);
                CreditSignMainActivity.callDoSign(activity);
            }
        }
    }
}
