package com.nearme.instant.router;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nearme.instant.router.stat.StatisticsManager;

import java.util.Map;

/**
 * Entry of the instant-app router: the platform's version, the statistics hook and the request
 * and builder types.
 */
public final class Instant {

    public interface IStatisticsProvider {
        void onStat(Map params);
    }

    /** A request that opens something on the instant-app platform. */
    public abstract static class Req {
        public abstract void request(Context context);
    }

    /** Builds the "from" data (scene, trace id, other keys) that a request carries. */
    public abstract static class FromBuilder {
        public abstract FromBuilder set(String key, String val);

        public abstract FromBuilder setScene(String scene);

        public abstract FromBuilder setTraceId(String id);

        public abstract String build();
    }

    public static void setStatisticsProvider(IStatisticsProvider provider) {
        StatisticsManager.getInstance().statisticsProvider = provider;
    }

    /**
     * Version code of the app that handles instant-app requests (oaps://instant), as a string;
     * "0" when no such app is installed.
     */
    public static String getVersion(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("oaps://instant"));
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return "0";
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.activityInfo.packageName, 0);
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "0";
        }
    }
}
