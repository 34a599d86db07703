/*
 * Extends the androidx text-entry preference with optional decorations read from XML: a jump-mark
 * drawable, three status texts and an assignment text, plus divider settings. The constructor
 * reads these once from two styleable groups, and onBindViewHolder then pushes them into whichever
 * matching views the row layout contains. Each view is shown when it has content and hidden
 * otherwise. Nothing changes the stored values after construction, so every rebind shows the same
 * decorations.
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

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.R;

public class NearEditTextPreference extends EditTextPreference {

    private Drawable jumpMark;
    private CharSequence statusText1;
    private CharSequence statusText2;
    private CharSequence statusText3;

    private Context context;


    private boolean showDivider = true;

    private Drawable dividerDrawable;

    private CharSequence assignment;

    public NearEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // With defStyleAttr and defStyleRes both 0, values come only from the XML attribute set
        // and the theme, and an unset attribute yields null for the drawable and the texts.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NXColorJumpPreference
                , 0, 0);
        jumpMark = typedArray.getDrawable(R.styleable.NXColorJumpPreference_nxJumpMark);
        statusText1 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1);
        statusText2 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2);
        statusText3 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3);
        // The TypedArray must be recycled before the variable is reused for the second styleable
        // group, which reads from the same attrs.
        typedArray.recycle();

        typedArray = context.obtainStyledAttributes(attrs, R.styleable.NXColorPreference
                , 0, 0);
        // Falls back to the field's initial true when the XML omits the attribute.
        showDivider = typedArray.getBoolean(R.styleable.NXColorPreference_nxShowDivider
                , showDivider);
        dividerDrawable = typedArray.getDrawable(R.styleable.NXColorPreference_nxDividerDrawable);
        assignment = typedArray.getText(R.styleable.NXColorPreference_nxAssignment);
        typedArray.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The base binding runs first, so the extra views below are adjusted after the standard
        // title and summary are set.
        super.onBindViewHolder(holder);

        // findViewById returns null when the row layout has no view with this id, so each block is
        // guarded and skipped for layouts without it.
        ImageView nxJumpMarkView = (ImageView) holder.findViewById(R.id.nx_color_preference_widget_jump);

        if (nxJumpMarkView != null) {
            if (jumpMark != null) {
                nxJumpMarkView.setImageDrawable(jumpMark);
                nxJumpMarkView.setVisibility(View.VISIBLE);
            } else {
                nxJumpMarkView.setVisibility(View.GONE);
            }
        }

        TextView color_statusText1 = (TextView) holder.findViewById(R.id.color_statusText1);
        if (null != color_statusText1) {
            CharSequence content = statusText1;

            // TextUtils.isEmpty treats null and "" alike, so an unset or empty status text hides
            // the view with GONE, which also frees its layout space. A text such as "Off" is set
            // and made VISIBLE.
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

        TextView assignmentView = (TextView) holder.findViewById(R.id.assignment);
        if (assignmentView != null) {
            CharSequence content = assignment;

            if (!TextUtils.isEmpty(content)) {

                assignmentView.setText(content);
                assignmentView.setVisibility(View.VISIBLE);
            } else {
                assignmentView.setVisibility(View.GONE);
            }
        }
    }
}
