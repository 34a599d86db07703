// Stand-in for TinyPinyin's user dictionary PinyinMapDict:
// mapping() gives the words whose reading it fixes, each with the pinyin of its characters.
package com.github.promeg.pinyinhelper;

import java.util.Map;

public interface PinyinMapDict {
    Map<String, String[]> mapping();
}
