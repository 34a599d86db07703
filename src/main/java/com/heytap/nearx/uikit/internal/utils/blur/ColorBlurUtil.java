package com.heytap.nearx.uikit.internal.utils.blur;

import android.view.View;

/**
 * Gives a view the blur colour it is drawn over. This host draws no real blur: the colour
 * stands for it as the view's background tint.
 */
public class ColorBlurUtil {
    private final View view;

    public ColorBlurUtil(View view) {
        this.view = view;
    }

    public void setBlurColor(int colorRes) {
        view.setBackgroundColor(view.getResources().getColor(colorRes));
    }
}
