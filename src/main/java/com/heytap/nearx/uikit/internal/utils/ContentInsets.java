package com.heytap.nearx.uikit.internal.utils;

/** A toolbar's content insets, given absolute (left/right) or relative (start/end). */
public class ContentInsets {
    private int left;
    private int right;
    private int start = Integer.MIN_VALUE;
    private int end = Integer.MIN_VALUE;
    public int explicitLeft;
    public int explicitRight;
    public boolean isRtl;

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getStart() {
        return isRtl ? right : left;
    }

    public int getEnd() {
        return isRtl ? left : right;
    }

    public void setRelative(int start, int end) {
        this.start = start;
        this.end = end;
        apply();
    }

    public void setAbsolute(int left, int right) {
        explicitLeft = left;
        explicitRight = right;
        apply();
    }

    public void setDirection(boolean isRtl) {
        this.isRtl = isRtl;
        apply();
    }

    private void apply() {
        left = explicitLeft;
        right = explicitRight;
        if (isRtl) {
            if (end != Integer.MIN_VALUE) left = end;
            if (start != Integer.MIN_VALUE) right = start;
        } else {
            if (start != Integer.MIN_VALUE) left = start;
            if (end != Integer.MIN_VALUE) right = end;
        }
    }
}
