/*
 * Holds a toolbar divider's drawing state, all public for the toolbar to set; only setDividerShown
 * redraws the view.
 */
package com.heytap.nearx.uikit.internal.utils;

import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

/** The line a toolbar draws at its bottom edge, and how it grows in as content scrolls. */
public class ToolbarDivider {
    public final View view;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Point startPoint = new Point();
    public final Point endPoint = new Point();
    public boolean dividerShown;
    public int height;
    public int minHeight;
    public int maxHeight;
    public int margin;
    public float progress;
    public int backgroundColor;
    public int dividerColor;

    public ToolbarDivider(View view) {
        this.view = view;
        // A third of a dp rounded to pixels, but at least 1, e.g. density 3 gives round(0.99) = 1.
        height = Math.max(1, Math.round(view.getResources().getDisplayMetrics().density * 0.33f));
        // Minimum and maximum start equal to that thickness.
        minHeight = height;
        maxHeight = height;
    }

    public void setDividerShown(boolean shown) {
        dividerShown = shown;
        view.invalidate();
    }
}
