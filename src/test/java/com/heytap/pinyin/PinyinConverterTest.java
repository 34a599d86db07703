package com.heytap.pinyin;

import static org.junit.Assert.assertEquals;

import com.platform.usercenter.account.data.impl.HanyuPinyinUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinyinConverterTest {

    /** The account country list indexes names by their first letter through the converter. */
    @Test
    public void countryNamesIndexByTheirPinyinInitial() {
        HanyuPinyinUtil index = new HanyuPinyinUtil();
        assertEquals("B", index.getHanyuPinyinFirstLetter("北京"));
        assertEquals("Z", index.getHanyuPinyinFirstLetter("中国"));
        assertEquals("X", index.getHanyuPinyinFirstLetter("香港"));
        // outside the table: no initial
        assertEquals("0", index.getHanyuPinyinFirstLetter("A"));
    }
}
