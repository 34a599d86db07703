package com.nearme.wallet.splash;

import java.util.List;

/**
 * Plain holder for splash rotation state: an ordered list of item strings, the last and the
 * focused item, the last index and a modification time. All of these are set and read only through
 * the accessors.
 */
public class SplashCache {

    private List<String> sortedInfo;

    private String lastItem;

    private String focusItem;

    /**
     * The index stays -1 until it is set, so it cannot be mistaken for position 0 of sortedInfo.
     */
    private int lastIndex = -1;

    private long lastModified;

    public List<String> getSortedInfo() {
        return sortedInfo;
    }

    public void setSortedInfo(List<String> sortedInfo) {
        this.sortedInfo = sortedInfo;
    }

    public String getLastItem() {
        return lastItem;
    }

    public void setLastItem(String lastItem) {
        this.lastItem = lastItem;
    }

    public String getFocusItem() {
        return focusItem;
    }

    public void setFocusItem(String focusItem) {
        this.focusItem = focusItem;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
