package com.fenrenia.oaps.param;

import java.util.Map;

/**
 * Parameters of a market call (method).
 */
public class MethodParams extends ParamWriter {

    public MethodParams(Map<String, Object> map) {
        super(map);
    }
}
