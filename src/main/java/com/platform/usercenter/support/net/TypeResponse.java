package com.platform.usercenter.support.net;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * A server reply whose error has its own type: success flag, data on success, error otherwise.
 */
public class TypeResponse<D, E> {
    private static final Gson GSON = new Gson();

    public boolean success;
    public D data;
    public E error;

    public boolean isSuccess() {
        return success;
    }

    /** The reply parsed as the given type, or null when the text is empty or not that JSON. */
    public static <R> R fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
