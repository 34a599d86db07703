package com.nearme.utils;

import android.app.Dialog;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;

public final class GreyScaleUtil {
    /**
     * The preference defaults to true, so grey is applied only when the stored flag is explicitly
     * false.
     */
    public static void applyGreyIfNeeded(Dialog dialog) {
        boolean oneKeyCloseGrey = SPreferenceCommonHelper.getBoolean(AppUtil.getAppContext(),
                SPreferenceCommonHelper.KEY_CHANGE_GREY_WITH_ONE_KEY_CLOSE, true);
        if (!oneKeyCloseGrey) {
            applyGreyScale(dialog.getWindow());
        }
    }

    /**
     * Saturation 0 removes all colour. A hardware layer with this paint filters the whole decor
     * view, so every child draws grey. The window must not be null.
     */
    public static void applyGreyScale(Window window) {
        Paint greyscalePaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0F);
        ColorFilter greyscaleFilter = new ColorMatrixColorFilter(colorMatrix);
        greyscalePaint.setColorFilter(greyscaleFilter);
        window.getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, greyscalePaint);
    }
}
