/*
 * Wraps an answer map whose fields sit under fixed keys: "code", "msg", "value" and "data".
 * Setters chain on the same map, and getters never throw.
 */
package com.fenrenia.oaps.param;

import com.fenrenia.oaps.ParamMap;

import java.util.Map;

/**
 * Reads and writes a market answer: code (1 = done), message, value and data.
 */
public class ResultBuilder extends ParamMap {

    public ResultBuilder(Map<String, Object> map) {
        super(map);
    }

    public static ResultBuilder of(Map<String, Object> map) {
        return new ResultBuilder(map);
    }

    public ResultBuilder setCode(int code) {
        set("code", code);
        return this;
    }

    /**
     * A missing or unparsable code gives -1, which is distinct from the done code 1.
     */
    public int getCode() {
        try {
            return readInt("code");
        } catch (Exception e) {
            return -1;
        }
    }

    public ResultBuilder setMessage(String message) {
        set("msg", message);
        return this;
    }

    public Object getValue() {
        return map.get("value");
    }

    /**
     * Only a byte[] counts as data; a value of any other type reads as null.
     */
    public byte[] getData() {
        Object data = map.get("data");
        return data instanceof byte[] ? (byte[]) data : null;
    }
}
