package com.nearme.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.customcompenents.R;

/**
 * 最大高度的RecyclerView（非NearRecyclerView子类）
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    private ScrollViewListener scrollViewListener;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);

        maxHeight = typedArray.getDimensionPixelOffset(R.styleable.MaxHeightRecyclerView_maxHeight, 0);
        typedArray.recycle();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (this.maxHeight > 0) {
            // Makes the spec AT_MOST the smaller of the cap and the parent's size, or the cap alone
            // when the parent's size is unspecified. A parent size
            // of 800 with a cap of 500 gives AT_MOST 500. The parent's mode is replaced, so
            // EXACTLY becomes AT_MOST.
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                height = this.maxHeight;
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(this.maxHeight, height), View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface ScrollViewListener {
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

}
