/*
 * Base callback that reads the result cursor into a map with ApiUtils.readMap, then pulls the
 * result code and the data bytes out of that map with ResultBuilder into a QueryResult.
 */
package com.fenrenia.oaps.api.callback;

import android.database.Cursor;

import com.fenrenia.oaps.ApiUtils;
import com.fenrenia.oaps.param.ResultBuilder;

import java.util.Map;

/**
 * <p> 对外SDK查询接口回调</p>
 */
public abstract class AbstractQueryCallback implements QueryCallback {

    @Override
    public void onResult(Map<String, Object> params, Cursor cursor) {
        QueryResult qr = new QueryResult();

        // 取得并转成Map中的数据, 之后可以取基础数据与结果数据.
        Map<String, Object> retVal = ApiUtils.readMap(cursor);
        qr.code = ResultBuilder.of(retVal).getCode();
        qr.data = ResultBuilder.of(retVal).getData();

    }

    /**
     * Holds one result: its code and raw data.
     */
    public static final class QueryResult {

        int code;
        byte[] data;

    }
}
