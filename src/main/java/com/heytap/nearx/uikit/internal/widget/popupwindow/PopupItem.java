package com.heytap.nearx.uikit.internal.widget.popupwindow;

/** A row of a popup list: its title and whether it can be picked. */
public class PopupItem {
    private final String title;
    private final boolean enable;

    public PopupItem(String title, boolean enable) {
        this.title = title;
        this.enable = enable;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return enable;
    }
}
