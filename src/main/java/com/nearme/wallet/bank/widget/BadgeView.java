/*
 * Provides a FrameLayout that inflates a badge layout holding a red-dot text view and a corner
 * network image view, and keeps references to both.
 */
package com.nearme.wallet.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.widget.ShapeTextView;

public class BadgeView extends FrameLayout {
    private ShapeTextView redDotView;
    private CircleNetworkImageView cornerImageView;
    private Context mContext;
    public BadgeView(@NonNull Context context) {
        this(context,null);
    }

    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with a null attribute set and style 0. Inflating with
     * this view as root attaches the layout's children directly, and the two lookups then find
     * them inside it.
     */
    public BadgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.widget_badge_view,this);
        redDotView = Views.findViewById(view, R.id.red_dot_tv);
        cornerImageView = Views.findViewById(view, R.id.corner_iv);
    }
}
