package com.nearme.wallet.bus.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.nearme.wallet.common.widget.CircleNetworkImageView;

/**
 * A card face tinted dark, laid over a stacked card so that the cards behind the front one look
 * shaded; its alpha sets how much.
 */
public class ColouringCircleNetworkImageView extends CircleNetworkImageView {
    private static final int SHADE_COLOR = 0x66000000;

    public ColouringCircleNetworkImageView(Context context) {
        super(context);
        setColorFilter(SHADE_COLOR, PorterDuff.Mode.SRC_ATOP);
    }

    public ColouringCircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorFilter(SHADE_COLOR, PorterDuff.Mode.SRC_ATOP);
    }

    public ColouringCircleNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColorFilter(SHADE_COLOR, PorterDuff.Mode.SRC_ATOP);
    }
}
