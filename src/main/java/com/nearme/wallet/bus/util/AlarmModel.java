package com.nearme.wallet.bus.util;

import java.util.Map;

/**
 * One scheduled alarm: when it fires, its type, its id and the extras the fired intent carries.
 */
public class AlarmModel {
    private long id;
    private int type;
    private long executeTime;
    private Map<String, String> extra;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
