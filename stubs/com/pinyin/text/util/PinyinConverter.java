// Stand-in for the pinyin library the app ships as com.pinyin.text.util: Chinese text to pinyin.
// It hands on to pinyin4j (com.belerweb:pinyin4j) for the readings.
package com.pinyin.text.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public final class PinyinConverter {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinConverter() {
    }

    /**
     * The upper-case, toneless pinyin of a Chinese character (its first reading), or null for any
     * other character.
     */
    public static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each Chinese character as its pinyin, other characters as they are, joined by separator.
     */
    public static String toPinyin(String text, String separator) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (i > 0 && separator != null) {
                result.append(separator);
            }
            String pinyin = toPinyin(text.charAt(i));
            result.append(pinyin != null ? pinyin : String.valueOf(text.charAt(i)));
        }
        return result.toString();
    }
}
