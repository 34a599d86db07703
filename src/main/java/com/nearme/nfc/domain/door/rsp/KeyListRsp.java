/*
 * Wraps a list of key strings under tag 1. The list stays null until it is set or decoded.
 */
package com.nearme.nfc.domain.door.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Keys of a car-key app.
 */
public class KeyListRsp {
    @Tag(1)
    private List<String> keyList;

    public List<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }
}
