/*
 * Handles the answer to the domain whitelist request. parseNetworkResponse turns the body into a
 * whitelist, and onResponse stores its domains as the remote set of the shared DomainWhitelist and
 * caches them in shared preferences under one key. A failed request does nothing, so the domains
 * held before stay in use.
 */
package com.privevik;

import android.content.Context;

import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.security.JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Takes the server's domain whitelist ({"success":..,"data":{"domains":[..]}}): keeps it as the
 * remote domains and caches it for the next start.
 */
public class DomainWhitelistCallback extends Callback<JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist> {
    private static final String KEY_CACHE = "CONFIG_JS_DOMAIN_WHITELIST";
    private final Context context;

    public DomainWhitelistCallback(Context context) {
        // The application context is kept, so the callback holds no shorter-lived context while
        // the request runs.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist parseNetworkResponse(Response response, String tag) throws Exception {
        JSONObject body = new JSONObject(response.body().string());
        JSONObject data = body.optJSONObject("data");
        // A body without a "data" object is read as the whitelist itself.
        return JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist.fromJson(data != null ? data : body);
    }

    @Override
    public void onError(Call call, Exception e, String tag) {
    }

    @Override
    public void onResponse(JsDomainsWhitelistConfigProtocol$JSDomainsWhitelist result, String tag) {
        // A result with no domain set leaves both the remote set and the cache as they were.
        if (result == null || result.domains == null) {
            return;
        }
        DomainWhitelist.Holder.INSTANCE.remoteDomains = result.domains;
        if (context != null) {
            SPreferenceCommonHelper.setStringSet(context, KEY_CACHE, result.domains);
        }
    }
}
