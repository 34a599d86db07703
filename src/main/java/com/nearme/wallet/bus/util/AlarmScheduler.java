/*
 * Keeps pending alarms in a list ordered by execute time, loaded lazily from a JSON string in
 * wallet preferences and written back after each change, and registers a single RTC_WAKEUP system
 * alarm for the earliest entry. Adding inserts in order and then reschedules the head. Removing by
 * extra or by id deletes the first match and calls addAlarm to reschedule the new head. Removing
 * by id can also put the same model back with a new time. The singleton's cached list is shared by
 * all of these calls.
 */
package com.nearme.wallet.bus.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.TypeReference;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.bus.present.BusNotificationBroadcast;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 闹钟列表按执行时间排序并持久化，只为最早的一个设置系统闹钟
 **/

public final class AlarmScheduler {
    private static final AlarmScheduler INSTANCE = new AlarmScheduler();
    /**
     * Sorted ascending by execute time; it stays null until getAlarms finds stored JSON or
     * saveAlarm creates it.
     */
    private List<AlarmModel> alarms;

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * A null argument skips insertion, so the call only reschedules the current head and persists
     * the list.
     */
    public final void addAlarm(AlarmModel next) {
        if (next != null) {
            saveAlarm(next);
        }

        if (Utilities.isNullOrEmpty(getAlarms())) {
            LogUtil.w("NotificationBroad_Wallet", "Alarm set is null");
            return;
        }
        LogUtil.w("NotificationBroad_Wallet", "Alarm size=" + alarms.size());
        // Only the earliest alarm gets a system alarm; later ones wait until this one is removed
        // or replaced.
        scheduleAlarm(getAlarms().get(0));
        // Persisting after scheduleAlarm stores the freshly assigned id, so removeAlarmById can
        // later match the KEY delivered by the broadcast.
        WalletSpHelper.setExcessFareRemindAlarmSet(JsonUtils.getInstance().toJson(alarms));
    }

    private static void scheduleAlarm(final AlarmModel current) {
        LogUtil.w("NotificationBroad_Wallet", "start Alarm");
        if (current == null) {
            return;
        }
        // The id is the current time in milliseconds plus 0 to 9. It is reassigned each time the
        // model becomes the head.
        Random random = new Random();
        int r = random.nextInt(10);
        current.setId(System.currentTimeMillis() + r);
        Intent intent = new Intent(AppUtil.getAppContext(), BusNotificationBroadcast.class);
        intent.setAction("com.action.message.alarmWake");

        if (current.getExtra() != null) {
            // Extras are copied first, so KEY and TYPE below overwrite any extras with the same
            // names.
            for (Map.Entry<String, String> entry : current.getExtra().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        intent.putExtra("KEY", current.getId());
        intent.putExtra("TYPE", current.getType());
        // The request code, component and action are fixed and FLAG_UPDATE_CURRENT is used, so the
        // same PendingIntent is reused and am.set replaces any earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppUtil.getAppContext(), 10001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) AppUtil.getAppContext().getSystemService(Context.ALARM_SERVICE);
        LogUtil.w("NotificationBroad_Wallet", "next time Alarm:" + WalletStringUtils.formatTimestampWith(current.getExecuteTime(), WalletStringUtils.dateTimeFormat));
        am.set(AlarmManager.RTC_WAKEUP, current.getExecuteTime(), pendingIntent);
    }

    /**
     * Only the first alarm of this type whose extra maps key to value is removed.
     */
    public final void removeAlarmByExtra(String key, String value, int type) {
        if (Utilities.isNullOrEmpty(getAlarms())) {
            return;
        }
        int position = -1;
        for (int i = 0; i < alarms.size(); i++) {
            AlarmModel alarm = alarms.get(i);
            if (alarm != null && alarm.getType() == type && alarm.getExtra() != null
                    && alarm.getExtra().containsKey(key)
                    && alarm.getExtra().get(key) != null
                    && alarm.getExtra().get(key).equals(value)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            alarms.remove(position);
            WalletSpHelper.setExcessFareRemindAlarmSet(JsonUtils.getInstance().toJson(alarms));
            addAlarm(null);
        }
    }

    private void saveAlarm(AlarmModel model) {
        if (getAlarms() == null) {
            alarms = new ArrayList<>();
        }
        insertSortedAlarm(model);
        WalletSpHelper.setExcessFareRemindAlarmSet(JsonUtils.getInstance().toJson(alarms));
    }

    /**
     * If next_alarm is true and next is positive, the matched model is reinserted with next as its
     * time. For example, an entry at time T with next equal to T plus 86400000 moves to its new
     * sorted place. If no id matches, the head is still rescheduled.
     */
    public final void removeAlarmById(long id, long next, boolean next_alarm) {
        LogUtil.w("NotificationBroad_Wallet", "remove Alarm");
        if (Utilities.isNullOrEmpty(getAlarms())) {
            return;
        }
        int position = -1;
        for (int i = 0; i < alarms.size(); i++) {
            AlarmModel alarm = alarms.get(i);
            if (alarm != null && alarm.getId() == id) {
                position = i;
                break;
            }
        }
        AlarmModel nextAlarm = null;
        if (position != -1) {
            if (next_alarm && next > 0) {
                nextAlarm = alarms.get(position);
                nextAlarm.setExecuteTime(next);
            }
        }
        if (position != -1) {
            alarms.remove(position);
            WalletSpHelper.setExcessFareRemindAlarmSet(JsonUtils.getInstance().toJson(alarms));
        }
        addAlarm(nextAlarm);
    }

    private List<AlarmModel> getAlarms() {
        if (alarms != null) {
            return alarms;
        }
        // When nothing is stored, alarms stays null and callers treat the list as empty.
        String s = WalletSpHelper.getExcessFareRemindAlarmSet();
        if (s != null) {
            alarms = JsonUtils.getInstance().fromJsonType(s, new TypeReference<List<AlarmModel>>() {
            });
        }
        return alarms;
    }

    private void insertSortedAlarm(AlarmModel model) {
        if (model == null) {
            return;
        }
        if (alarms == null) {
            return;
        }
        int i;
        // A strict comparison places an alarm after entries with equal times, and null entries are
        // stepped over. For times 100, 200, 200, 300, inserting 200 gives index 3.
        for (i = 0; i < alarms.size(); i++) {
            AlarmModel next = alarms.get(i);
            if (next != null && model.getExecuteTime() < next.getExecuteTime()) {
                break;
            }
        }

        if (i != -1) {
            alarms.add(i, model);
        } else {
            alarms.add(model);
        }
    }
}
