/*
 * Builds a navigation-style row on NearPreference that adds a trailing jump-mark image, up to
 * three status texts and a click-style switch, all read from XML in the private constructor. The
 * two public constructors funnel into that private one. The two-argument form supplies the
 * nxJumpPreferenceStyle theme attribute as the default style. On each bind the stored values are
 * applied to whichever matching views the layout provides.
 */
package com.heytap.nearx.uikit.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.DrawableUtils;

public class NearJumpPreference extends NearPreference {

    Context context;
    Drawable jumpMark;
    private int clickStyle = 0;
    CharSequence statusText1;
    CharSequence statusText2;
    CharSequence statusText3;

    /**
     * Does all the attribute reading; the trailing byte gives it a signature distinct from the
     * public three-argument constructor, which delegates here.
     */
    private NearJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, byte nothing) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Passing defStyleAttr lets a theme-level style supply the jump mark, status texts and
        // click style when the XML tag does not set them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NXColorJumpPreference
                , defStyleAttr, 0);
        this.jumpMark = DrawableUtils.getDrawableFromTypedArray(context, typedArray, R.styleable.NXColorJumpPreference_nxJumpMark);
        this.statusText1 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1);
        this.statusText2 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2);
        this.statusText3 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3);
        // Defaults to 0, which leaves the row's clickability untouched at bind time.
        this.clickStyle = typedArray.getInt(R.styleable.NXColorJumpPreference_nxClickStyle, 0);
        typedArray.recycle();
    }

    public NearJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, (byte) 0);

    }

    public NearJumpPreference(Context context, AttributeSet attrs) {
        // Uses the theme's nxJumpPreferenceStyle as the default style, so themed jump rows need no
        // per-tag attributes.
        this(context, attrs, R.attr.nxJumpPreferenceStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ImageView nxJumpMarkView = (ImageView) holder.findViewById(R.id.nx_color_preference_widget_jump);

        if (nxJumpMarkView != null) {
            // The bundled arrow is set as the background first. A configured jumpMark then
            // replaces it and shows the view, while a null jumpMark hides the view.
            Drawable defaultJumpMark = DrawableUtils.getDrawable(getContext(), R.drawable.nx_color_btn_next);
            if (defaultJumpMark != null) {
                nxJumpMarkView.setBackground(defaultJumpMark);
            }
            if (jumpMark != null) {
                nxJumpMarkView.setBackground(jumpMark);
                nxJumpMarkView.setVisibility(View.VISIBLE);
            } else {
                nxJumpMarkView.setVisibility(View.GONE);
            }
        }

        View theme1Click = holder.findViewById(R.id.nx_theme1_preference);
        if (theme1Click != null) {
            int style = clickStyle;

            // A value of 1 makes nx_theme1_preference non-clickable and 2 makes it clickable. With
            // 0 or any other value, the view keeps whatever clickability the layout and base
            // binding gave it.
            switch (style) {
                case 0: {
                    break;

                }
                case 1: {
                    theme1Click.setClickable(false);
                    break;

                }
                case 2: {
                    theme1Click.setClickable(true);
                    break;
                }
            }
        }

        TextView color_statusText1 = (TextView) holder.findViewById(R.id.color_statusText1);
        if (null != color_statusText1) {
            CharSequence content = statusText1;

            // Null and empty texts both hide the view with GONE, so an unset status attribute
            // takes no layout space.
            if (!TextUtils.isEmpty(content)) {
                color_statusText1.setText(content);
                color_statusText1.setVisibility(View.VISIBLE);
            } else {
                color_statusText1.setVisibility(View.GONE);
            }
        }
        TextView color_statusText2 = (TextView) holder.findViewById(R.id.color_statusText2);
        if (null != color_statusText2) {
            CharSequence content = statusText2;

            if (!TextUtils.isEmpty(content)) {
                color_statusText2.setText(content);
                color_statusText2.setVisibility(View.VISIBLE);
            } else {
                color_statusText2.setVisibility(View.GONE);
            }
        }
        TextView color_statusText3 = (TextView) holder.findViewById(R.id.color_statusText3);
        if (null != color_statusText3) {
            CharSequence content = statusText3;
            if (!TextUtils.isEmpty(content)) {
                color_statusText3.setText(content);
                color_statusText3.setVisibility(View.VISIBLE);
            } else {
                color_statusText3.setVisibility(View.GONE);
            }
        }
    }
}
