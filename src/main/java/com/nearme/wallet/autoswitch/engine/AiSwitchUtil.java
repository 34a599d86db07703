/*
 * Records card swings, scores cards for the location-based automatic switch, and keeps that
 * feature's periodic alarm going. recordSwingEvent stores one SwingCardRecord per swing, with
 * encoded coordinates when door priority is on. computeScore later turns a card's recent records
 * plus the current position into a score that AiLocationCallback compares across cards.
 * scheduleAlarm replaces the type-13 alarm keyed by AID "0", timing it from the hour rules read by
 * loadTimeRules, and cancelAlarm removes it.
 */
package com.nearme.wallet.autoswitch.engine;

import android.content.Context;
import android.util.Log;

import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.bus.util.AlarmModel;
import com.nearme.wallet.bus.util.AlarmScheduler;
import com.nearme.wallet.db.SwingCardRecord;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AiSwitchUtil {

    /**
     * Same as recordSwingEvent; returns the uid that was stored.
     */
    public static long recordSwing(Context context, String aid, long uid, boolean isPassive) {
        return recordSwingEvent(context, aid, uid, isPassive);
    }


    /**
     * A non-positive uid is replaced with the current time and returned, so the caller always gets
     * the uid that was stored. The record is saved asynchronously when location is requested, so
     * this returns before anything is written.
     */
    public static long recordSwingEvent(final Context context, final String aid, long uid, final boolean isPassive) {
        logWarning("record...");
        final Calendar instance = Calendar.getInstance();
        // For example, a uid of 0 or -5 becomes the current epoch millis, which equals swingTime
        // because both are read from the same Calendar.
        if (uid <= 0) {
            uid = instance.getTime().getTime();
        }
        final long swingTime = instance.getTime().getTime();
        // With door priority, a location is fetched first and the record is saved from its
        // callback; otherwise the record is saved at once with no coordinates.
        if (AutoSwitchHelper.isDoorPriority()) {
            final LocationHelper locationHelper = new LocationHelper();
            final long recordUid = uid;
            locationHelper.callback = new LocationHelper.LocationCallback() {
                @Override
                public final void onLocationResult(LocationInfoEntity locationInfoEntity, boolean permissionGranted) {
                    locationHelper.stopLocating();
                    int swingType;
                    int holiday;
                    String adr = null;
                    Long ty = null;
                    Long gx = null;
                    if (locationInfoEntity != null) {
                        adr = locationInfoEntity.getAddress();
                        // coordinates are stored as offset fixed-point values
                        gx = (long) ((locationInfoEntity.getLongitude() * 20000000.0d) + 411311.0d);
                        ty = (long) ((locationInfoEntity.getLatitude() * 20000000.0d) + 711511.0d);
                    } else {
                        logWarning("nfc trip location fail!");
                    }
                    final SwingCardRecord swingCardRecord = new SwingCardRecord();
                    swingCardRecord.setAid(aid);
                    swingCardRecord.setAdr(null);
                    swingCardRecord.setGx(gx);
                    swingCardRecord.setTy(ty);
                    if (isPassive) {
                        swingType = 1;
                    } else {
                        swingType = 0;
                    }
                    swingCardRecord.setSwingType(swingType);
                    swingCardRecord.setSwingTime(swingTime);
                    swingCardRecord.setUid(recordUid);
                    // The weekday and weekend flag come from the Calendar taken at call time, so a
                    // late location result still files the swing under the day it happened. Here 1
                    // and 7 are Calendar.SUNDAY and Calendar.SATURDAY.
                    int weekDay = instance.get(Calendar.DAY_OF_WEEK);
                    if (weekDay == 1 || weekDay == 7) {
                        holiday = 1;
                    } else {
                        holiday = 0;
                    }
                    swingCardRecord.setHoliday(holiday);
                    swingCardRecord.setWeekDay(weekDay);
                    logDebug(swingCardRecord.toString());
                    logDebug("adr:" + adr);
                    SwingCardRecordHelper.saveRecord(swingCardRecord);
                }
            };
            locationHelper.requestLocation(context);
        } else {
            final SwingCardRecord swingCardRecord = new SwingCardRecord();
            swingCardRecord.setAid(aid);
            swingCardRecord.setSwingType(isPassive ? 1 : 0);
            swingCardRecord.setSwingTime(swingTime);
            swingCardRecord.setUid(uid);
            int weekDay = instance.get(Calendar.DAY_OF_WEEK);
            swingCardRecord.setHoliday((weekDay == Calendar.SUNDAY || weekDay == Calendar.SATURDAY) ? 1 : 0);
            swingCardRecord.setWeekDay(weekDay);
            logDebug(swingCardRecord.toString());
            logDebug("adr:" + null);
            SwingCardRecordHelper.saveRecord(swingCardRecord);
        }
        return uid;
    }


    /**
     * The pending type-13 alarm keyed by AID "0" is removed first. A new one is added only when
     * door priority, auto switch and its AI mode are all on; with any of them off, the earlier
     * alarm is removed and none is added.
     */
    public static void scheduleAlarm() {
        int nextTime;
        logDebug("start alarm");
        AlarmScheduler.getInstance().removeAlarmByExtra("AID", "0", 13);
        if (AutoSwitchHelper.isDoorPriority() && WalletPrefs.isAutoSwitchEnabled() && WalletPrefs.isAutoSwitchAiEnabled()) {
            ArrayList<TimeRule> rules = loadTimeRules();
            Calendar instance = Calendar.getInstance();
            int minute = instance.get(Calendar.MINUTE);
            int hour = instance.get(Calendar.HOUR_OF_DAY);
            if (rules == null || rules.size() <= 0) {
                nextTime = -1;
            } else {
                int minutesToNext = -1;
                // The first rule whose hour range holds the current hour wins, with start
                // inclusive and end exclusive. The delay lands on the next multiple of the
                // interval: interval 15 at 10:07 gives 15 - 7 = 8 minutes, and at 10:15 it gives a
                // full 15, never 0.
                for (int ruleIndex = 0; ruleIndex < rules.size(); ruleIndex++) {
                    TimeRule rule = rules.get(ruleIndex);
                    if (hour >= rule.startHour && hour < rule.endHour && rule.interval > 0) {
                        minutesToNext = rule.interval - (minute % rule.interval);
                        break;
                    }
                }
                nextTime = minutesToNext;
            }
            // When no rule matches, before 06:00 the alarm goes to the next full hour (03:40 gives
            // 20 minutes); otherwise it goes to the next multiple of five minutes (14:42 gives 3,
            // 14:45 gives 5).
            if (nextTime <= 0) {
                nextTime = (hour < 6 || hour >= 24) ? 60 - minute : 5 - (minute % 5);
            }
            logDebug("next alarm time:" + nextTime);
            AlarmModel alarmModel = new AlarmModel();
            // Field 12 is Calendar.MINUTE, so the delay is added in minutes and the time rolls
            // over into the next hour or day as needed.
            instance.add(12, nextTime);
            alarmModel.setExecuteTime(instance.getTimeInMillis());
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("AID", "0");
            alarmModel.setExtra(hashMap);
            alarmModel.setType(13);
            logWarning("do start alarm");
            AlarmScheduler.getInstance().addAlarm(alarmModel);
        }
    }


    public static void cancelAlarm() {
        logDebug("stop alarm");
        AlarmScheduler.getInstance().removeAlarmByExtra("AID", "0", 13);
    }

    /**
     * One parsed window: hours in [startHour, endHour) get an alarm every interval minutes.
     */
    static final class TimeRule {
        public int endHour;
        public int interval;
        public int startHour;

        private TimeRule() {
        }
    }

    // rules are "startHour-endHour-interval" entries separated by commas
    private static ArrayList<TimeRule> loadTimeRules() {
        String autoSwitchAiTimes = WalletSpHelper.getAutoSwitchAiTimes();
        // A missing or empty setting returns null; otherwise the result holds only valid entries
        // and may be empty. An entry needs at least three dash-separated parts, interval > 0,
        // startHour >= 0, endHour > 0 and start not after end. For example, "7-9-10,18-20-x"
        // yields one rule, because "x" parses to an interval of 0.
        if (autoSwitchAiTimes != null && !autoSwitchAiTimes.isEmpty()) {
            String[] split = autoSwitchAiTimes.split(",");
            if (split != null && split.length > 0) {
                ArrayList<TimeRule> arrayList = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    String[] ruleParts = split[i].split("-");
                    if (ruleParts != null && ruleParts.length >= 3) {
                        int startHour = parseIntSafe(ruleParts[0]);
                        int endHour = parseIntSafe(ruleParts[1]);
                        int interval = parseIntSafe(ruleParts[2]);
                        if (interval > 0 && startHour >= 0 && endHour > 0 && startHour <= endHour) {
                            TimeRule timeRule = new TimeRule();
                            timeRule.startHour = startHour;
                            timeRule.endHour = endHour;
                            timeRule.interval = interval;
                            arrayList.add(timeRule);
                        }
                    }
                }
                return arrayList;
            }
            return null;
        }
        return null;
    }

    /**
     * Any parse failure, including null or blank text, yields 0, which loadTimeRules rejects for
     * interval and endHour.
     */
    private static int parseIntSafe(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Walks the records in list order, keeping one running total. Each record adds 1 when both
     * positions are known and the stored one lies within scanLocationRange of the current one, and
     * 1 more when it is under 11 whole minutes old. The first record alone also loses 0.1 per
     * whole day of age and gains 20 when its station status is 1. A null or empty list scores 0.
     */
    public static float computeScore(final long currentTime, final List<SwingCardRecord> list, final Double longitude, final Double latitude, final Double scanLocationRange) {
        if (list != null && !list.isEmpty()) {
            float swingScore = 0.0F;
            for (int i = 0; i < list.size(); i++) {
                SwingCardRecord swingCardRecord = list.get(i);
                float swingBase = 1.0F;
                // Stored values are decoded back to degrees before the range check. A record
                // without a stored position, or a call without a current position, adds nothing
                // here.
                if (longitude != null && latitude != null && swingCardRecord.getGx() != null && swingCardRecord.getTy() != null && scanLocationRange != null) {
                    swingScore += GeoDistance.isWithinRange(longitude.doubleValue(), latitude.doubleValue(),
                            (swingCardRecord.getGx().longValue() - 411311.0f) / 2.0E7f,
                            (swingCardRecord.getTy().longValue() - 711511.0f) / 2.0E7f,
                            scanLocationRange.doubleValue()) ? 1.0F : 0.0F;
                }
                // Minutes are counted in whole numbers, so a swing 10 min 59 s ago still counts as
                // recent (10 is not > 10), while one 11 minutes ago does not.
                if ((currentTime - swingCardRecord.getSwingTime()) / 60000 > 10) {
                    swingBase = 0.0F;
                }
                float score = swingScore + swingBase;
                // Example with two records: the first is 2 days old, in range, station status 0,
                // and the second is 5 minutes old and out of range. The first gives 1 + 0 - 0.2 =
                // 0.8, then the second gives 0.8 + 0 + 1 = 1.8.
                if (i == 0) {
                    long time = (currentTime - swingCardRecord.getSwingTime()) / 86400000;
                    if (time > 0) {
                        score -= time * 0.1F;
                    }
                    if (swingCardRecord.getStationStatus() == 1) {
                        score += 20.0F;
                    }
                }
                swingScore = score;
            }
            return swingScore;
        }
        return 0.0F;
    }

    /**
     * Both helpers log under the tag autosw.ai.ut, at debug and warning level respectively.
     */
    static void logDebug(String str) {
        Log.d("autosw.ai.ut", "" + str);
    }

    public static void logWarning(String str) {
        Log.w("autosw.ai.ut", "" + str);
    }

}
