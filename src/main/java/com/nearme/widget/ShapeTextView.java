package com.nearme.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view on a rounded solid shape, as for a red dot with a count. */
public class ShapeTextView extends AppCompatTextView {
    private final GradientDrawable shape = new GradientDrawable();
    private boolean radiusHalfHeight;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape.setColor(0xFFF24640);
        shape.setCornerRadius(context.getResources().getDisplayMetrics().density * 8);
        setBackground(shape);
    }

    public void setRadius(float radius) {
        shape.setCornerRadius(radius);
        invalidate();
    }

    /** With true the corners follow the view's height (a pill / circle shape). */
    public void setIsRadiusHalfHeight(boolean radiusHalfHeight) {
        this.radiusHalfHeight = radiusHalfHeight;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (radiusHalfHeight) {
            shape.setCornerRadius(h / 2f);
        }
    }
}
