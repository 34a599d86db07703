/*
 * Takes a query string as a URI and sends it to the installed market package, starting the first
 * activity or service that matches. Both launchers build the same action, data and MIME type, ask
 * the package manager for matches, and copy the intent with the first match's component set. They
 * return false without starting anything when nothing matches.
 */
package com.fenrenia.oaps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

final class MarketIntentLauncher {
    public static boolean launchActivity(Context context, String query) {
        Intent intent = new Intent();
        intent.setAction(Base64Decoder.decodeBase64("Y29tLm9wcG8ubWFpbi5BQ1RJT05fTEFVTkNI"));
        // NEW_TASK lets a non-Activity context, such as an application context, start the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This is null when neither market package is installed, which leaves the intent without a
        // package limit.
        intent.setPackage(MarketPackageHelper.findMarketPackage(context));
        intent.setDataAndType(Uri.parse(query), Base64Decoder.decodeBase64("b3Bwby9sYXVuY2g="));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 32);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            // Only the first match is used, in the order the package manager returns them.
            ResolveInfo info = resolveInfoList.get(0);
            String packageName = info.activityInfo.packageName;
            String clzName = info.activityInfo.name;
            ComponentName component = new ComponentName(packageName, clzName);
            // The copy keeps the action, data, type, flags and package, and adds only the explicit
            // component.
            Intent target = new Intent(intent);
            target.setComponent(component);
            // An Activity gets the result in its onActivityResult with request code 1000, while
            // other contexts start the activity without waiting for a result.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(target, 1000);
            } else {
                context.startActivity(target);
            }
            return true;
        }
        return false;
    }

    public static boolean launchService(Context context, String query) {
        Intent intent = new Intent();
        intent.setAction(Base64Decoder.decodeBase64("Y29tLm9wcG8ubWFpbi5BQ1RJT05fTEFVTkNI"));
        intent.setPackage(MarketPackageHelper.findMarketPackage(context));
        intent.setDataAndType(Uri.parse(query), Base64Decoder.decodeBase64("b3Bwby9sYXVuY2g="));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentServices(intent, 32);
        // This follows the same steps as launchActivity but queries services, so no task flag is
        // needed.
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            ResolveInfo info = resolveInfoList.get(0);
            String packageName = info.serviceInfo.packageName;
            String serviceName = info.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, serviceName);
            Intent target = new Intent(intent);
            target.setComponent(component);
            context.startService(target);
            return true;
        }
        return false;
    }

    public static boolean isNullOrEmpty(String query) {
        return query == null || query.isEmpty();
    }
}
