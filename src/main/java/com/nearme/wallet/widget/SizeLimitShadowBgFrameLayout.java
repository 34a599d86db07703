/*
 * Caps the measured height of a ShadowBgFrameLayout at a size set in XML; with no size set,
 * measuring is left unchanged.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.nearme.wallet.bank.R;

public class SizeLimitShadowBgFrameLayout extends ShadowBgFrameLayout {
    /**
     * -1 means no limit; it stays -1 when the attribute is absent or the view is built without
     * attributes.
     */
    private int sizeLimit = -1;

    public SizeLimitShadowBgFrameLayout(Context context) {
        super(context);
    }


    public SizeLimitShadowBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SizeLimitShadowBgFrameLayout);
            sizeLimit = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizeLimit != -1) {
            // The parent's height spec is replaced, not narrowed: with a limit of 300 px the
            // height can be at most 300 px whether the parent offered 500 px or only 200 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeLimit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
