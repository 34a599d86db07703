/*
 * Reads identity values from the package manager: the app id from manifest meta-data, the package
 * name of the dispatcher's context, and a hex SHA-256 of a package's first signature. A missing
 * context, package or value yields an empty string.
 */
package com.heytap.msp.sdk.base.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.heytap.msp.sdk.base.ResponseDispatcher;

import java.security.MessageDigest;

/**
 * The calling app as MSP knows it: its app id (manifest meta-data), package and signature digest.
 */
public class AppIdProvider {
    private static final String META_APP_ID = "com.heytap.msp.client.appid";

    private AppIdProvider() {
    }

    public static String getAppId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(META_APP_ID);
            // String.valueOf also handles a meta-data value the manifest stored as a number, such
            // as an all-digit id read as an Integer.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName() {
        Context context = ResponseDispatcher.getInstance().context;
        return context == null ? "" : context.getPackageName();
    }

    /** The SHA-256 of the package's first signing certificate, as hex; "" when unknown. */
    public static String getPackageSign(Context context, String packageName) {
        if (context == null || packageName == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is hashed, so a package with several signers is identified
            // by its first alone.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps each byte to 0..255, so %02x prints two digits (-1 becomes ff);
                // the 32 digest bytes give 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
