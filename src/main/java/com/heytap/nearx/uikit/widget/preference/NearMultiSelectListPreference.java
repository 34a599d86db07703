/*
 * Extends the androidx multi-select list preference with XML-driven decorations: a jump-mark
 * image, three status texts and an assignment text. The constructor reads them from two styleable
 * groups, recycling each TypedArray before the next is obtained. After the base binding,
 * onBindViewHolder applies them to any matching views the layout contains. Each view is shown only
 * when its value is non-null and non-empty, and is otherwise set to GONE.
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

import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.R;

import java.util.HashSet;
import java.util.Set;

public class NearMultiSelectListPreference extends MultiSelectListPreference {

    Context context;
    Drawable jumpMark;
    CharSequence statusText1;
    CharSequence statusText2;
    CharSequence statusText3;
    private CharSequence assignment;

    private Set<String> selectedValues = new HashSet<>();

    public NearMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // No default style is passed, so only the tag attributes and the theme provide values, and
        // the jump mark is read with plain getDrawable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NXColorJumpPreference
                , 0, 0);
        jumpMark = typedArray.getDrawable(R.styleable.NXColorJumpPreference_nxJumpMark);
        statusText1 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1);
        statusText2 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2);
        statusText3 = typedArray.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3);
        typedArray.recycle();
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.NXColorPreference
                , 0, 0);
        // Only the assignment text is taken from the second group.
        assignment = typedArray.getText(R.styleable.NXColorPreference_nxAssignment);
        typedArray.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Each lookup can return null when the inflated layout lacks that id; the checks let one
        // class serve layouts with or without these views.
        ImageView nxJumpMarkView = (ImageView) holder.findViewById(R.id.nx_color_preference_widget_jump);

        if (nxJumpMarkView != null) {
            if (jumpMark != null) {
                // The mark goes in as the image content rather than the background, so the view's
                // own background is kept.
                nxJumpMarkView.setImageDrawable(jumpMark);
                nxJumpMarkView.setVisibility(View.VISIBLE);
            } else {
                nxJumpMarkView.setVisibility(View.GONE);
            }
        }

        TextView color_statusText1 = (TextView) holder.findViewById(R.id.color_statusText1);
        if (null != color_statusText1) {
            CharSequence content = statusText1;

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

        // The assignment text follows the same show-or-hide rule. With nxAssignment unset the view
        // is GONE, and with any non-empty text it is set and VISIBLE.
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
