package com.fenrenia.oaps.compat.gamecenter.bean;

import com.fenrenia.oaps.ParamMap;

import java.util.Map;

/** A request for a gift bag or activity page: its code (ac) and related game (id). */
public final class ActBean extends ParamMap {
    private ActBean(Map<String, Object> map) {
        super(map);
    }

    public static ActBean wrap(Map<String, Object> map) {
        return new ActBean(map);
    }

    public int readResultCode() {
        try {
            return readInt("ac");
        } catch (Exception e) {
            return -1;
        }
    }

    public long getDetailId() {
        return optLong("id");
    }
}
