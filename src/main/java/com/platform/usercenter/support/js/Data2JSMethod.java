/*
 * Answers a JavaScript bridge request for a country and its calling code. When getCountryByArea is
 * true, it looks up the country for jsArea, falling back to SDKAccountConfig.getCountry() when
 * jsArea is empty, and replies at once. Otherwise, when openCountryListPage is true, it registers
 * a local broadcast receiver and posts a message to the caller's Handler so the picker page can be
 * opened. It then replies once the picker broadcasts its result. Every reply is a JSON object with
 * name, language and mobilePrefix, sent with success set to true.
 */
package com.platform.usercenter.support.js;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.jsbridge.JSBridgeInterface;
import com.platform.usercenter.common.lib.jsbridge.JsCallback;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader;
import com.platform.usercenter.support.country.SupportCountriesProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class Data2JSMethod {

    /**
     * Extra key in the result broadcast; when it is true, the selection was cancelled and no reply
     * is sent.
     */
    public static final String BROADCAST_INTENT_RESULT_CANCELED = "RESULT_CANCELED";
    /**
     * Used both as the broadcast action and as the extra key holding the chosen Country
     * parcelable.
     */
    public static final String BROADCAST_INTENT_RESULT_COUNTRY = "RECEIVE_DEFAULT_COUNTRY";
    /**
     * Sent as the message's what to the caller's Handler, and the receiving side must test for
     * this same value.
     */
    public static final int COMMAND_START_SELECT_COUNTRYCODE = 946;


    @JSBridgeInterface
    public static void getCountryCallingCode(@NonNull WebView webview, @Nullable JSONObject data, @NonNull final JsCallback callback, @NonNull final Handler mHandler) {
        // Null data returns without calling the callback, so the page gets no reply.
        if (data == null) {
            return;
        }
        // Missing keys read as false and as an empty string. For example,
        // {"getCountryByArea":true} gives area "", which takes the account-country fallback. If
        // both flags are true, the area lookup wins. If neither is true, nothing happens.
        boolean openCountryListPage = data.optBoolean("openCountryListPage");
        boolean getCountryByArea = data.optBoolean("getCountryByArea");
        boolean isLauncherPageInModal = data.optBoolean("isLauncherPageInModal");
        String area = data.optString("jsArea");

        if (getCountryByArea) {
            if (TextUtils.isEmpty(area)) {
                area = SDKAccountConfig.getCountry();
                getCountry(area, callback);
            } else {
                getCountry(area, callback);
            }
        } else if (openCountryListPage) {
            startSelectCountryCodePage(isLauncherPageInModal, callback, mHandler);
        }
    }

    private static void startSelectCountryCodePage(boolean isLauncherPageInModal, final JsCallback callback, @NonNull Handler mHandler) {
        // The receiver is registered before the message is sent, so a quick result cannot be
        // missed. It unregisters itself on its first matching broadcast, cancelled or not. If none
        // arrives, it stays registered.
        LocalBroadcastManager.getInstance(BaseApp.mContext).registerReceiver(new BroadcastReceiver() {
                                                                                 @Override
                                                                                 public final void onReceive(Context context, Intent intent) {
                                                                                     if (BROADCAST_INTENT_RESULT_COUNTRY.equalsIgnoreCase(intent.getAction())) {
                                                                                         if (!intent.getBooleanExtra(BROADCAST_INTENT_RESULT_CANCELED, false)) {
                                                                                             SupportCountriesProtocol.Country selectCountry = intent.getParcelableExtra(BROADCAST_INTENT_RESULT_COUNTRY);
                                                                                             setCountryJSCallback(selectCountry, callback);
                                                                                         }
                                                                                         LocalBroadcastManager.getInstance(BaseApp.mContext)
                                                                                                 .unregisterReceiver(this);
                                                                                     }
                                                                                 }
                                                                             }
                , new IntentFilter(Data2JSMethod.BROADCAST_INTENT_RESULT_COUNTRY));
        // The modal flag rides in the message's data Bundle under EXTRA_OPEN_IN_MODAL for the
        // handler to read.
        Message msg = mHandler.obtainMessage(COMMAND_START_SELECT_COUNTRYCODE);
        msg.getData().putBoolean("EXTRA_OPEN_IN_MODAL", isLauncherPageInModal);
        mHandler.sendMessage(msg);
    }

    private static void getCountry(@NonNull String area, @NonNull final JsCallback jsCallback) {
        DefaultCountryCallCodeLoader defaultCountryCallCodeLoader = new DefaultCountryCallCodeLoader(BaseApp.mContext);
        // A null result from the loader is passed on, and setCountryJSCallback then sends nothing.
        SupportCountriesProtocol.Country c = defaultCountryCallCodeLoader.getCountryByArea(area);
        setCountryJSCallback(c, jsCallback);
    }

    private static void setCountryJSCallback(SupportCountriesProtocol.Country c, final JsCallback jsCallback) {
        // A null country produces no reply at all, not a failure reply.
        if (c != null) {
            JSONObject res = new JSONObject();
            try {
                res.put("name", c.name);
                res.put("language", c.language);
                res.put("mobilePrefix", c.mobilePrefix);
                JsCallback.invokeJsCallback(jsCallback, true, res, null);
            } catch (JSONException e) {
                // A JSON error is only printed, so the callback is not invoked.
                e.printStackTrace();
            }
        }
    }

}
