/*
 * Thin static wrappers over Gson that convert objects and lists to JSON text and back, creating a
 * new Gson for each call.
 */
package com.platform.usercenter.utils;

import com.google.gson.Gson;
import com.platform.usercenter.common.lib.utils.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils
{
    public static String toJson(Object object)
    {
        // A null object yields an empty string, not the JSON text null.
        if (object == null) {
            return "";
        } else {
            return new Gson().toJson(Preconditions.checkNotNull(object));
        }
    }
    public static <T> String arrayToString(List<T> array)
    {
        return new Gson().toJson(array);
    }

    public static <T> List<T> stringToArray(String s, Class<T[]> clazz)
    {
        T[] arr = new Gson().fromJson(s, clazz);
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add to or
        // remove from the result.
        return new ArrayList<>(Arrays.asList(arr));
    }

    public static <T> T stringToClass(String str, Class<T> classOfT)
    {
        return new Gson().fromJson(str, classOfT);
    }
}
