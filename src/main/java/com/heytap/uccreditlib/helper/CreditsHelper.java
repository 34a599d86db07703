package com.heytap.uccreditlib.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.privevik.H5UrlRequestCallback;
import com.heytap.uccreditlib.CreditCallback;
import com.heytap.uccreditlib.parser.GetH5BuzUrlProtocol;
import com.heytap.usercenter.accountsdk.AccountAgent;

public class CreditsHelper {
    /**
     * get h5 url
     *
     * @param appCode   the app code
     * @param region    region
     * @param callback  callback
     */
    public static void getH5Url(Context context , String appCode , String region , final CreditCallback callback) {
        // The request result is delivered through GetH5UrlCallback, which wraps the caller's
        // callback together with the context.
        GetH5BuzUrlProtocol.requestTask(GetH5BuzUrlProtocol.GetH5BuzUrlParams.buildParams(appCode , region), new H5UrlRequestCallback(context , callback));
    }
    
    /**
     * Whether an activity can handle the action
     *
     * @param context the context
     * @param action  intent action
     * @return true if an activity resolves for the action
     */
    public static boolean isIntentExisting(Context context , String action) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        // Only activities are checked; services or receivers for the same action don't count.
        return intent.resolveActivity(packageManager) != null;
    }
    
    /**
     * Get token
     *
     * @param context  context
     * @param username username
     * @return token
     */
    public static String getToken(Context context , String username) {
        // A null context yields an empty string rather than an exception, and so does a null
        // token, so callers never receive null.
        if (null == context) {
            return "";
        }
        String token = AccountAgent.getToken(context , username);
        return null != token ? token : "";
    }
}
