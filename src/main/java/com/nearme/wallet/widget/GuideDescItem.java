/*
 * A row with an icon and two lines of text, inflated from a layout into this RelativeLayout and
 * filled from XML attributes or later through the three setters.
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

public class GuideDescItem extends RelativeLayout {

    private ImageView iconView;

    private TextView mainDescView;

    private TextView subDescView;

    public GuideDescItem(Context context) {
        this(context, null);
    }

    public GuideDescItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideDescItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this as root attaches the layout's views as children, so the lookups
        // below search them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_desc_item, this);
        iconView = view.findViewById(R.id.img_icon);
        mainDescView = view.findViewById(R.id.tv_main_desc);
        subDescView = view.findViewById(R.id.tv_sub_desc);

        // Without XML attributes the views keep whatever the layout file gives them.
        if(attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideDescItem);
            Drawable left_image = typedArray . getDrawable(R.styleable.GuideDescItem_image_left);
            String top_text = typedArray . getString(R.styleable.GuideDescItem_text_top);
            String bottom_text = typedArray . getString(R.styleable.GuideDescItem_text_bottom);


            // A missing drawable keeps the layout's own icon, while a missing or empty text clears
            // the view to "".
            if(left_image != null) {
                iconView.setImageDrawable(left_image);
            }
            if(TextUtils.isEmpty(top_text)) {
                mainDescView .setText("");
            } else {
                mainDescView . setText(top_text);
            }
            if(TextUtils.isEmpty(bottom_text)) {
                subDescView . setText("");
            } else {
                subDescView . setText(bottom_text);
            }

            // Recycled only after all three reads, since a TypedArray must not be used once
            // recycled.
            typedArray . recycle();
        }
    }

    /**
     * Takes a drawable resource id, not a Drawable.
     */
    public void setImageDrawable(int drawId) {
        iconView . setImageResource(drawId);
    }

    public void setTopText(String text) {
        mainDescView . setText(text);
    }

    public void setBottomText(String text) {
        subDescView . setText(text);
    }

}
