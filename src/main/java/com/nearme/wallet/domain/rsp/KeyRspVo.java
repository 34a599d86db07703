/*
 * Holds a server reply as one map from key name to value, sent by protostuff as field 1. Equality
 * and hashing go by that map alone.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * Keys answered by the server, by name.
 */
public class KeyRspVo implements Serializable {
    @Tag(1)
    private Map<String, Object> result;

    public Map<String, Object> getResult() {
        return result;
    }

    public void setResult(Map<String, Object> result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyRspVo)) {
            return false;
        }
        KeyRspVo that = (KeyRspVo) o;
        return Objects.equals(result, that.result);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps the map in a one-element array, so a null map hashes to 31, not 0.
        return Objects.hash(result);
    }

    @Override
    public String toString() {
        return "KeyRspVo{" + "result=" + result + "}";
    }
}
