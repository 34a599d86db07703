/*
 * ListView that measures itself tall enough for all of its rows, so it can sit inside a ScrollView
 * and let the outer view do the scrolling.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @Description 全显示的列表，用于嵌套在Scrollview里面
 */

public class ConstantListView extends ListView {
    public ConstantListView(Context context) {
        this(context, null);
    }

    public ConstantListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstantListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The top two bits of a MeasureSpec hold the mode, so the size is shifted right by 2 to fit
     * the remaining bits; AT_MOST with this bound makes ListView measure every row and report the
     * full content height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 打包heightMeasureSpec
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // 以新的heightMeasureSpec测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
