/*
 * WebChromeClient for the bridge's WebView. JavaScript prompt() calls are taken as bridge messages
 * and passed to JsBridgeManager with the WebManager. Location prompts are answered from the app's
 * runtime permissions. File-input requests open the FileChooser when the page URL passes the
 * whitelist check. The whitelist level is read once in the constructor, and the owner must assign
 * the public url field before file choosing can work.
 */
package com.nearme.webview.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.nearme.common.lib.BaseApplication;
import com.platform.usercenter.support.permissions.PermissionsManager;
import com.platform.usercenter.support.permissions.PermissionsResultAction;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.ActivityUtil;
import com.nearme.webview.support.FileChooser;
import com.nearme.webview.support.WhiteListManager;
import com.nearme.wallet.statistic.ComponentStatisticManager;

import java.lang.ref.WeakReference;

public class JsWebChromeClient extends WebChromeClient {

    /**
     * Set by the owner; onShowFileChooser checks this field, not the WebView's current URL, and
     * while it is null native file choosing is off.
     */
    public String url;

    /**
     * Held weakly so the client doesn't keep a finished activity alive; the permission path checks
     * it before use.
     */
    private WeakReference<Activity> activityRef;

    private FileChooser fileChooser;

    private WebManager webManager;

    private int useNativeInputResource;

    public JsWebChromeClient() {
    }

    public JsWebChromeClient(Activity activity, WebManager webManager, FileChooser fileChooser) {
        this.activityRef = new WeakReference<>(activity);
        this.webManager = webManager;
        this.fileChooser = fileChooser;
        // Requires the JSCommondMethod bridge to have been registered through the router's find
        // beforehand, since getMethodInfo returns null for unknown names. The priority becomes the
        // level passed to WhiteListManager.isAllowed.
        this.useNativeInputResource = JsBridge.getInstance().getMethodInfo("JSCommondMethod", "useNativeInputResource").getPriority();
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Confirming right away releases the page's prompt() call without a dialog, and returning
        // true tells WebView the prompt was handled here.
        result.confirm();
        // Here url is the parameter for the page that raised the prompt, not the field.
        JsBridgeManager.getInstance().handle(message, webManager, url);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        final String tag = "onGeolocationPermissionsShowPrompt";
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        boolean coarseLocationPermission = ContextCompat.checkSelfPermission(
                BaseApplication.mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        boolean fineLocationPermission = ContextCompat.checkSelfPermission(
                BaseApplication.mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        // Location is allowed without asking only when both coarse and fine are granted; if either
        // is missing, the request path runs.
        boolean isPermissionRequestSuccess = coarseLocationPermission && fineLocationPermission;

        if (isPermissionRequestSuccess) {
            LogUtil.w(tag, "location permission is granted");
            // Arguments are origin, allow, retain: access is granted for this request and not
            // remembered by WebView.
            callback.invoke(origin, true, false);
        } else {
            // With no live activity there is nothing to show a permission dialog from, so the page
            // is denied at once.
            if (!ActivityUtil.isContextAlive(activityRef.get())) {
                LogUtil.w(tag, "context is null");
                callback.invoke(origin, false, false);
                return;
            }
            LogUtil.w(tag, "do location permission request");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activityRef.get(),
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            LogUtil.w(tag, "location permission request granted");
                            callback.invoke(origin, true, false);
                            // Each callback answers WebView, then removes itself (this is the
                            // anonymous action) from the manager's pending list.
                            PermissionsManager.getInstance().removePendingAction(this);
                        }

                        @Override
                        public void onDenied(String permission) {
                            LogUtil.w(tag, "location permission request granted");
                            callback.invoke(origin, false, false);
                            PermissionsManager.getInstance().removePendingAction(this);
                        }
                    });
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (fileChooser != null && url != null) {
            if (WhiteListManager.isAllowed(url, useNativeInputResource)) {
                // The chooser hands the picked URIs back through this callback later; returning
                // true tells WebView the request is owned here.
                fileChooser.multiCallback = filePathCallback;
                fileChooser.openChooser(fileChooserParams.getAcceptTypes(), fileChooserParams.isCaptureEnabled());
                return true;
            } else {
                // Rejected pages are reported as an authentication failure for
                // useNativeInputResource and then get default handling.
                ComponentStatisticManager.getInstance().onJSAPIAuthenticationFail(url, "useNativeInputResource", "");
            }
        } else {
            LogUtil.d("url not Allowed");
        }
        // Reached whenever native choosing is not used, so WebChromeClient's default behavior
        // applies.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
