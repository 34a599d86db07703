/*
 * Wraps a request map in BaseParams, with tabName holding the key "tab".
 */
package com.fenrenia.oaps.request;

import com.fenrenia.oaps.param.BaseParams;

import java.util.Map;

/**
 * <p> 请求参数封装</p>
 */
public final class TabRequest extends BaseParams {

    final String tabName = "tab";

    public TabRequest(Map<String, Object> params) {
        super(params);

    }
}
