// Stand-in for TinyPinyin's facade Pinyin: newConfig() makes a configuration, init(config)
// installs it with its user dictionaries, toPinyin(text, separator) turns Chinese text to
// upper-case pinyin. Dictionary words take precedence (longest first);
// other characters are read through com.pinyin.text.util.PinyinConverter (pinyin4j).
package com.github.promeg.pinyinhelper;

import com.pinyin.text.util.PinyinConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pinyin {
    private static volatile Config config = new Config();

    private Pinyin() {
    }

    public static final class Config {
        public List<PinyinMapDict> mPinyinDicts;
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config newConfig) {
        config = newConfig != null ? newConfig : new Config();
    }

    public static String toPinyin(String text, String separator) {
        if (text == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        int pos = 0;
        while (pos < text.length()) {
            String[] word = null;
            int wordLength = 0;
            List<PinyinMapDict> dicts = config.mPinyinDicts;
            if (dicts != null) {
                for (PinyinMapDict dict : dicts) {
                    Map<String, String[]> mapping = dict == null ? null : dict.mapping();
                    if (mapping == null) {
                        continue;
                    }
                    for (Map.Entry<String, String[]> entry : mapping.entrySet()) {
                        String key = entry.getKey();
                        if (key != null && key.length() > wordLength && text.startsWith(key, pos)
                                && entry.getValue() != null && entry.getValue().length == key.length()) {
                            word = entry.getValue();
                            wordLength = key.length();
                        }
                    }
                }
            }
            if (word != null) {
                for (String pinyin : word) {
                    parts.add(pinyin.toUpperCase());
                }
                pos += wordLength;
            } else {
                String pinyin = PinyinConverter.toPinyin(text.charAt(pos));
                parts.add(pinyin != null ? pinyin : String.valueOf(text.charAt(pos)));
                pos++;
            }
        }
        StringBuilder result = new StringBuilder();
        for (int k = 0; k < parts.size(); k++) {
            if (k > 0 && separator != null) {
                result.append(separator);
            }
            result.append(parts.get(k));
        }
        return result.toString();
    }
}
