package com.fenrenia.oaps.param;

import java.util.Map;

/**
 * Parameters of a market request.
 */
public class RequestParams extends ParamWriter {

    public RequestParams(Map<String, Object> map) {
        super(map);
    }
}
