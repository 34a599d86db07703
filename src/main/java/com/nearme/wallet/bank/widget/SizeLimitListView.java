/*
 * A ListView whose height can be capped by the maxHeight layout attribute; when the cap is set,
 * each measure pass replaces the parent's height spec with an AT_MOST spec of that size.
 */
package com.nearme.wallet.bank.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.nearme.wallet.bank.R;

public class SizeLimitListView extends ListView {

    /**
     * -1 means no cap; the code-only constructor leaves it at -1.
     */
    private int maxHeight = -1;

    public SizeLimitListView(Context context) {
        super(context);
    }

    public SizeLimitListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SizeLimitListView);

            maxHeight = a.getDimensionPixelSize(R.styleable.SizeLimitListView_maxHeight, -1);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: maxHeight 300px with a parent spec of EXACTLY 800px gives AT_MOST 300, so the
        // list wraps its rows up to 300px.
        int height = maxHeight != -1 ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
                : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, height);
    }

}
