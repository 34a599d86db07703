package com.fenrenia.oaps.compat.gamecenter.bean;

import com.fenrenia.oaps.ParamMap;

import java.util.Map;

/** A request for a game's strategy page. */
public final class StrategyBean extends ParamMap {
    public StrategyBean(Map<String, Object> map) {
        super(map);
    }

    public long getDetailId() {
        return optLong("id");
    }
}
