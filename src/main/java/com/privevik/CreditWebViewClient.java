/*
 * WebViewClient that loads every link inside the same web view and watches each page load.
 * onPageStarted arms a timeout task on the activity's handler. onPageFinished sets the error
 * view's finish tag, shows the container and cancels that task. Network errors, certificate errors
 * in release, and HTTP errors on the main url each stop loading and hide the container.
 */
package com.privevik;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.heytap.uccreditlib.internal.BaseWebActivity;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

public class CreditWebViewClient extends WebViewClient {
    public final BaseWebActivity activity;

    public CreditWebViewClient(BaseWebActivity baseWebActivity) {
        activity = baseWebActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // The statistics hook runs before the load, and returning true tells the WebView that the
        // app handled the URL itself.
        StatisticsHelper.beforeLoadUrl(webView, str);
        webView.loadUrl(str);
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        UCLogUtil.i("===>onPageStarted");
        // Give up on the page if it has not finished loading within 30 seconds.
        BaseWebActivity.getHandler(activity).removeCallbacksAndMessages((Object) null);
        BaseWebActivity.getHandler(activity).postDelayed(new LoadTimeoutTask(this), 30000L);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        UCLogUtil.i("===>onPageFinished");
        // The container is shown only while the tag is still false, and setting the tag also makes
        // a pending LoadTimeoutTask skip hiding the page.
        if (!BaseWebActivity.getErrorView(activity).getFinishTag()) {
            BaseWebActivity.getErrorView(activity).setFinishTag(true);
            BaseWebActivity.getContainer(activity).setVisibility(View.VISIBLE);
        }
        // Removing the handler's callbacks cancels the pending LoadTimeoutTask.
        if (BaseWebActivity.getHandler(activity) != null) {
            BaseWebActivity.getHandler(activity).removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        UCLogUtil.i("===>onReceivedError " + errorCode + ". description = " + description);
        BaseWebActivity.getWebView(activity).stopLoading();
        BaseWebActivity.hideContainer(activity);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Certificate errors are only accepted outside the release environment.
        if (AccountSDKConfig.sEnv != AccountSDKConfig.ENV.ENV_RELEASE) {
            sslErrorHandler.proceed();
            return;
        }
        // In release the load is stopped and the container hidden, the same handling as for other
        // errors.
        BaseWebActivity.getWebView(activity).stopLoading();
        BaseWebActivity.hideContainer(activity);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        if (webResourceRequest != null) {
            String uri = webResourceRequest.getUrl().toString();
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            // onReceivedHttpError fires for any resource, so only an error on the activity's own
            // url hides the page, while failing images or scripts are ignored.
            if (uri.equals(activity.url)) {
                UCLogUtil.i(TextBuilder.createBuilder("===>onReceivedHttpError ").append(webResourceResponse.getStatusCode()).toString());
                BaseWebActivity.getWebView(activity).stopLoading();
                BaseWebActivity.hideContainer(activity);
            }
        }
    }
}
