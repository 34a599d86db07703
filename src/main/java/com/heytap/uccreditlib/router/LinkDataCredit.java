/*
 * Parses a credit component's jump settings from a JSON object into public string fields and an
 * optional list of alternative package configurations. Missing string keys become empty strings
 * through optString, while the package list stays null unless the JSON holds a non-empty
 * multiplePackages array. PackageConfig carries its own ordering so a list of them can be sorted
 * with NEW-typed configs placed ahead.
 */
package com.heytap.uccreditlib.router;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号中心信用分组件所需要的跳转字段
 */
public class LinkDataCredit {
    public String linkType;
    public String linkUrl;
    public String appVersion;
    public String osVersion;
    public String downloadLink;
    public String appName;
    public String packageName;

    public List<PackageConfig> multiplePackages;

    /**
     * Returns null only for a null object; otherwise it returns a filled instance even when every
     * key is absent.
     */
    public static LinkDataCredit getLinkInfoFromCredit(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        LinkDataCredit linkData = new LinkDataCredit();
        linkData.linkType = jsonObject.optString("linkType");
        linkData.linkUrl = jsonObject.optString("linkUrl");
        linkData.appVersion = jsonObject.optString("appVersion");
        linkData.osVersion = jsonObject.optString("osVersion");
        linkData.downloadLink = jsonObject.optString("downloadLink");
        linkData.appName = jsonObject.optString("appName");
        linkData.packageName = jsonObject.optString("packageName");
        JSONArray multiplePackages = jsonObject.optJSONArray("multiplePackages");
        // Array entries that are not JSON objects are skipped, so the list can be shorter than the
        // array, and an array holding only such entries yields an empty list rather than null.
        if (null != multiplePackages && multiplePackages.length() > 0) {
            linkData.multiplePackages = new ArrayList<>();
            for (int i = 0; i < multiplePackages.length(); i++) {
                JSONObject item = multiplePackages.optJSONObject(i);
                if (null != item) {
                    PackageConfig packageConfig = new PackageConfig();
                    packageConfig.packageName = item.optString("packageName");
                    packageConfig.linkUrl = item.optString("linkUrl");
                    packageConfig.appVersion = item.optString("appVersion");
                    packageConfig.packageType = item.optString("packageType");
                    linkData.multiplePackages.add(packageConfig);
                }
            }
        }

        return linkData;
    }

    public static class PackageConfig implements Comparable {
        public String packageName;
        public String appVersion;
        public String linkUrl;
        public String packageType;

        @Override
        public int compareTo(Object o) {
            // The result never depends on the argument: a config typed NEW in any case reports
            // itself as smaller, and any other or null type reports itself as larger.
            if (packageType != null) {
                if (packageType.equalsIgnoreCase("NEW")) {
                    return -1;
                } else {
                    return 1;
                }
            }
            return 1;
        }
    }


}
