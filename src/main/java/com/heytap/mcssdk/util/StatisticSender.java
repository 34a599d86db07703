/*
 * Forwards statistic messages to the push service package as one explicit service intent.
 * isStatisticSupported lets callers check first that the package is installed at version code 1017
 * or later; sendStatistics does not check this itself.
 */
package com.heytap.mcssdk.util;

import android.content.Context;
import android.content.Intent;

import com.heytap.mcssdk.McsService;
import com.heytap.mcssdk.model.StatisticMessage;

import java.util.ArrayList;
import java.util.List;

public final class StatisticSender {

    public static boolean isStatisticSupported(Context context) {
        String statisticPackage = McsService.getMcsPackageName(context);
        return PackageUtil.isPackageInstalled(context, statisticPackage)
                && PackageUtil.getVersionCode(context, statisticPackage) >= 1017;
    }

    public static void sendStatistics(Context context, List<StatisticMessage> messages) {
        try {
            Intent intent = new Intent();
            intent.setAction(McsService.getMcsAction(context));
            intent.setPackage(McsService.getMcsPackageName(context));
            intent.putExtra("appPackage", context.getPackageName());
            intent.putExtra("type", 12291);
            intent.putExtra("count", messages.size());
            ArrayList<String> arrayList = new ArrayList<>();
            // Each message becomes one serialized string, in list order, so count always equals
            // the list size.
            for (StatisticMessage message : messages) {
                arrayList.add(message.serialize());
            }
            intent.putStringArrayListExtra("list", arrayList);
            // startService can throw where the platform restricts background services; the catch
            // logs the error and the statistics are dropped, not retried.
            context.startService(intent);
        } catch (Exception e) {
            McsLogger.logError("statisticMessage--Exception" + e.getMessage());
        }
    }
}
