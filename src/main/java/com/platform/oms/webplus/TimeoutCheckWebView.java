/*
 * A WebView with text zoom fixed at 100% that can load a URL while separately requesting the same
 * URL through a Retrofit service, reporting a non-200 status or a failed request to a
 * caller-supplied WebViewClient's onReceivedError. A static helper classifies a throwable as a
 * WebView provider loading failure by scanning its stack trace text. Exceptions from
 * setOverScrollMode are logged and dropped.
 */
package com.platform.oms.webplus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.platform.oms.net.RetrofitHelper;
import com.platform.oms.oauth.AuthService;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeoutCheckWebView extends WebView {

    public TimeoutCheckWebView(Context context) {
        super(context);
        init();
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 固定文字缩放，避免WebView随系统字体缩放
        this.getSettings().setTextZoom(100);
    }

    public void checkAndLoadUrl(String url, int timeoutInMillis, final WebViewClient overrideWebViewClient) {
        // 检测timeout
        super.loadUrl(url);
        checkTimeout(url, timeoutInMillis, overrideWebViewClient);
    }

    private void checkTimeout(final String url, final int timeoutInMillis, final WebViewClient client) {
        // 请求该url，检测是否能正常访问
        RetrofitHelper.getInstance().create(AuthService.class).profilePicture(url).enqueue(
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Any status other than 200, including other 2xx codes, is reported with
                        // the HTTP code as the error code.
                        if (response.code() != 200) {//处理错误
                            client.onReceivedError(TimeoutCheckWebView.this, response.code(), response.message(), url);
                        }
                    }

                    // Network failures are reported with -8, the value of
                    // WebViewClient.ERROR_TIMEOUT.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // error
                        client.onReceivedError(TimeoutCheckWebView.this, -8, t.getMessage(), url);
                    }
                });
    }

    /**
     * Returns (matched, message). The message is the cause's toString when there is a cause, else
     * the throwable's; on a match it gets the "WebView load failed, " prefix. Any
     * NameNotFoundException in the stack counts as a match.
     */
    static public Pair<Boolean, String> isWebViewPackageException(Throwable e) {
        boolean isWebViewException = false;
        String msg = e.getCause() == null ? e.toString() : e.getCause().toString();
        String errorStack = Log.getStackTraceString(e);
        if (errorStack.contains("android.content.pm.PackageManager$NameNotFoundException")
                || errorStack.contains("java.lang.RuntimeException: Cannot load WebView")
                || errorStack.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")
        ) {
            isWebViewException = true;
            msg = "WebView load failed, " + msg;
        }
        return new Pair<>(isWebViewException, msg);
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            UCLogUtil.detailI(e.getMessage());
        }
    }
}
