/*
 * Turns a credit jump configuration into a LinkInfo that either opens an installed app, offers a
 * download, or passes the link through. For NATIVE links it first lets the alternative package
 * list overwrite the main package, URL and version with the first installed candidate, then checks
 * the main package against its minimum version code. The JSON entry point builds a LinkDataCredit
 * and ends in the object-based method, and a null result means no usable link.
 */
package com.heytap.uccreditlib.router;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.common.helper.ApkInfoHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkInfoHelp {

    public static LinkInfo getLinkInfoFromCredit(Context context, LinkDataCredit creditData) {
        if (null == creditData) {
            return null;
        }
        LinkInfo.Builder builder = new LinkInfo.Builder();

        // Only the exact string NATIVE gets install checks; any other type, including an empty
        // one, is copied straight into the builder.
        if (TextUtils.equals(creditData.linkType, "NATIVE")) {
            // Must run before the install check below: its return value is ignored, and its effect
            // is the in-place replacement of packageName, linkUrl and appVersion on creditData.
            checkCreditMultiPackage(context, creditData);
            if (checkInstalledApp(context, creditData.packageName, creditData.appVersion) && !TextUtils.isEmpty(creditData.linkUrl)) {
                builder.type = creditData.linkType;
                builder.packageName = creditData.packageName;
                builder.packageVersion = creditData.appVersion;
                builder.url = creditData.linkUrl;
                builder.name = creditData.appName;
            } else if (isDownLink(creditData.downloadLink)) {
                builder.type = "DOWNLOAD";
                builder.url = creditData.downloadLink;
                builder.name = creditData.appName;
            } else {
                return null;
            }
        } else {
            builder.type = creditData.linkType;
            builder.url = creditData.linkUrl;
            builder.name = creditData.appName;
        }
        return builder.build();
    }

    public static boolean checkCreditMultiPackage(Context context, LinkDataCredit creditData) {
        if (null == creditData) {
            return false;
        }
        if (creditData.multiplePackages == null || creditData.multiplePackages.size() == 0) {
            return false;
        }
        // Sorts the caller's list in place, so its order changes after this call; the comparator
        // puts NEW-typed configs ahead.
        Collections.sort(creditData.multiplePackages);
        for (int i = 0; i < creditData.multiplePackages.size(); i++) {
            LinkDataCredit.PackageConfig packageConfig = creditData.multiplePackages.get(i);
            // Candidates lacking a package name or URL are skipped instead of ending the search.
            if (packageConfig == null || TextUtils.isEmpty(packageConfig.packageName) || TextUtils.isEmpty(packageConfig.linkUrl)) {
                continue;
            } else {
                if (!checkInstalledApp(context, packageConfig.packageName, packageConfig.appVersion)) {
                    continue;
                }
                // The first installed candidate wins and overwrites the main fields; its
                // appVersion may be empty, which the later install check treats as no minimum.
                creditData.linkUrl = packageConfig.linkUrl;
                creditData.packageName = packageConfig.packageName;
                creditData.appVersion = packageConfig.appVersion;
                return true;
            }
        }
        return false;
    }

    public static boolean checkInstalledApp(Context context, String packageName, String version) {
        try {
            if (!ApkInfoHelper.appExistByPkgName(context, packageName)) {
                return false;
            }
            int appVersionCode = ApkInfoHelper.getVersionCode(context, packageName);
            // A missing or unparseable required version stays 0, so any installed version passes;
            // for example, installed code 120 fails against "150" but passes against "abc".
            int compareVersionCode = 0;
            if (!TextUtils.isEmpty(version)) {
                try {
                    compareVersionCode = Integer.parseInt(version);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (appVersionCode < compareVersionCode) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    public static boolean isDownLink(String downloadLink) {
        return !TextUtils.isEmpty(downloadLink) && downloadLink.startsWith("oap");
    }
    public static LinkInfo getLinkInfoFromCredit(Context context, JSONObject creditObject) {
        if (null == creditObject) {
            return null;
        }
        LinkDataCredit creditData = new LinkDataCredit();
        creditData.linkType = creditObject.optString("linkType");
        creditData.linkUrl = creditObject.optString("linkUrl");
        creditData.appVersion = creditObject.optString("appVersion");
        creditData.osVersion = creditObject.optString("osVersion");
        creditData.downloadLink = creditObject.optString("downloadLink");
        creditData.appName = creditObject.optString("appName");
        creditData.packageName = creditObject.optString("packageName");
        // Unlike LinkDataCredit's parser, this always creates the list, so an absent array leaves
        // it empty rather than null; the multi-package check handles both the same way.
        creditData.multiplePackages = new ArrayList<>();
        JSONArray multipackage = creditObject.optJSONArray("multiplePackages");
        if (multipackage != null) {
            for (int i = 0; i < multipackage.length(); i++) {
                JSONObject multipackageObj = multipackage.optJSONObject(i);
                if (multipackageObj != null) {
                    LinkDataCredit.PackageConfig packageConfig = new LinkDataCredit.PackageConfig();
                    packageConfig.packageName = multipackageObj.optString("packageName");
                    packageConfig.linkUrl = multipackageObj.optString("linkUrl");
                    packageConfig.appVersion = multipackageObj.optString("appVersion");
                    packageConfig.packageType = multipackageObj.optString("packageType");
                    creditData.multiplePackages.add(packageConfig);
                }
            }
        }
        return getLinkInfoFromCredit(context, creditData);
    }
}
