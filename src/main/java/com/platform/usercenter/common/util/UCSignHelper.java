package com.platform.usercenter.common.util;

import android.text.TextUtils;

import com.platform.usercenter.annotation.NoSign;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Builds the string a request is signed with: "name=value&" for each non-empty field declared by
 * the request class, sorted ignoring case, joined. Callers take the MD5 of it.
 */
public class UCSignHelper {

    private UCSignHelper() {
    }

    /** Leaves out the fields marked @NoSign. */
    public static String signWithAnnotation(Object obj) {
        return join(pairs(obj, Collections.<String>emptyList(), true));
    }

    /** Leaves out the field named filterKey (none when it is empty). */
    public static String signStrOrderByString(Object obj, String filterKey) {
        return join(pairs(obj, TextUtils.isEmpty(filterKey) ? Collections.<String>emptyList()
                : Collections.singletonList(filterKey), false));
    }

    /** Leaves out the fields whose names are listed. */
    public static String signStrOrderByString(Object obj, Collection<String> filterKeys) {
        return join(pairs(obj, filterKeys == null ? Collections.<String>emptyList() : filterKeys, false));
    }

    private static List<String> pairs(Object obj, Collection<String> skip, boolean byAnnotation) {
        List<String> list = new ArrayList<>();
        if (obj == null) {
            return list;
        }
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            if (byAnnotation && field.isAnnotationPresent(NoSign.class)) {
                continue;
            }
            if (skip.contains(field.getName())) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value == null || TextUtils.isEmpty(value.toString())) {
                    continue;
                }
                list.add(field.getName() + "=" + value + "&");
            } catch (IllegalAccessException | RuntimeException e) {
                // a field that cannot be read is left out
            }
        }
        return list;
    }

    private static String join(List<String> pairs) {
        if (pairs.isEmpty()) {
            return null;
        }
        String[] array = pairs.toArray(new String[0]);
        Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            sb.append(s);
        }
        return sb.toString();
    }
}
