/*
 * Handles alarm-wake broadcasts and routes them by the integer TYPE extra. Types 10 and 12 read
 * station status through ExcessFareRemindManager with different callbacks, type 11 posts a
 * reminder unless the time of day is in a quiet window, and type 13 starts a location request.
 * Types 10 and 12 share readStationStatus, which defers its work when TimestampHolder shows
 * activity in the last three seconds. Deferral and completion both go through
 * AlarmScheduler.removeAlarmById: the code passes a future trigger time with true to defer, and 0
 * with false otherwise.
 */
package com.nearme.wallet.bus.present;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.TimestampHolder;
import com.nearme.wallet.autoswitch.engine.AiLocationCallback;
import com.nearme.wallet.autoswitch.engine.AiSwitchUtil;
import com.nearme.wallet.bus.util.AlarmScheduler;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.WalletStringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 超额提醒广播
 */

public class BusNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored, and the match ignores case.
        if ("com.action.message.alarmWake".equalsIgnoreCase(action)) {
            LogUtil.w("NotificationBroad_Wallet","prepare to read station status");
            // A missing TYPE gives 0, which matches no branch, so nothing runs.
            int typeForBusiness = intent.getIntExtra("TYPE", 0);
            if (typeForBusiness == 10) {
                readStationStatus(intent, new StationStatusCallback() {
                    @Override
                    public void onStatus(String aid, long baseInfoId) {
                        ExcessFareRemindManager manager = ExcessFareRemindManager.getInstance();
                        manager.readStationStatus(aid,
                                new ExcessFareCallback(manager, aid, baseInfoId));
                    }
                });

            } else if (typeForBusiness == 11) {
                // Now is formatted to HH:mm:ss and parsed back, so nowtimehour, start and end are
                // all times of day on the same base date and can be compared directly.
                SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
                String nowtime = System.currentTimeMillis() + "";
                String nowtimeHour = WalletStringUtils.formatTimestampWith(Long.valueOf(nowtime), timeformat);
                //当前时间
                long nowtimehour = WalletStringUtils.parseTimestamp(nowtimeHour, timeformat);
                //开启扫描时间
                long start = WalletStringUtils.parseTimestamp("00:00:00", timeformat);
                //停止扫描时间
                long end = WalletStringUtils.parseTimestamp("06:00:00", timeformat);
                // If KEY is absent, -1 is passed to the scheduler.
                long id = intent.getLongExtra("KEY", -1l);
                // The quiet window is 00:00:00 to 06:00:00 inclusive, and outside it the reminder
                // runs at once on the main thread.
                if (nowtimehour < start || nowtimehour > end) {
                    Runnable task = new RemindAlarmRunnable(intent);
                    ThreadUtils.runOnMain(task);
                    AlarmScheduler.getInstance().removeAlarmById(id, 0, false);
                } else {
                    //处于静默时间段，延迟到该时间段结束后再执行
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(System.currentTimeMillis());
                    // For example, at 02:30:00 the gap is 3.5 hours, or 12,600,000 ms, so the
                    // alarm is moved to 06:00:00 that day.
                    int gap = (int) (end - nowtimehour);
                    c.add(Calendar.MILLISECOND, gap);
                    AlarmScheduler.getInstance().removeAlarmById(id, c.getTimeInMillis(), true);
                }
            } else if (typeForBusiness == 12) {
                readStationStatus(intent, new StationStatusCallback() {
                    @Override
                    public void onStatus(String aid, long baseInfoId) {
                        ExcessFareRemindManager manager = ExcessFareRemindManager.getInstance();
                        manager.readStationStatus(aid,
                                new RecommendRemindCallback(manager, baseInfoId, aid));
                    }
                });
            } else if (typeForBusiness == 13) {
                AiSwitchUtil.logWarning("switch bg");
                LocationHelper locationHelper = new LocationHelper();
                // The callback must be set before requestLocation so that the result reaches
                // AiLocationCallback.
                locationHelper.callback = new AiLocationCallback(locationHelper);
                locationHelper.requestLocation(context);
            }
        }
    }
    
    interface StationStatusCallback {
        void onStatus(String aid, long baseInfoId);
    }

    /**
     * The TIME extra is parsed to a long and handed on as baseInfoId, and an empty or unparsable
     * value becomes 0. Math.abs also treats a stored timestamp that lies ahead of the clock as
     * recent. For example, with last activity 2,500 ms ago, 2,500 is not over 3,000, so the alarm
     * is pushed 3,000 ms later. Otherwise the alarm is removed first, and an empty AID ends there
     * with no callback.
     */
    private static void readStationStatus(Intent intent, StationStatusCallback callback) {
        String aid = intent.getStringExtra("AID");
        String s = intent.getStringExtra("TIME");
        long timestamp = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                timestamp = Long.valueOf(s);
            } catch (Exception e) {
                timestamp = 0;
            }
        }
        long id = intent.getLongExtra("KEY", -1l);
        long time = TimestampHolder.getInstance().timestamp;
        //超过三秒认为不在场操作。
        if(Math.abs(System.currentTimeMillis()-time)> 3000L) {
            LogUtil.w("NotificationBroad_Wallet","prepare to read station status");

            AlarmScheduler.getInstance().removeAlarmById(id, 0, false);
            if(!TextUtils.isEmpty(aid)) {
                callback.onStatus(aid, timestamp);
            }
        }else {
            LogUtil.w("NotificationBroad_Wallet","in field,delay run");

            //在场，延迟三秒后重试
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.add(Calendar.MILLISECOND, 3000);
            AlarmScheduler.getInstance().removeAlarmById(id, c.getTimeInMillis(), true);
        }
    }

}
