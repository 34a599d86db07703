/*
 * Decides whether a page URL may call a JavaScript bridge method named by a numeric id, using a
 * static map from domain name to DomainEntity. The map is filled from three sources in order:
 * remote config JSON, a stored preference string split into domains, and built-in default domains,
 * with later entries replacing earlier ones of the same name. Until init runs the map is empty;
 * init loads it and registers a listener that clears the map and the result cache and reloads on
 * any change to the watched preferences. isAllowed caches only positive answers, keyed by url and
 * id.
 */
package com.nearme.webview.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nearme.common.ThirdBrandContant;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.config.RemoteConfig;
import com.nearme.utils.JsonUtils;
import com.nearme.webview.whitelist.DomainEntity;
import com.nearme.webview.whitelist.JSMethodEntity;
import com.nearme.webview.whitelist.WhiteListEntity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WhiteListManager {
    private static final HashMap<String, DomainEntity> domainEntities = new HashMap<>();
    /**
     * Filled once at class load from decoded constants; loadDomains copies its non-empty entries
     * into the map on every load.
     */
    private static final List<String> defaultDomains = new ArrayList<>();
    // url + method id pairs that have already been allowed
    private static final HashMap<String, Boolean> validatedCache = new HashMap<>();

    static {
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
        defaultDomains.add(ThirdBrandContant.getDecodeConstant(""));
    }

    public static void init() {
        loadDomains();
        AppUtil.getAppContext().getSharedPreferences("", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Any key change triggers a full rebuild, so allowances cached before the change do not
     * survive it.
     */
    public static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            domainEntities.clear();
            validatedCache.clear();
            LogUtil.i("");
            loadDomains();
        }
    };



    private static void loadDomains() {

        String configResult = RemoteConfig.getString("");
        if (!TextUtils.isEmpty(configResult)) {
            LogUtil.i("", configResult);
            JsonUtils.getInstance();
            WhiteListEntity entity = JsonUtils.fromJson(configResult, WhiteListEntity.class);
            // A null entity or an empty list adds nothing; entries are keyed by getName, so among
            // duplicates the last one is kept.
            if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                for (DomainEntity domainEntity : entity.getList()) {
                    domainEntities.put(domainEntity.getName(), domainEntity);
                }
            }
        }

        String domainsStr = SPreferenceCommonHelper.getString(AppUtil.getAppContext(), "", "");
        if (!TextUtils.isEmpty(domainsStr)) {
            String[] domains = domainsStr.split("");
            // Returning here also skips adding the default domains below.
            if (domains.length == 0) {
                return;
            }
            for (String domain : domains) {
                if (!TextUtils.isEmpty(domain)) {
                    DomainEntity domainEntity = new DomainEntity();
                    domainEntity.setName(domain);
                    // Stored and default domains all get the same fixed isInside value, and that
                    // value decides which isAllowed branch can match them.
                    domainEntity.setIsInside("");
                    domainEntities.put(domain, domainEntity);
                }
            }
        }

        for (String domain : defaultDomains) {
            if (!TextUtils.isEmpty(domain)) {
                DomainEntity domainEntity = new DomainEntity();
                domainEntity.setName(domain);
                domainEntity.setIsInside("");
                domainEntities.put(domain, domainEntity);
            }
        }

    }

    /**
     * Rejects an empty url or an id of zero or less, then answers from the cache; otherwise it
     * parses the url and scans the domain entries. The first entry that matches, in HashMap
     * iteration order, grants and caches the pair. A malformed url gives false and is not cached.
     */
    public static boolean isAllowed(String url, int id) {
        if (TextUtils.isEmpty(url) || id <= 0) {
            return false;
        } else if (TextUtils.equals("", url)) {
            return true;
        } else if (validatedCache.containsKey(url + "|" + id)) {
            return true;
        } else {
            final URI uri;
            try {
                uri = new URI(url);
            } catch (URISyntaxException | NullPointerException e) {
                return false;
            }
            String host = uri.getHost();

            String protocol = uri.getScheme();
            if (protocol.startsWith("") || protocol.startsWith("")) {

                for (Map.Entry<String, DomainEntity> entry : domainEntities.entrySet()) {
                    String domain = entry.getKey();

                    String key = domain;

                    // The suffix test uses this key, with a fixed prefix added when it is missing,
                    // while the exact test below compares the host to the raw domain name.
                    if (!key.startsWith("")) {
                        key = "" + key;
                    }

                    String isInSide = entry.getValue().getIsInside();
                    // This branch allows every method id for a host ending with the key, provided
                    // the entry's isInside equals the branch's fixed value.
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(key) && host.endsWith(key) && !TextUtils.isEmpty(isInSide) && TextUtils.equals(isInSide, "")) {
                        validatedCache.put(url + "|" + id, true);
                        return true;
                    }
                    else if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(isInSide) && host.equals(domain) && TextUtils.equals(isInSide, "")) {
                        for (JSMethodEntity methodEntity : entry.getValue().getMethods()) {
                            if (methodEntity.getId() == id) {
                                validatedCache.put(url + "|" + id, true);
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }
}
