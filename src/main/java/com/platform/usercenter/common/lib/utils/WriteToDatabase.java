package com.platform.usercenter.common.lib.utils;

import android.content.Context;

/**
 * A protocol that keeps the result it got in the account database.
 */
public interface WriteToDatabase<T> {
    void writeToDatabase(Context context, T data);
}
