// Stand-in for a pinyin library's facade, shipped under the scrambled name com.b.a.a.c_2:
// a() makes a configuration, a(config) installs it with its user dictionaries, a(text, separator)
// turns Chinese text to upper-case pinyin. Dictionary words take precedence (longest first);
// other characters are read through com.pinyin.text.util.PinyinConverter (pinyin4j).
package com.b.a.a;

import com.pinyin.text.util.PinyinConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class c_2 {
    private static volatile a_2 config = new a_2();

    private c_2() {
    }

    public static final class a_2 {
        public List<i> b;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static void a(a_2 newConfig) {
        config = newConfig != null ? newConfig : new a_2();
    }

    public static String a(String text, String separator) {
        if (text == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        int pos = 0;
        while (pos < text.length()) {
            String[] word = null;
            int wordLength = 0;
            List<i> dicts = config.b;
            if (dicts != null) {
                for (i dict : dicts) {
                    Map<String, String[]> mapping = dict == null ? null : dict.b();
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
