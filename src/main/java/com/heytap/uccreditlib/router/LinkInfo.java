package com.heytap.uccreditlib.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Where a credits link goes: a page of an installed app (NATIVE, by its URL in that package), a
 * download (DOWNLOAD), or a web page (any other type).
 */
public class LinkInfo {
    public static final String TYPE_NATIVE = "NATIVE";
    public static final String TYPE_DOWNLOAD = "DOWNLOAD";

    public final String type;
    public final String packageName;
    public final String packageVersion;
    public final String url;
    public final String name;

    private LinkInfo(Builder builder) {
        type = builder.type;
        packageName = builder.packageName;
        packageVersion = builder.packageVersion;
        url = builder.url;
        name = builder.name;
    }

    /** Opens the link; false when it has no URL or nothing handles it. */
    public boolean open(Context context) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (TYPE_NATIVE.equals(type) && !TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static class Builder {
        public String type;
        public String packageName;
        public String packageVersion;
        public String url;
        public String name;

        public LinkInfo build() {
            return new LinkInfo(this);
        }
    }
}
