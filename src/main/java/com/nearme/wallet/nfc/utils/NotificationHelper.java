/*
 * Posts a tappable, auto-cancelling notification, then logs two statistics events. Tapping or
 * dismissing it broadcasts to NotificationBroadcastReceiver with the tab type and the caller's
 * extras. showNotification is the recharge-channel shortcut, and showNotificationOnChannel does
 * the work, creating the channel first on Android O and later. The tab value is used three ways:
 * as an intent extra, as the PendingIntent request code and as the notification id.
 */
package com.nearme.wallet.nfc.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.nearme.bus.R;
import com.nearme.utils.NotificationChannels;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.nfc.receiver.NotificationBroadcastReceiver;
import com.nearme.wallet.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public final class NotificationHelper {

    public static void showNotification(Context context, String title, String text, Bundle data) {
        // Uses the recharge channel with TYPE_SCHEME as the tab, so a later call with that type
        // replaces this notification.
        showNotificationOnChannel(context, title, text, data, R.string.notificaiton_channel_recharge, "Wallet_channel_recharge", NotificationBroadcastReceiver.TYPE_SCHEME);
    }

    public static void showNotificationOnChannel(Context context, String title, String text, Bundle data, int descriptionId, String channelId, int tab) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only TYPE_NONE passes the extra true argument to createChannel; every other tab uses
            // the shorter overload.
            if (tab == NotificationBroadcastReceiver.TYPE_NONE) {
                NotificationChannels.createChannel(context.getString(descriptionId), channelId, context.getString(R.string.app_name), mNotificationManager, true);
            } else {
                NotificationChannels.createChannel(context.getString(descriptionId), channelId, context.getString(R.string.app_name), mNotificationManager);
            }
            // On O and later the builder must carry the channel id created above, or the system
            // does not show the notification.
            mBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(context);
        }
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(text);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.icon_wallet_launcher);
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction("action_click");
        intent.putExtra("type", tab);
        if (data != null) {
            // These extras are copied after the type extra, so a "type" key in data overwrites tab
            // in the delivered intent.
            intent.putExtras(data);
        }
        // FLAG_UPDATE_CURRENT, so the extras of an existing PendingIntent are
        // replaced by this call's data.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, tab, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This intent has the same request code as the click intent but a different action, so the
        // two PendingIntents stay distinct and neither replaces the other.
        Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
        cancelIntent.setAction("action_cancel");
        cancelIntent.putExtra("type", tab);
        if (data != null) {
            cancelIntent.putExtras(data);
        }
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, tab, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setDeleteIntent(cancelPendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // Because tab is the id, each type shows at most one notification, and posting again with
        // the same tab replaces it.
        mNotificationManager.notify(tab, mBuilder.build());
        StatisticsUtils.sendEvent("800177", "7703");
        Map<String, String> statMap = new HashMap<>();
        statMap.put(BusStatistics.K_PAGE_ID, "99999");
        statMap.put(BusStatistics.K_MSG, String.valueOf(tab));
        BusStatistics.getInstance().onStat("905000", "9002", statMap);
    }
}
