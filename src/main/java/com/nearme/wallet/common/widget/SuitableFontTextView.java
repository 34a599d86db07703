/*
 * Text view whose size changes all go through a SuitableFontHelper. Attributes set the initial
 * level, setTextScale changes it, and both setTextSize overloads are redirected so that a positive
 * level scales every new size.
 */
package com.nearme.wallet.common.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SuitableFontTextView extends DirectionTextView {

    /**
     * Each view owns its own helper, so the level is per view.
     */
    private SuitableFontHelper fontHelper = new SuitableFontHelper();

    public SuitableFontTextView(Context context) {
        this(context, null);
    }

    public SuitableFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitableFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attributes no level is read, so sizes stay unscaled until setTextScale is
        // called.
        if (attrs != null) {
            fontHelper.loadAttributes(this, context, attrs, defStyle);
        }
    }

    /**
     * set text level
     */
    public void setTextScale(int level) {
        fontHelper.setTextLevel(this, level);
    }


    @Override
    public void setTextSize(float size) {
        // The one-argument form is treated as sp by the helper.
        fontHelper.setTextSize2(this, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // The caller's unit is kept when converting to pixels.
        fontHelper.setTextSizeWithUnit(this, unit, size);
    }



}
