/*
 * GridView that measures to the full height of all its rows, so it can sit inside a ScrollView
 * without a scroll area of its own.
 */
package com.nearme.wallet.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 在ScrollView中正常显示
 */
public class ConstantGridView extends GridView {

    public ConstantGridView(Context context) {
        this(context, null);
    }

    public ConstantGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstantGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field can hold.
        // With AT_MOST, the grid sums every row's height.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
