/*
 * Protostuff reply holding a status code and a string-to-string map of configuration values.
 */
package com.nearme.dns;

import io.protostuff.Tag;

import java.util.Map;

public class ConfigResult {

    @Tag(1)
    public int code;

    @Tag(2)
    public Map<String, String> result;

    @Override
    public String toString() {
        return "ConfigResult{" + "code=" + code + ", result=" + result + '}';
    }
}
