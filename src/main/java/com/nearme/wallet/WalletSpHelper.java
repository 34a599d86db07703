/*
 * Typed getters and setters over SPreferenceCommonHelper's preferences, one per wallet setting,
 * each fixing its key string and context. Settings such as card numbers, bus card data,
 * excess-fare reminders and recommendation rules are kept as raw strings, several named json, for
 * callers to parse. Some methods pass BaseApplication.mContext and others AppUtil.getAppContext().
 * resetRemindRecharge passes no context.
 */
package com.nearme.wallet;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;

public final class WalletSpHelper extends SPreferenceCommonHelper {

    public static String getRechargeInterval() {
        // Uses the getString overload without a default, so an unset key yields whatever the
        // parent returns. The auto-switch getters below pass their own defaults instead.
        return getString(BaseApplication.mContext, "KEY_RECHARGE_INTERVAL");
    }

    public static String getRechargeFrequency() {
        return getString(BaseApplication.mContext, "KEY_RECHARGE_FREQUENCY");
    }

    public static void resetRemindRecharge() {
        // Uses the parent's context-less setBoolean overload and always writes false.
        setBoolean("KEY_REMIND_RECHARGE", false);
    }

    public static void setWalletTotalCount(int count) {
        setInt(BaseApplication.mContext, "k_w_t_n", count);
    }

    public static void setJingjinjiCardNo(String cardNo) {
        setString(BaseApplication.mContext, "KEY_JINGJINJI_CARDNO", cardNo);
    }

    public static String getJingjinjiCardNo() {
        return getString(BaseApplication.mContext, "KEY_JINGJINJI_CARDNO");
    }

    public static void setJingjinjiYongjunCardNo(String cardNo) {
        setString(BaseApplication.mContext, "KEY_JINGJINJI_YONGJUN_CARDNO", cardNo);
    }

    public static String getJingjinjiYongjunCardNo() {
        return getString(BaseApplication.mContext, "KEY_JINGJINJI_YONGJUN_CARDNO");
    }

    public static String getRecommendRegular() {
        return getString(AppUtil.getAppContext(), "KEY_RECOMMAND_REGULAR");
    }

    public static void setRecommendRegular(String regular) {
        setString(AppUtil.getAppContext(), "KEY_RECOMMAND_REGULAR", regular);
    }

    public static void setLastRemindPosition(String cityCode, int position) {
        // The key is the prefix plus the city code, so each city keeps its own position. For
        // example, cityCode "1100" gives key "s_l_r_m_p1100". String.valueOf turns a null code
        // into "null", so all null codes share one key.
        setInt(AppUtil.getAppContext(), "s_l_r_m_p".concat(String.valueOf(cityCode)), position);
    }

    public static int getLastRemindPosition(String cityCode) {
        // Reads the same per-city key that setLastRemindPosition writes, through the getInt
        // overload without a default.
        return getInt(AppUtil.getAppContext(), "s_l_r_m_p".concat(String.valueOf(cityCode)));
    }

    public static String getBusObtainCard() {
        return getString(AppUtil.getAppContext(), "KEY_BUS_OBTAIN_CARD");
    }

    public static void setBusObtainCard(String json) {
        setString(AppUtil.getAppContext(), "KEY_BUS_OBTAIN_CARD", json);
    }

    public static void setExcessFareRemind(String json) {
        setString(BaseApplication.mContext, "EXCESS_FARE_REMIND", json);
    }

    public static String getExcessFareRemind() {
        return getString(BaseApplication.mContext, "EXCESS_FARE_REMIND");
    }

    public static void setExcessFareRedDot(String json) {
        setString(BaseApplication.mContext, "EXCESS_FARE_RED_DOT", json);
    }

    public static String getExcessFareRedDot() {
        return getString(BaseApplication.mContext, "EXCESS_FARE_RED_DOT");
    }

    public static void setExcessFareRemindSwipe(String json) {
        setString(BaseApplication.mContext, "EXCESS_FARE_REMIND_SWIPE", json);
    }

    public static String getExcessFareRemindSwipe() {
        return getString(BaseApplication.mContext, "EXCESS_FARE_REMIND_SWIPE");
    }

    public static String getExcessFareRemindSwitch() {
        return getString(BaseApplication.mContext, "EXCESS_FARE_REMIND_SWITCH");
    }

    public static String getExcessFareRemindCitySwitch() {
        return getString(BaseApplication.mContext, "EXCESS_FARE_REMIND_CITY_SWITCH");
    }

    public static void setExcessFareRemindAlarmSet(String json) {
        setString(BaseApplication.mContext, "EXCESS_FARE_REMIND_ALARM_SET", json);
    }

    public static String getExcessFareRemindAlarmSet() {
        return getString(BaseApplication.mContext, "EXCESS_FARE_REMIND_ALARM_SET");
    }

    public static String getMetroMap() {
        return getString(BaseApplication.mContext, "KEY_METRO_MAP");
    }

    public static String getTagCardHelpUrl() {
        return getString(BaseApplication.mContext, "KEY_TAGCARD_HELP_URL");
    }

    public static String getAutoSwitchTime() {
        // Stored as a string that defaults to "800" while unset, so callers must parse it
        // themselves.
        return getString(AppUtil.getAppContext(), "auto.switch.time", "800");
    }

    public static String getAutoSwitchDoorTime() {
        // Stored as a string with default "0"; same parsing rule as getAutoSwitchTime.
        return getString(AppUtil.getAppContext(), "auto.switch.doortime", "0");
    }

    public static boolean isClickedSwitchBanner() {
        return getBoolean(AppUtil.getAppContext(), "clicked.switch.banner", false);
    }

    /**
     * One-way flag: this class has no method that sets it back to false.
     */
    public static void setClickedSwitchBanner() {
        setBoolean(AppUtil.getAppContext(), "clicked.switch.banner", true);
    }

    public static String getAutoSwitchAiTimes() {
        // Returned as the raw comma-separated string; the default applies only while the key is
        // unset.
        return getString(AppUtil.getAppContext(), "auto.switch.aitimes", "0-6-60,6-24-5");
    }

    public static int getAutoSwitchAiEffectDoorTime() {
        // Unlike the other auto-switch values, this one is stored as an int and defaults to 3000.
        return getInt(AppUtil.getAppContext(), "auto.switch.aieffectdoortm", 3000);
    }

}
