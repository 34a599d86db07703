/*
 * Holds the settings for the recommendation notification, persisted as one JSON string through
 * WalletSpHelper. getRecommandRegular reads and parses it, and setRecommandRegular writes the
 * whole object back, so values changed through the setters last only once the object is saved. It
 * also picks a random message style that differs from the previous one, and turns a style into
 * text from string resources.
 */
package com.nearme.wallet.bus.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.WalletSpHelper;

/**
 * 推荐模块在通知栏显示的信息的生成规则
 */
public class NotificationRegular {

    private long lastTimeCreateTime = 0;
    private int sendBroadcastTime = 0;
    private boolean watchRecommand = false;
    private String cityName = "";
    private int styleID = 0;
    private String cityCode;
    private String cardAid;
    /**
     * Five string resources indexed by style 0 to 4, matching the cases in getText.
     */
    private int[] contentData = new int[]{
        R.string.recommand_content1, R.string.recommand_content2, R.string.recommand_content3, R.string.recommand_content4,
        R.string.recommand_content5
    };

    /**
     * The value is parsed with JsonUtils but written with fastjson. An empty stored value, or a
     * parse that returns null, yields a new default object.
     */
    public static NotificationRegular getRecommandRegular() {
        String data = WalletSpHelper.getRecommendRegular();
        NotificationRegular discover = null;
        if (!TextUtils.isEmpty(data)) {
            JsonUtils.getInstance();
            discover = JsonUtils.fromJson(data, NotificationRegular.class);
        }
        if (discover == null) {
            discover = new NotificationRegular();
        }
        return discover;
    }

    public static void setRecommandRegular(NotificationRegular recommandRegular) {
        WalletSpHelper.setRecommendRegular(JSONObject.toJSONString(recommandRegular));
    }

    public long getLastTimeCreateTime() {
        return lastTimeCreateTime;
    }

    public void setLastTimeCreateTime(long lastTimeCreateTime) {
        this.lastTimeCreateTime = lastTimeCreateTime;
    }

    public int getSendBroadcastTime() {
        return sendBroadcastTime;
    }

    public void setSendBroadcastTime(int sendBroadcastTime) {
        this.sendBroadcastTime = sendBroadcastTime;
    }

    public boolean isWatchRecommand() {
        return watchRecommand;
    }

    public void setWatchRecommand(boolean watchRecommand) {
        this.watchRecommand = watchRecommand;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * 规则，每次去调用getStyleID都会随机生成一个styleID，并且这个这个随机出来的数字和上次的styleID不相同
     */
    public int getStyleID() {
        // Each call rerolls the style before returning it, so two calls in a row return two
        // different values.
        random();
        return styleID;
    }

    /**
     * Math.random() * 4 lies in [0, 4), and rounding gives 0 to 4, with 0 and 4 half as likely as
     * the others; e.g. 3.6 rounds to 4. The loop retries until the value differs from the stored
     * one, and since that starts at 0, a new object's first pick is never 0.
     */
    private void random() {
        int styleID = 0;
        do {
            double randomID = Math.random() * 4;
            styleID = (int)Math.round(randomID);
        } while (styleID == this.styleID);
        this.styleID = styleID;
    }

    public String getCardAid() {
        return cardAid;
    }

    public void setCardAid(String cardAid) {
        this.cardAid = cardAid;
    }

    /**
     * Uses the styleID argument, not the field. Style 3 fills its resource with cityName and
     * cardName, style 4 with cardName alone, and any value outside 0 to 4 returns an empty string.
     */
    public String getText(int styleID, String cardName) {
        String content = "";
        switch (styleID) {
            case 0:
                content = AppUtil.getAppContext().getResources().getString(contentData[0]);
                break;
            case 1:
                content = AppUtil.getAppContext().getResources().getString(contentData[1]);
                break;
            case 2:
                content = AppUtil.getAppContext().getResources().getString(contentData[2]);
                break;
            case 3:
                content = AppUtil.getAppContext().getResources().getString(contentData[3], cityName, cardName);
                break;
            case 4:
                content = AppUtil.getAppContext().getResources().getString(contentData[4], cardName);
                break;
        }
        return content;
    }

}
