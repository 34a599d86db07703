/*
 * Caps the height a ScrollView measures to a settable maximum by rewriting the height spec before
 * the platform measure runs.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view no taller than its max height (by default two thirds of the screen). */
public class NearMaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public NearMaxHeightScrollView(Context context) {
        this(context, null);
    }

    public NearMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Multiplying before dividing keeps precision: a 2400-pixel screen gives 1600.
        maxHeight = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // requestLayout makes the new cap apply at the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded spec or one over the cap becomes AT_MOST the cap, even an EXACTLY spec:
        // parent AT_MOST 2000 with cap 1600 measures to at most 1600, while a spec of 1000 passes
        // unchanged.
        if (heightMode == MeasureSpec.UNSPECIFIED || heightSize > maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
