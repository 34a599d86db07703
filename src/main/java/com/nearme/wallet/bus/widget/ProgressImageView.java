package com.nearme.wallet.bus.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nearme.wallet.common.widget.CircleNetworkImageView;

/**
 * The card face shown while a card is being opened or moved in.
 */
public class ProgressImageView extends CircleNetworkImageView {

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
