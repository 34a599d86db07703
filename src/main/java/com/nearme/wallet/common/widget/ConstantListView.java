/*
 * ListView that measures to the total height of its items so that it can be nested inside a
 * ScrollView.
 */
package com.nearme.wallet.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 在ScrollView中正常显示
 */
public class ConstantListView extends ListView {
    public ConstantListView(Context context) {
        this(context, null);
    }

    public ConstantListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstantListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by two leaves room for the MeasureSpec mode bits. AT_MOST with
        // this size makes the list add up every item's height instead of clipping.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
