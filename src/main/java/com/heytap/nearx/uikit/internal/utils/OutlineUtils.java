package com.heytap.nearx.uikit.internal.utils;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/** Rounded-rect paths for outlines. */
public final class OutlineUtils {
    private OutlineUtils() {
    }

    public static Path roundRectPath(Rect rect, float radius) {
        return roundRectPath(new RectF(rect), radius);
    }

    public static Path roundRectPath(RectF rect, float radius) {
        Path path = new Path();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;
    }

    /** A path of a rect whose corners are as round as its half height, inset by half a line. */
    public static Path createRoundRectPath(Rect rect, float lineWidth) {
        RectF r = new RectF(rect);
        r.inset(lineWidth / 2, lineWidth / 2);
        return roundRectPath(r, r.height() / 2);
    }
}
