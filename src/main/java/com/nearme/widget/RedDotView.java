/*
 * Container for a red-dot badge whose layout supplies a ShapeTextView and a
 * CircleNetworkImageView. Both are found by id once inflation finishes and are exposed through
 * getters.
 */
package com.nearme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nearme.lib.common.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

/**
 * 红点
 */
public class RedDotView extends RelativeLayout {
    private ShapeTextView textView;
    private CircleNetworkImageView imageView;

    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout with these ids, or the next lines fail;
        // the getters return null until this runs.
        textView = (ShapeTextView) findViewById(R.id.stv_red_dot);
        imageView = (CircleNetworkImageView) findViewById(R.id.iv_red_dot);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public ShapeTextView getTextView() {
        return textView;
    }

    public CircleNetworkImageView getImageView() {
        return imageView;
    }
}
