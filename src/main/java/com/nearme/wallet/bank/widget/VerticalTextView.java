/*
 * Shows a TextView's text turned on its side by measuring with swapped specs, swapping the result
 * back, and rotating the canvas before drawing the text layout.
 */
package com.nearme.wallet.bank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView turned a quarter turn clockwise, for the barcode number beside the rotated barcode.
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width and height specs are passed swapped, so the text is laid out against the
        // length it will have once turned.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The measured size is swapped back so the view fills the rotated box: text measured 200
        // wide and 40 tall yields a view 40 wide and 200 tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Shifting to the right edge and then rotating puts the text's top along the view's right
        // side, reading downward.
        canvas.translate(getWidth(), 0);
        canvas.rotate(90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
