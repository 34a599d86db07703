/*
 * Drives captcha verification in a WebView and carries the verdict back to callers. A lazily
 * created singleton builds and configures the WebView and loads caller-supplied HTML. It reads the
 * page's verdict from a JavaScript prompt() call and turns it into listener callbacks. The start
 * methods launch a container activity with the HTML and a Messenger wrapping the caller's Handler,
 * and results reach that Handler as messages with code MSG_WHAT_UC_CAPTCHA_CALLBACK carrying an
 * UCCaptchaVerifyResult. onDestory drops the singleton, so the next access creates a new instance.
 */
package com.platform.usercenter.sdk.captcha;

import com.platform.usercenter.tools.UCUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Function: CAPTCHA
 */
public class UCVerifyCaptcha {

    private static final String TAG = "UCVerifyCaptcha";
    /**
     * Shared instance, created on the first getVerifyCaptcha call and reset to null by onDestory.
     */
    private static UCVerifyCaptcha sUCVerifyCaptcha;
    /**
     * The "what" code on every result Message. A receiving Handler should check it before casting
     * obj to UCCaptchaVerifyResult.
     */
    public static final int MSG_WHAT_UC_CAPTCHA_CALLBACK = 111;

    private UCVerifyCaptcha() {

    }

    public static UCVerifyCaptcha getVerifyCaptcha() {
        // Logs the SDK version string on every call, not only when the instance is created.
        Log.i(TAG, "captcha sdk version = 1.0_20200619");
        if (sUCVerifyCaptcha == null) {
            sUCVerifyCaptcha = new UCVerifyCaptcha();
        }
        return sUCVerifyCaptcha;
    }

    /**
     * function: log print开关，内测阶段开关，避免用户日志数据影响
     */
    public void isDebug(boolean isDebug) {
        // The flag is static, so it applies across instances and survives onDestory. It gates the
        // logging of prompt messages.
        UCCaptchaConstants.isDebug = isDebug;
    }

    /**
     * function: 释放资源
     */
    public void onDestory() {
        UCVerifyCaptcha.sUCVerifyCaptcha = null;
    }

    /**
     * webview
     */
    public void initWebView(WebView webView, String html, final UCCaptchaVerifyLisenter lisenter) {
        // Empty HTML leaves the WebView unconfigured and blank, and no listener callback ever
        // fires.
        if (TextUtils.isEmpty(html)) {
            Log.e(TAG, "html content is null");
            return;
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setFadingEdgeLength(0);
        // Consuming long-clicks blocks the WebView's default long-press handling, such as text
        // selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The client is a single field, shared by every WebView set up through this instance.
        webView.setWebViewClient(mWebClient);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // The page reports its verdict by calling prompt() with a JSON message. Success needs
            // parseable JSON whose success flag is true, and the listener then receives the whole
            // raw message, not just the result field. Empty, malformed or unsuccessful messages
            // all lead to onVerifyFail.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (UCCaptchaConstants.isDebug) {
                    Log.e(TAG, "onJsPrompt message : " + message);
                }

                if (!TextUtils.isEmpty(message)) {
                    UCCaptchaVerifyResult verifyResult = UCCaptchaVerifyResult.fromJSON(message);
                    if (verifyResult != null && verifyResult.success) {
                        if (lisenter != null) {
                            lisenter.onVerifySuccess(message);
                        }
                    } else {
                        if (lisenter != null) {
                            lisenter.onVerifyFail();
                        }
                    }
                } else {
                    if (lisenter != null) {
                        lisenter.onVerifyFail();
                    }
                }

                // Cancelling the result and returning true suppresses the native prompt dialog,
                // and the page's prompt() call gets null back.
                result.cancel();
                return true;
            }

        });

        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        try {
            // Looked up by reflection. Any failure, including a missing method, is only logged,
            // and setup continues.
            Method method = webView.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
            if (method != null) {
                //searchBoxJavaBridge_用于删除漏洞暴露隐患
                method.invoke(webView, "searchBoxJavaBridge_");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fixed 100% text zoom keeps the page layout independent of the system font-size
        // setting.
        webSettings.setTextZoom(100);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE sends each resource load to the network instead of using a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript must be enabled, or the page cannot call prompt() to deliver its verdict.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_AUTO);
        }
        // Loads with an empty base URL and a null history URL, decoding the HTML as UTF-8.
        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * function: 获取验证码View
     */
    public View getCaptchaView(Activity activity, String html, int verticalAlign, UCCaptchaVerifyLisenter lisenter) {
        if (activity == null) {
            Log.e(TAG, "activity context is null");
            return null;
        }
        // This anonymous subclass swallows any exception thrown by setOverScrollMode, including
        // the call made in initWebView.
        WebView webView = new WebView(activity) {

            @Override
            public void setOverScrollMode(int mode) {
                /**
                 * 忽略webView#setOverScrollMode抛出的异常
                 */
                try {
                    super.setOverScrollMode(mode);
                } catch (Exception e) {
                //ignore Exception
                }
            }
        };
        //指定webView的大小,宽度 match_parent
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, verticalAlign));
        // verticalAlign, set as the height above, is in pixels, and the container activity passes
        // 1920. With empty HTML the view is still returned, but blank.
        initWebView(webView, html, lisenter);

        return webView;
    }

    /**
     * function: 启动容器Activity
     */
    public void startCaptchaActivity(Context context, Handler handler, String html, boolean finish2Homekey) {
        // A null handler or context returns silently: no activity starts and no callback is sent.
        if (handler == null || context == null) {
            return;
        }
        Intent intent;
        intent = new Intent(context, UCCaptchaVerifyActivity.class);
        // The Messenger lets the activity send its result back to this Handler, which receives it
        // on its own thread.
        intent.putExtra("EXTRA_CALLBACK_MESSENGER", new Messenger(handler));
        intent.putExtra("EXTRA_CAPTCHA_HTML", html);
        intent.putExtra("EXTRA_CAPTCHA_HOMEKEY_2_FINISH", finish2Homekey);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing activity is reported to the handler as a check error.
            sendFailCallback(handler, "CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR");
            e.printStackTrace();
        }
    }

    /**
     * Same launch flow as startCaptchaActivity, but it targets UCCaptchaDialogActivity3 and adds
     * the dialog size as an extra.
     */
    public void startCaptchaDialogActivity(Context context, Handler handler, CaptchaPageResponse.DialogSize size, String html, boolean finish2Homekey) {
        if (handler == null || context == null) {
            return;
        }
        Intent intent;
            intent = new Intent(context, UCCaptchaDialogActivity3.class);
            intent.putExtra("EXTRA_CALLBACK_MESSENGER", new Messenger(handler));
            intent.putExtra("EXTRA_CAPTCHA_HTML", html);
            intent.putExtra("EXTRA_CAPTCHA_DIALOG_SIZE", size);
            intent.putExtra("EXTRA_CAPTCHA_HOMEKEY_2_FINISH", finish2Homekey);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            sendFailCallback(handler, "CAPTCHA_VERIFY_FAIL_REASON_CHECK_ERROR");
            e.printStackTrace();
        }
    }

    /**
     * Posts straight to the handler in this process, without a Messenger, so the handler must be
     * non-null. The start methods use it when the activity cannot be launched.
     */
    public void sendFailCallback(Handler handler, String reson) {
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_UC_CAPTCHA_CALLBACK;
        UCCaptchaVerifyResult verifyResult = new UCCaptchaVerifyResult();
        verifyResult.failReson = reson;
        verifyResult.success = false;
        msg.obj = verifyResult;
        handler.sendMessage(msg);
    }

    /**
     * Success counterpart of sendFailCallback, with failReson left null.
     */
    public void sendSuccessCallback(Handler handler, String result) {
        Message msg = Message.obtain();
        msg.what = MSG_WHAT_UC_CAPTCHA_CALLBACK;
        UCCaptchaVerifyResult verifyResult = new UCCaptchaVerifyResult();
        verifyResult.success = true;
        verifyResult.result = result;
        msg.obj = verifyResult;
        handler.sendMessage(msg);
    }

    /**
     * Receives the verdict that onJsPrompt parses from the page's prompt message.
     */
    public interface UCCaptchaVerifyLisenter {
        void onVerifySuccess(String result);

        void onVerifyFail();
    }

    /**
     * 自定义代码实现
     */
    private final WebViewClient mWebClient = new WebViewClient() {

        /**
         * Notify the host application that an SSL error occurred
         * while loading a resource.
         * The default behavior is to cancel the load. The WebViewClient
         * must call either WebView#proceed() or WebView#cancel() to
         * notify the WebView what to do.
         * Prompt the user if possible.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * 页面加载开始
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        /**
         * 页面加载结束(成功)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };



    /**
     * Result carried in the callback Message. success decides the outcome, failReson names the
     * failure reason, and result holds the page's JSON text on success.
     */
    public static final class UCCaptchaVerifyResult implements Parcelable {
        public boolean success;
        public String failReson;
        public String result;

        /**
         * Returns null for an empty string or unparseable JSON. failReson is never read from JSON
         * and stays null.
         */
        public static UCCaptchaVerifyResult fromJSON(String json) {
            UCCaptchaVerifyResult response = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject objJSON = new JSONObject(json);
                    response = new UCCaptchaVerifyResult();
                    response.success = UCUtils.getjsonBoolean(objJSON, "success");
                    response.result = UCUtils.getjsonString(objJSON, "result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public String toString() {
            return "UCCaptchaVerifyResult{" +
                    "success=" + success +
                    ", failReson='" + failReson + '\'' +
                    ", result='" + result + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (success byte, failReson, result) must match the read order in the
            // Parcel constructor.
            dest.writeByte(this.success ? (byte) 1 : (byte) 0);
            dest.writeString(this.failReson);
            dest.writeString(this.result);
        }

        public UCCaptchaVerifyResult() {
        }

        protected UCCaptchaVerifyResult(Parcel in) {
            this.success = in.readByte() != 0;
            this.failReson = in.readString();
            this.result = in.readString();
        }

        /**
         * Required by Parcelable, so the object can be rebuilt after crossing a Messenger or an
         * Intent.
         */
        public static final Parcelable.Creator<UCCaptchaVerifyResult> CREATOR = new Parcelable.Creator<UCCaptchaVerifyResult>() {
            @Override
            public UCCaptchaVerifyResult createFromParcel(Parcel source) {
                return new UCCaptchaVerifyResult(source);
            }

            @Override
            public UCCaptchaVerifyResult[] newArray(int size) {
                return new UCCaptchaVerifyResult[size];
            }
        };
    }
}
