/*
 * Button that routes text sizing through a SuitableFontHelper, both for XML attributes at
 * construction and for every later size or scale call.
 */
package com.nearme.wallet.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SuitableFontButton extends Button{
    private SuitableFontHelper fontHelper;

    public SuitableFontButton(Context context) {
        this(context, null);
    }

    public SuitableFontButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitableFontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fontHelper = new SuitableFontHelper();
        // The helper is created even without attributes, so setTextScale and both setTextSize
        // overloads also work for views built in code.
        if(attrs != null) {
            fontHelper.loadAttributes(this, context, attrs, defStyleAttr);
        }
    }

    public void setTextScale(int level) {
        fontHelper.setTextLevel(this, level);
    }

    @Override
    public void setTextSize(float size) {
        fontHelper.setTextSize2(this, size);
    }

    /**
     * Both setTextSize overloads hand the value to the helper instead of calling super.
     */
    @Override
    public void setTextSize(int unit, float size) {
        fontHelper.setTextSizeWithUnit(this, unit, size);
    }
}
