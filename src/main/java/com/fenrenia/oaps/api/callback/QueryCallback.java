/*
 * Receives the request parameters and the result cursor of one oaps request.
 */
package com.fenrenia.oaps.api.callback;

import android.database.Cursor;

import java.util.Map;

/**
 * <p> 对外SDK查询接口回调</p>
 */
public interface QueryCallback {

    void onResult(Map<String, Object> params, Cursor cursor);
}
