/*
 * Describes one city entry in a city list: its name, code, the recommended card's app code and
 * pinyin data used for grouping and search matching. getSection maps the first-letter pinyin to
 * the index header under which the city is listed.
 */
package com.nearme.nfc.domain.transit.rsp;

import android.text.TextUtils;

import io.protostuff.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * When the object is created through its constructor, matchPin and fullPin start as empty strings
 * and namePinyinList as an empty list, so reading them needs no null check unless a setter later
 * stores null.
 */
public class CityCardDTO {
    /**
     * 城市名称
     */
    @Tag(1)
    private String cityName;

    /**
     * 城市编码
     */
    @Tag(2)
    private String cityCode;

    /**
     * 城市推荐卡
     */
    @Tag(3)
    private String recommendAppCode;

    /**
     * 首拼音首字母，为空时分组显示为#
     */
    @Tag(4)
    private String pinyinFirst;
    /**
     * 搜索匹配到的拼音字符
     */
    @Tag(5)
    private String matchPin = "";

    /**
     * 全拼
     */
    @Tag(6)
    private String fullPin = "";

    /**
     * 名称拼音列表
     */
    @Tag(7)
    private List<String> namePinyinList = new ArrayList<>();

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one groups the city under "#".
     * For example, pinyinFirst "B" returns "B" and null returns "#". A whitespace-only value such
     * as " " is not empty, so it is returned unchanged.
     */
    public String getSection() {
        if (TextUtils.isEmpty(pinyinFirst)) {
            return "#";
        }
        return pinyinFirst;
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

    public List<String> getNamePinyinList() {
        return namePinyinList;
    }

    public void setNamePinyinList(List<String> namePinyinList) {
        this.namePinyinList = namePinyinList;
    }
}
