/*
 * A nested WebView that checks network reachability before loading a page and remembers the last
 * http or https URL it loaded. checkAndLoadUrl cancels any earlier probe with the same tag. It
 * then either sends a GET to a captive-portal check URL through RequestManager and loads the page
 * on success, or, in the overseas or debug environment, consults local connectivity only. Failures
 * are reported to the NetCheckWebViewClient passed in rather than shown by the view. The recorded
 * URL feeds the domain check in isAvailableDomain, and scroll changes are relayed to an optional
 * listener.
 */
package com.platform.usercenter.support.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebViewClient;

import androidx.core.util.Pair;

import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.constants.EnvConstantManager;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.support.net.toolbox.NetWorkStatusError;
import com.platform.usercenter.support.net.toolbox.PerformError;
import com.platform.usercenter.support.net.toolbox.RequestManager;
import com.platform.usercenter.support.net.toolbox.Response;
import com.platform.usercenter.support.net.toolbox.StringRequest;
import com.platform.usercenter.utils.NoNetworkUtil;

import java.util.Map;

public class TimeoutCheckWebView extends NestedWebView {
    private String mCurShowUrl;
    private OnScrollListener onScrollListener;

    public TimeoutCheckWebView(Context context) {
        super(context);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeoutCheckWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancelling first means a probe still in flight for an earlier URL under this tag cannot
     * later load that URL or report its error.
     */
    public void checkAndLoadUrl(final String url, final int requestTag, final NetCheckWebViewClient client) {
        RequestManager.getRequestProtocol().cancle(requestTag);

        checkNetAvail(url, requestTag, client);
    }


    /**
     * Only network URLs are recorded, so loading a javascript: or data URL keeps the previous
     * page's address for the domain check.
     */
    @Override
    public void loadUrl(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            mCurShowUrl = url;
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (URLUtil.isNetworkUrl(url)) {
            mCurShowUrl = url;
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    public void setmCurShowUrl(String mCurShowUrl) {
        this.mCurShowUrl = mCurShowUrl;
    }

    public String getCurShowUrl() {
        return mCurShowUrl;
    }

    /**
     * Judges the last recorded network URL, not whatever the view shows now; before any network
     * load it is passed null.
     */
    public boolean isAvailableDomain() {
        return JSSecurityChecker.getInstance().isAvailableDomain(mCurShowUrl);
    }

    /**
     * 非海外且非调试环境时, 先访问一下captiveserver1再加载URL; 否则按本机网络状态直接加载或回调错误
     */
    private void checkNetAvail(String url, int requestTag, final NetCheckWebViewClient client) {
        if (!UCRuntimeEnvironment.sIsExp
                && !EnvConstantManager.getInstance().DEBUG()) {
            checkNetStatus(url, requestTag, client);
        } else {
            if (NetInfoHelper.isConnectNet(getContext())) {
                UCLogUtil.d("checkTimeout success and start loadurl = " + url);
                loadUrl(url);
            } else {
                // The error code comes from the device's own network state and is sent with the
                // URL as the description.
                int errorCode = NoNetworkUtil.getDeviceNetStatus(getContext());
                UCLogUtil.d("checkTimeout fail errorCode = " + errorCode + " , msg = " + NoNetworkUtil.getNetStatusMessage(getContext(), errorCode));
                client.onReceiveNetError(errorCode, url);
                return;
            }

        }
    }

    /**
     * Runs asynchronously: the page loads only in the success callback, and caching is off, so
     * every check goes to the network.
     */
    public void checkNetStatus(final String url, int requestTag, final NetCheckWebViewClient client) {
        Response.IResponseListener stringListener = new Response.IResponseListener() {
            @Override
            public void onResponse(Object response) {
                UCLogUtil.d("onResponse checkTimeout success and start loadurl = " + url);
                loadUrl(url);
            }

            @Override
            public void onErrorResponse(PerformError error) {

                // Errors other than NetWorkStatusError keep this default code; the description
                // passed on is null in either case, unlike the local-check path, which passes the
                // URL.
                int errorCode = 3;
                if (error instanceof NetWorkStatusError) {
                    NetWorkStatusError netWorkError = (NetWorkStatusError) (error);
                    errorCode = netWorkError.netError;
                }
                UCLogUtil.d("callback onErrorResponse errorCode = " + errorCode + " , msg = " + NoNetworkUtil.getNetStatusMessage(BaseApp.mContext, errorCode));
                client.onReceiveNetError(errorCode, null);
            }

        };
        StringRequest stringRequest = new StringRequest("GET", NoNetworkUtil.HTTPS_CAPTIVESERVER1, stringListener);
        stringRequest.setShouldCache(false);
        stringRequest.setTag(requestTag);
        RequestManager.getRequestProtocol().request(stringRequest);
    }


    /**
     * 是否是WebView或packagemanager相关的异常
     *
     * @param throwable
     * @return
     */
    public static Pair<Boolean, String> isWebViewPackageException(Throwable throwable) {
        // Classifies an exception by searching its full stack trace text, causes included, for
        // three markers of a missing or unloadable WebView package. The pair's first value says
        // whether one matched. The second is the toString of the direct cause, or of the throwable
        // itself when there is none, prefixed with "WebView load failed, " on a match.
        String exception = "";
        if (null == throwable.getCause()) {
            exception = throwable.toString();
        } else {
            exception = throwable.getCause().toString();
        }
        String exceptionStr = Log.getStackTraceString(throwable);

        if (exceptionStr.contains("android.content.pm.PackageManager$NameNotFoundException")
                || exceptionStr.contains("java.lang.RuntimeException: Cannot load WebView")
                || exceptionStr.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
            return new Pair<>(true, "WebView load failed, " + exception);
        } else {
            return new Pair<>(false, exception);
        }
    }

    /**
     * Subclasses receive the error code from either check path; errorDesc is the URL after a local
     * check and null after a failed probe.
     */
    public static abstract class NetCheckWebViewClient extends WebViewClient {
        protected abstract void onReceiveNetError(int errorCode, String errorDesc);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        // Exceptions from the platform call are logged and swallowed, so a failing setter does not
        // propagate to the caller.
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Exception e) {
            UCLogUtil.detailI(e.getMessage());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional; with none set, only the base scroll handling runs.
        if (null != onScrollListener) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
