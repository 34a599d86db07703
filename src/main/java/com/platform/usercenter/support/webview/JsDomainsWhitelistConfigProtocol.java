/*
 * Fetches and caches two domain whitelists for the web pages. sendReq posts the request with the
 * account HTTP client. WhitelistCallback parses the body, using the "data" object when there is
 * one, stores each non-null list in the shared preferences and hands them to the JSSecurityChecker
 * singleton. loadFromCache reads back only the bridge list. JSDomainsWhitelist also reads and
 * writes the same two members with a streaming Gson reader and writer.
 */
package com.platform.usercenter.support.webview;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.heytap.accountsdk.net.security.OKHttpUtils;
import com.heytap.accountsdk.net.security.callback.Callback;
import com.heytap.uccreditlib.security.JsDomainsWhitelistConfigProtocol$JSDomainsParam;
import com.heytap.usercenter.accountsdk.http.UCAccountHostParam;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The domains whose pages may call the usercenter's JS bridge. The last list the server gave is
 * kept in the preferences; {@link #sendReq(int)} asks the server again and hands the answer to
 * {@link JSSecurityChecker}.
 */
public class JsDomainsWhitelistConfigProtocol {

    /**
     * Preference keys; the scan list is written under its key, but only the bridge list is read
     * back, by loadFromCache.
     */
    private static final String KEY_DOMAINS = "UC_CONFIG_JS_DOMAIN_WHITELIST";
    private static final String KEY_SCAN_DOMAINS = "UC_CONFIG_JS_DOMAIN_SCAN_WHITELIST";

    private JsDomainsWhitelistConfigProtocol() {
    }

    /**
     * The cached bridge whitelist, or null when none was cached yet (or there is no context).
     */
    public static Set<String> loadFromCache() {
        Context context = BaseApp.mContext;
        if (context == null) {
            return null;
        }
        Set<String> domains = SPreferenceCommonHelper.getStringSet(context, KEY_DOMAINS, null);
        // An empty stored set counts as nothing cached, so callers get null in both cases.
        return domains == null || domains.isEmpty() ? null : domains;
    }

    /**
     * Asks the server for the whitelists; {@code tag} names the request in the logs.
     */
    public static void sendReq(int tag) {
        try {
            UCAccountHostParam param = new JsDomainsWhitelistConfigProtocol$JSDomainsParam();
            // The tag is passed through to the callbacks, where onError puts it in the log.
            OKHttpUtils.post().url(param.getUrl()).content(param.getRequestBody()).tag(String.valueOf(tag))
                    .build().execute(new WhitelistCallback());
        } catch (Exception e) {
            // Errors while building or starting the call end here and are only logged, so callers
            // never see an exception; errors of the call itself reach WhitelistCallback.onError.
            UCLogUtil.e("js domains whitelist request failed: " + e);
        }
    }

    private static void save(JSDomainsWhitelist whitelist) {
        Context context = BaseApp.mContext;
        if (context == null) {
            return;
        }
        // A list the server left out or sent empty arrives as null, so the stored value for it is
        // kept rather than cleared.
        if (whitelist.domains != null) {
            SPreferenceCommonHelper.setStringSet(context, KEY_DOMAINS, whitelist.domains);
        }
        if (whitelist.scanDomains != null) {
            SPreferenceCommonHelper.setStringSet(context, KEY_SCAN_DOMAINS, whitelist.scanDomains);
        }
    }

    private static class WhitelistCallback extends Callback<JSDomainsWhitelist> {
        @Override
        public JSDomainsWhitelist parseNetworkResponse(Response response, String tag) throws Exception {
            // A missing or empty body gives a null result, which onResponse ignores.
            String body = response.body() == null ? null : response.body().string();
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // Takes both a wrapped answer such as {"data":{"domains":[...]}} and one with the
            // lists at the top level.
            return JSDomainsWhitelist.fromJson(data != null ? data : json);
        }

        @Override
        public void onError(Call call, Exception e, String tag) {
            UCLogUtil.e("js domains whitelist request " + tag + " failed: " + e);
        }

        @Override
        public void onResponse(JSDomainsWhitelist result, String tag) {
            if (result == null) {
                return;
            }
            save(result);
            JSSecurityChecker checker = JSSecurityChecker.getInstance();
            if (result.domains != null) {
                checker.setJsDomainsWhitelist(result.domains);
            }
            // Unlike the bridge list, a missing scan list replaces the checker's list with an
            // empty set instead of keeping the old one.
            checker.setJsDomainsScanWhitelist(result.scanDomains != null
                    ? result.scanDomains : new HashSet<String>());
        }
    }

    /**
     * The server's answer: the bridge whitelist ("domains") and the scan whitelist ("scanDomains").
     */
    public static class JSDomainsWhitelist {
        public Set<String> domains;
        public Set<String> scanDomains;

        public static JSDomainsWhitelist fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            JSDomainsWhitelist whitelist = new JSDomainsWhitelist();
            // toSet turns a missing or empty array into null, so an absent list and an empty list
            // are treated the same.
            whitelist.domains = toSet(json.optJSONArray("domains"));
            whitelist.scanDomains = toSet(json.optJSONArray("scanDomains"));
            return whitelist;
        }

        private static Set<String> toSet(JSONArray array) {
            if (array == null || array.length() == 0) {
                return null;
            }
            Set<String> set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                // Empty entries are dropped and duplicates collapse in the set, so ["a","a",""]
                // gives {a}.
                if (!TextUtils.isEmpty(value)) {
                    set.add(value);
                }
            }
            return set;
        }

        /**
         * Reads the Gson form; members are matched by name, unknown members are skipped.
         */
        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) throws IOException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("domains".equals(name)) {
                    domains = readSet(reader);
                } else if ("scanDomains".equals(name)) {
                    scanDomains = readSet(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * The gson and nameWriter arguments are not used; the member names are written as
         * literals.
         */
        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) throws IOException {
            writer.beginObject();
            writeSet(writer, "domains", domains);
            writeSet(writer, "scanDomains", scanDomains);
            writer.endObject();
        }

        private static Set<String> readSet(JsonReader reader) throws IOException {
            // A JSON null gives null, while an array gives a set, empty when the array is empty;
            // null entries inside the array are skipped.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            Set<String> set = new HashSet<>();
            reader.beginArray();
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                } else {
                    // nextString also takes a number and returns its text; a nested array or
                    // object here throws.
                    set.add(reader.nextString());
                }
            }
            reader.endArray();
            return set;
        }

        private static void writeSet(JsonWriter writer, String name, Set<String> set) throws IOException {
            // A null list is left out entirely rather than written as JSON null; readSet then
            // leaves that member null on the way back.
            if (set == null) {
                return;
            }
            writer.name(name);
            writer.beginArray();
            for (String value : set) {
                writer.value(value);
            }
            writer.endArray();
        }
    }
}
