/*
 * Keeps one text level per TextView and, when the level is above zero, overwrites the view's paint
 * size with DisplayUtils.getSuitableFontSize, which is computed from a base pixel size, the
 * configuration's fontScale and the level. loadAttributes reads the level from the
 * SuitableFontView styleable when the view is inflated, and setTextLevel changes it later. Both
 * apply it to the view's current size. The two size setters take the place of
 * TextView.setTextSize. With a level, they convert the value to pixels and scale it. Without one,
 * they write the converted size to the paint unscaled.
 */
package com.nearme.wallet.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.heytap.nearx.uikit.internal.utils.DisplayUtils;
import com.nearme.lib.common.R;

public final class SuitableFontHelper {

    /**
     * Zero or any negative value turns scaling off; any positive value is passed to
     * getSuitableFontSize as-is.
     */
    private int level = 0;

    public final void loadAttributes(TextView view, Context context, AttributeSet attrs, int
            defStyle) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .SuitableFontView, defStyle, 0);
        if (typedArray == null) {
            return;
        }
        // Defaults to 0 when the attribute is absent, which leaves the inflated text size
        // untouched.
        level = typedArray.getInteger(R.styleable.SuitableFontView_textLevel, 0);
        if (level == 1) {
            level = 1;
        } else if (level == 2) {
            level = 2;
        } else if (level == 3) {
            level = 3;
        } else if (level == 4) {
            level = 4;
        } else if (level == 5) {
            level = 5;
        }

        // The array is recycled before the view is touched, so no styled values are read after
        // this point.
        typedArray.recycle();
        // The base is the pixel size the view already has from its own attributes, so the level
        // scales the size set in XML.
        applyScaledSize(view, view.getTextSize());
    }

    private void applyRawSize(TextView view, int unit, float size) {
        // Sets the paint directly so the overridden setters are not called again.
        view.getPaint().setTextSize(TypedValue.applyDimension(unit, size,
                view.getResources().getDisplayMetrics()));
        view.requestLayout();
        view.invalidate();
    }

    private void applyScaledSize(TextView view, float originalTextSize) {
        // With level 0 nothing is written, so lowering the level to 0 later leaves any size scaled
        // earlier in place.
        if (level > 0) {

            float textsize = DisplayUtils.getSuitableFontSize(originalTextSize, view.getContext().getResources
                    ().getConfiguration().fontScale, level);
            view.getPaint().setTextSize(textsize);
            view.invalidate();
        }
    }

    /**
     * set text level
     */
    public final void setTextLevel(TextView view, int level) {
        this.level = level;
        // getTextSize reads the same paint that applyScaledSize writes, so the base here is
        // whatever size the paint already holds.
        applyScaledSize(view, view.getTextSize());
    }

    public final void setTextSize2(TextView view, float size) {
        if (level > 0) {
            // While a level is active, the given size is treated as the base for scaling. It is
            // first converted to pixels: sp here, the given unit in the unit overload.
            applyScaledSize(view, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    view.getResources().getDisplayMetrics()));
        } else {
            // Example: 14 sp with a scaledDensity of 3 gives 42 px on the paint.
            applyRawSize(view, TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public final void setTextSizeWithUnit(TextView view, int unit, float size) {
        if (level > 0) {
            // With COMPLEX_UNIT_PX the size passes through unchanged as the scaling base.
            applyScaledSize(view, TypedValue.applyDimension(unit, size,
                    view.getResources().getDisplayMetrics()));
        } else {
            applyRawSize(view, unit, size);
        }
    }


}
