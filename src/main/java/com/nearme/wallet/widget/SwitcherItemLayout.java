/*
 * A menu row with a top and a bottom line of text and a switch, inflated from
 * layout_switcher_menu_item. Texts can be set from XML attributes or through setters. The switch
 * swallows all touches and reports each finished tap to the listener from
 * setOnSwitcherClickListener, so the owner applies any change with setChecked.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearLoadingSwitch;
import com.nearme.customcompenents.R;

public class SwitcherItemLayout extends RelativeLayout {
    private TextView textLeftTop;
    private TextView textLeftBottom;
    private NearLoadingSwitch switcher;

    public SwitcherItemLayout(Context context) {
        // Nothing is inflated here, so the text and switch fields are null until the attribute
        // constructor is used instead.
        super(context);
    }

    public SwitcherItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_switcher_menu_item, this);
        textLeftTop = (TextView) root.findViewById(R.id.tv_left_top);
        textLeftBottom = (TextView) root.findViewById(R.id.tv_left_bottom);
        switcher = (NearLoadingSwitch) root.findViewById(R.id.csItem);

        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.SwitcherRelativeItemStyle);
            String leftTop =
                    typedArray.getString(R.styleable.SwitcherRelativeItemStyle_TextLeftTop);
            String leftBottom =
                    typedArray.getString(R.styleable.SwitcherRelativeItemStyle_TextLeftBottom);

            // A missing or empty attribute still sets empty text, overriding whatever the layout
            // file put in that view.
            if (TextUtils.isEmpty(leftTop)) {
                textLeftTop.setText("");
            } else {
                textLeftTop.setText(leftTop);
            }

            if (TextUtils.isEmpty(leftBottom)) {
                textLeftBottom.setText("");
            } else {
                textLeftBottom.setText(leftBottom);
            }
            typedArray.recycle();
        }

        // Every touch is consumed, so the switch never flips on its own; only setChecked changes
        // its state.
        switcher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires once per gesture, on the finger lifting, and passes the switch itself as
                // the clicked view; with no listener set the tap has no effect.
                if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
                    clickListener.onClick(v);
                }
                return true;
            }
        });
    }

    public void setTextLeftTop(String leftTop) {
        textLeftTop.setText(leftTop);
    }

    public void setTextLeftBottom(String leftBottom) {
        textLeftBottom.setText(leftBottom);
        // Makes the bottom line visible whenever text is set, even an empty string.
        textLeftBottom.setVisibility(VISIBLE);
    }

    public void setChecked(boolean isChecked) {
        switcher.setChecked(isChecked);
    }

    public boolean getChecked() {
        return switcher.isChecked();
    }

    private OnClickListener clickListener;

    public void setOnSwitcherClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
