/*
 * Phone number entry built in code as a horizontal row. The row holds a country-code label, which
 * shows "+86" until setCountryCode changes it, and a single-line phone field that takes the rest
 * of the width. Taps on the label and text changes in the field are passed to whichever listener
 * is set at that moment, and are ignored while none is set. getCountryCode returns the label text
 * exactly as shown.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A phone number input led by its country calling code, which can be tapped to pick another
 * country.
 */
public class PhoneInputView extends LinearLayout {

    /**
     * Called with the label view when the country code is tapped.
     */
    public interface SelectCountryViewClickListener {
        void onclick(View view);
    }

    public interface TextChangedListener {
        void afterTextChanged(Editable s);
    }

    private final TextView mCountryCode;
    private final EditText mInput;
    /**
     * May stay null. Each forward checks it at the time of the event, so listeners can be set or
     * replaced after construction.
     */
    private SelectCountryViewClickListener mSelectCountryListener;
    private TextChangedListener mTextChangedListener;

    public PhoneInputView(Context context) {
        this(context, null);
    }

    public PhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCountryCode = new TextView(context);
        mCountryCode.setText("+86");
        mCountryCode.setGravity(Gravity.CENTER);
        addView(mCountryCode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mInput = new EditText(context);
        mInput.setSingleLine(true);
        mInput.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mCountryCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectCountryListener != null) {
                    mSelectCountryListener.onclick(v);
                }
            }
        });
        // Only afterTextChanged is forwarded. The other callbacks keep TextWatcherAdapter's empty
        // bodies.
        mInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangedListener != null) {
                    mTextChangedListener.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * Raw, untrimmed field text, without the country code.
     */
    public String getContent() {
        return mInput.getText().toString();
    }

    public String getCountryCode() {
        return mCountryCode.getText().toString();
    }

    public void setCountryCode(String countryCode) {
        mCountryCode.setText(countryCode);
    }

    public void setRegoinClickable(boolean clickable) {
        // Both are set, so false also gives the label its disabled look and stops it firing the
        // click listener.
        mCountryCode.setClickable(clickable);
        mCountryCode.setEnabled(clickable);
    }

    public void requestFocusEt() {
        mInput.requestFocus();
    }

    public void setSelectCountryViewClickListener(SelectCountryViewClickListener listener) {
        mSelectCountryListener = listener;
    }

    public void setTextChangedListener(TextChangedListener listener) {
        mTextChangedListener = listener;
    }
}
