/*
 * Builds a vertical layout in code: a hidden hint line sits above a row that holds a single-line
 * password field and a checkbox. The checkbox listener and setPwdVisibility keep the field's
 * masking and the box's checked state in step, whichever of the two changes first. The getters
 * read the typed text either trimmed or untrimmed.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A password input with a hint above it and a box that shows or hides the password.
 */
public class PasswordInputViewV3 extends LinearLayout {
    private final TextView mTopHint;
    private final EditText mInput;
    private final CheckBox mShowPassword;

    public PasswordInputViewV3(Context context) {
        this(context, null);
    }

    public PasswordInputViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTopHint = new TextView(context);
        // Stays hidden until setTopHint gives it text.
        mTopHint.setVisibility(GONE);
        addView(mTopHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mInput = new EditText(context);
        mInput.setSingleLine(true);
        mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A width of 0 with weight 1 makes the field fill whatever space the checkbox leaves.
        row.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mShowPassword = new CheckBox(context);
        row.addView(mShowPassword, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPwdVisibility(isChecked);
            }
        });
        // Applies the masked state at start, so the field matches the unchecked box.
        setPwdVisibility(false);
    }

    /** Shows the password in clear text when visible, masked otherwise. */
    public void setPwdVisibility(boolean visible) {
        // Changing the transformation method resets the cursor, so its end position is saved here
        // and put back below.
        int selection = mInput.getSelectionEnd();
        mInput.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Sets the box only when it differs, so a call coming from the box's own listener sees
        // them equal and stops there instead of looping.
        if (mShowPassword.isChecked() != visible) {
            mShowPassword.setChecked(visible);
        }
        // A value of -1 means there is no selection. The saved position is capped at the current
        // text length.
        if (selection >= 0) {
            mInput.setSelection(Math.min(selection, mInput.length()));
        }
    }

    public String getInputContent() {
        // Drops leading and trailing blanks. Use getInputContentNoTrim where spaces must be kept.
        return mInput.getText().toString().trim();
    }

    public String getInputContentNoTrim() {
        return mInput.getText().toString();
    }

    public void setInputHint(int resId) {
        mInput.setHint(resId);
    }

    public void setInputHint(String hint) {
        mInput.setHint(hint);
    }

    public void setTopHint(int resId) {
        mTopHint.setText(resId);
        mTopHint.setVisibility(VISIBLE);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mInput.addTextChangedListener(watcher);
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        return mInput.requestFocus(direction, previouslyFocusedRect);
    }
}
