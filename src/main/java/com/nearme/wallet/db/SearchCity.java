/*
 * Holds one city and its search keys as seven plain String fields, with a no-argument constructor,
 * a constructor that sets all seven, and a getter and setter for each. Nothing here computes or
 * checks the pinyin values: whoever builds the object must supply them, and any of them may be
 * null.
 */
package com.nearme.wallet.db;

/**
 * A city of the transit card search, with its pinyin keys.
 */
public class SearchCity {
    private String cityName;
    private String cityCode;
    private String recommendAppCode;
    private String pinyinFirst;
    private String matchPin;
    private String fullPin;
    /**
     * Kept as one String; this class neither splits nor parses it.
     */
    private String namePinyinList;

    public SearchCity() {
    }

    /**
     * Takes the seven values in field order; all are Strings, so arguments in the wrong order
     * still compile.
     */
    public SearchCity(String cityName, String cityCode, String recommendAppCode, String pinyinFirst, String matchPin, String fullPin, String namePinyinList) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.recommendAppCode = recommendAppCode;
        this.pinyinFirst = pinyinFirst;
        this.matchPin = matchPin;
        this.fullPin = fullPin;
        this.namePinyinList = namePinyinList;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getRecommendAppCode() {
        return recommendAppCode;
    }

    public void setRecommendAppCode(String recommendAppCode) {
        this.recommendAppCode = recommendAppCode;
    }

    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public void setPinyinFirst(String pinyinFirst) {
        this.pinyinFirst = pinyinFirst;
    }

    public String getMatchPin() {
        return matchPin;
    }

    public void setMatchPin(String matchPin) {
        this.matchPin = matchPin;
    }

    public String getFullPin() {
        return fullPin;
    }

    public void setFullPin(String fullPin) {
        this.fullPin = fullPin;
    }

    public String getNamePinyinList() {
        return namePinyinList;
    }

    public void setNamePinyinList(String namePinyinList) {
        this.namePinyinList = namePinyinList;
    }
}
