/*
 * Plain value holder pairing a tab type with a refresh flag; both fields are set once in the
 * constructor and only read afterwards.
 */
package com.nearme.common.lib.eventbus;

public class IndexRefreshEvent {
    private String tabType;
    private boolean needRefresh;

    public IndexRefreshEvent(String tabType, boolean needRefresh) {
        this.tabType = tabType;
        this.needRefresh = needRefresh;
    }

    public String getTabType() {
        return this.tabType;
    }

    public boolean isNeedRefresh() {
        return this.needRefresh;
    }
}
