/*
 * Returns the upper-cased pinyin initial of a name's first character, using PinyinConverter.
 */
package com.platform.usercenter.account.data.impl;

import android.text.TextUtils;

import com.heytap.pinyin.PinyinConverter;
import com.platform.usercenter.support.country.ICountry;

public class HanyuPinyinUtil implements ICountry {

    @Override
    public String getHanyuPinyinFirstLetter(String name) {
        // Null or empty names return null instead of indexing into an empty array.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        char letter = name.toCharArray()[0];
        return Character.toString(PinyinConverter.getPinyinInitial(letter)).toUpperCase();
    }

}
