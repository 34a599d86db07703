package com.platform.usercenter.support.country;

/**
 * Sorting help for country names: the pinyin initial of a name.
 */
public interface ICountry {
    String getHanyuPinyinFirstLetter(String name);
}
