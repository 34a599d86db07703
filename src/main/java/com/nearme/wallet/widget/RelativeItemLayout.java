/*
 * Inflates a fixed row layout into itself and keeps references to its icon, two texts, arrow,
 * divider and red dot. XML attributes are applied once, in the constructor. Later changes go
 * through the setters, which pass straight to the child views.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.customcompenents.R;
import com.nearme.widget.RedDotView;

public class RelativeItemLayout extends RelativeLayout {

    private Context context;

    private ImageView leftImage;
    private TextView leftText;
    private TextView rightText;
    private TextView dotText;
    private ImageView arrow;
    private TextView dividingLine;
    private RedDotView redDotView;

    public RelativeItemLayout(Context context) {
        this(context, null);
    }

    public RelativeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the children directly, so the lookups below search
        // this layout; every id must exist there or its field is null.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_relative_item, this);
        leftImage = (ImageView) view.findViewById(R.id.iv_logo);
        leftText = (TextView) view.findViewById(R.id.tv_left);
        rightText = (TextView) view.findViewById(R.id.tv_right);
        dotText = (TextView) view.findViewById(R.id.tv_dot);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        dividingLine = (TextView) view.findViewById(R.id.dividing_line);
        redDotView = (RedDotView) view.findViewById(R.id.view_red_dot);
        // With no attributes, as from the one-argument constructor, the inflated layout's own
        // texts and visibilities are left as they are.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RelativeItemLayout);
            Drawable logo = a.getDrawable(R.styleable.RelativeItemLayout_ImageLeft);
            String textLeft = a.getString(R.styleable.RelativeItemLayout_TextLeft);
            String textRight = a.getString(R.styleable.RelativeItemLayout_TextRight);
            // Defaults: image and divider hidden, arrow shown.
            boolean showImageLeft = a.getBoolean(R.styleable.RelativeItemLayout_showImageLeft, false);
            boolean showArrow = a.getBoolean(R.styleable.RelativeItemLayout_showArrow, true);
            boolean showLine = a.getBoolean(R.styleable.RelativeItemLayout_showLine, false);
            leftImage.setImageDrawable(logo);
            // A missing or empty attribute becomes "", which clears any text the layout itself
            // set.
            leftText.setText(TextUtils.isEmpty(textLeft) ? "" : textLeft);
            rightText.setText(TextUtils.isEmpty(textRight) ? "" : textRight);
            leftImage.setVisibility(showImageLeft ? VISIBLE : GONE);
            arrow.setVisibility(showArrow ? VISIBLE : GONE);
            dividingLine.setVisibility(showLine ? VISIBLE : GONE);
            a.recycle();
        }
        this.context = context;
    }

    public void setTextLeft(String textLeft) {
        leftText.setText(textLeft);
    }

    public void setTextRight(String textRight) {
        rightText.setText(textRight);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setArrowVisibility(int visibility) {
        arrow.setVisibility(visibility);
    }

    public void setLineVisibility(int visibility) {
        dividingLine.setVisibility(visibility);
    }

    /**
     * The layout only looks this view up; callers change the red dot through it.
     */
    public RedDotView getRedDotView() {
        return redDotView;
    }
}
