package com.fenrenia.oaps.param;

import java.util.Map;

/**
 * Parameters of a market page request.
 */
public class BaseParams extends ParamWriter {

    public BaseParams(Map<String, Object> map) {
        super(map);
    }
}
