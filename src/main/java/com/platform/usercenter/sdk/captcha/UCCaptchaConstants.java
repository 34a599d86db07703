/*
 * String keys for passing captcha data through Intent extras and fragment arguments, keys naming
 * why verification failed, the fixed captcha page address, and a debug flag.
 */
package com.platform.usercenter.sdk.captcha;

public class UCCaptchaConstants {
    static final String KEY_EXTRA_CAPTCHA_HOMEKEY_2_FINISH = "EXTRA_CAPTCHA_HOMEKEY_2_FINISH";
    static final String KEY_EXTRA_CAPTCHA_HTML = "EXTRA_CAPTCHA_HTML";

    static final String KEY_EXTRA_CALLBACK_MESSENGER = "EXTRA_CALLBACK_MESSENGER";
    /**
     * Both dialog hosts read the size under this key, and CaptchaDialog also stores it in its
     * arguments under the same key.
     */
    static final String KEY_EXTRA_CAPTCHA_DIALOG_SIZE = "EXTRA_CAPTCHA_DIALOG_SIZE";
    public static final String KEY_CAPTCHA_VERIFY_FAIL_REASON_CANCLE = "CAPTCHA_VERIFY_FAIL_REASON_CANCLE";
    public static final String KEY_CAPTCHA_VERIFY_FAIL_REASON_PARAM_ERROR = "CAPTCHA_VERIFY_FAIL_REASON_PARAM_ERROR";
    public static final String KEY_CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR = "CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR";


    /**
     * @return url of the captcha page
     */
    public static String getCaptchaPageUrl() {
        return "https://captcha.example/api/captcha/v1.0/captcha-page";
    }

    /**
     * Public and mutable; false unless assigned at run time.
     */
    public static boolean isDebug = false;

}
