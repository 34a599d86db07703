package com.heytap.nearx.uikit.internal.utils;

/**
 * A toolbar's content insets: the resolved left/right, the relative start/end as given
 * (Integer.MIN_VALUE when unset) and the explicit absolute left/right they fall back to.
 */
public class ContentInsets {
    public int left;
    public int right;
    public int start = Integer.MIN_VALUE;
    public int end = Integer.MIN_VALUE;
    public int explicitLeft;
    public int explicitRight;
    public boolean isRtl;
    public boolean isRelative;

    public void setRelative(int start, int end) {
        this.start = start;
        this.end = end;
        isRelative = true;
        if (isRtl) {
            if (end != Integer.MIN_VALUE) left = end;
            if (start != Integer.MIN_VALUE) right = start;
        } else {
            if (start != Integer.MIN_VALUE) left = start;
            if (end != Integer.MIN_VALUE) right = end;
        }
    }

    public void setAbsolute(int left, int right) {
        isRelative = false;
        if (left != Integer.MIN_VALUE) explicitLeft = this.left = left;
        if (right != Integer.MIN_VALUE) explicitRight = this.right = right;
    }
}
