/*
 * Exposes a small set of @JavascriptInterface methods to the page in a FadingWebView. Construction
 * stores the activity, web view, handler and push flag, then registers JSCommondMethod with
 * NativeMethodInjectHelper. After that, callCommonMethod hands page calls to JsCallJava together
 * with the stored web view and handler. Every exposed method first requires a non-null web view
 * whose isAvailableDomain is true; otherwise it returns nothing or an empty string.
 */
package com.heytap.uccreditlib.web;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.heytap.uccreditlib.helper.CreditConstants;
import com.heytap.uccreditlib.widget.FadingWebView;
import com.platform.usercenter.common.lib.jsbridge.JsCallJava;
import com.platform.usercenter.common.lib.jsbridge.NativeMethodInjectHelper;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.OpenIDHelper;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;

import java.util.Calendar;
import java.util.Locale;

public class JSInterface {
    public Handler mHandler;
    public FadingWebView mWebView;
    public Activity mWebActivity;
    public boolean mIsFromPush;
    public JSInterface(Activity activity, FadingWebView webView, Handler h, boolean isFromPush) {
        this.mWebActivity = activity;
        this.mWebView = webView;
        this.mHandler = h;
        mIsFromPush = isFromPush;
        // Because registration runs in the constructor, JSCommondMethod is already registered by
        // the time callCommonMethod dispatches on any instance.
        injectJsMethod();
    }

    private void injectJsMethod() {
        NativeMethodInjectHelper.getInstance().clazz(JSCommondMethod.class);
        NativeMethodInjectHelper.getInstance().inject();
    }

    @JavascriptInterface
    public void callCommonMethod(String arg) {
        // Calls from a page that fails the domain check are dropped silently, with no callback.
        if (mWebView == null || !mWebView.isAvailableDomain()) {
            return;
        }
        UCLogUtil.d("callCommonMethod: " + arg);
        JsCallJava.newInstance().call(mWebView, mHandler, arg);
    }

    @JavascriptInterface
    public String getDeviceInfo(String key) {
        if (mWebView == null || !mWebView.isAvailableDomain()){
            return "";
        }
        if (TextUtils.equals("deviceRegion", key)) {
            return UCDeviceInfoUtil.getCurRegion();
        } else if (TextUtils.equals("buzRegion", key)) {
            return CreditConstants.buzRegion;
        } else if (TextUtils.equals("locale", key)) {
            return Locale.getDefault().toString();
        } else if (TextUtils.equals("timeZone", key)) {
            return Calendar.getInstance().getTimeZone().getID();
        } else if (TextUtils.equals("language", key)) {
            return UCDeviceInfoUtil.getLanguageTag();
        } else if (TextUtils.equals("openid", key)) {
            // Only the web view is checked above, so this branch also needs mWebActivity to be
            // non-null.
            return OpenIDHelper.getOpenIDJson(mWebActivity.getApplicationContext());
        }
        return null;
    }

    @JavascriptInterface
    public String getFromAppCode(){
        if (mWebView == null || !mWebView.isAvailableDomain()){
            return "";
        }
        return CreditConstants.APP_CODE;
    }

    @JavascriptInterface
    public String getFromPkgName(){
        if (mWebView == null || !mWebView.isAvailableDomain()){
            return "";
        }
        // Returns the package of the web view's context, the same value getClientContext sends as
        // packagename.
        return mWebView.getContext().getPackageName();
    }
}
