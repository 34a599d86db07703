package com.nearme.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

public final class NotificationChannels {

  //创建通知渠道
  public static void createChannel(String channelName, String channelId, String description, NotificationManager mNManager, boolean defaultSound) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      //Creating an instance of NotificationChannel
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
      //Customizes the notification light bulb
      mChannel.enableLights(true);
      mChannel.setLightColor(Color.RED);
      //Set notification badge
      mChannel.setShowBadge(true);
      //Setting the privacy of the notification
      mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
      //Set the channel description
      mChannel.setDescription(description);
      // Configures the notification's vibration.
      if (!defaultSound){
        mChannel.setVibrationPattern(new long[]{
            100, 300
        });
      }
      // Notice does not bypass do not disturb
      mChannel.setBypassDnd(false);
      // Use the default notification sound
      Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      mChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
      // Enable vibration for this channel.
      mChannel.enableVibration(true);
      // Register the channel with the system
      mNManager.createNotificationChannel(mChannel);
    }
  }

  public static void createChannel(String channelName, String channelId, String description, NotificationManager mNManager){
    createChannel(channelName, channelId, description, mNManager, false);
  }
}
