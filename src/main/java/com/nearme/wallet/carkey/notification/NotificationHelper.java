/*
 * Builds the wallet's high-priority notifications and hands out a cached NotificationManager
 * through one shared instance. buildNotification is static and does not use that cache. It routes
 * taps and swipe-dismissals to EntranceNotificationBroadcastReceiver as broadcasts carrying
 * action_click or action_cancel with the same type extra. On Lollipop and later it also adds a
 * full-screen intent. The caller posts the returned Notification itself.
 */
package com.nearme.wallet.carkey.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.nearme.wallet.carkey.broadcast.EntranceNotificationBroadcastReceiver;
import com.nearme.wallet.entrance.R;

public final class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();
    /**
     * Set on the first call that has a non-null context and reused afterwards, even when later
     * calls pass a different context.
     */
    private NotificationManager notificationManager;

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public final NotificationManager getNotificationManager(Context context) {
        // A null context returns null without reading the cache, even when a manager is already
        // cached.
        if (context == null) {
            return null;
        }
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return this.notificationManager;
    }

    public static Notification buildNotification(Context context, String title, String text, String ticker, String channelId) {
        NotificationCompat.Builder builder;
        // Channel ids exist only from Android O; older versions use the channel-less builder and
        // ignore channelId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(title);
        builder.setContentText(text);
        // A null or empty ticker leaves the ticker unset rather than setting a blank one.
        if (!TextUtils.isEmpty(ticker)) {
            builder.setTicker(ticker);
        }
        builder.setSmallIcon(R.drawable.icon_wallet_logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wallet_logo));
        // Auto-cancel removes the notification once its content intent fires on a tap.
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent intent = new Intent(context, EntranceNotificationBroadcastReceiver.class);
        intent.setAction("action_click");
        intent.putExtra("type", 200000);
        // Request code 200000 is shared with the delete intent;
        // the two stay distinct only because their actions differ.
        builder.setContentIntent(PendingIntent.getBroadcast(context, 200000, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        Intent cancelIntent = new Intent(context, EntranceNotificationBroadcastReceiver.class);
        cancelIntent.setAction("action_cancel");
        cancelIntent.putExtra("type", 200000);
        // The delete intent fires when the user swipes the notification away or clears all
        // notifications.
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 200000, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int activityFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists only from M, so on Lollipop and Lollipop MR1 the flags stay
            // FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activityFlags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent activity = PendingIntent.getActivity(context, 200000, new Intent(), activityFlags);
            // Public visibility shows the full title and text on the lock screen, and the
            // full-screen intent is passed with its high-priority flag set to true.
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setFullScreenIntent(activity, true);
        }
        // DEFAULT_ALL turns on the system's default sound, vibration and lights for this
        // notification.
        builder.setDefaults(Notification.DEFAULT_ALL);
        return builder.build();
    }
}
