package com.platform.usercenter.support.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose callbacks do nothing unless overridden.
 */
public class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /** Whether the text has anything other than blanks in it. */
    protected boolean hasEditable(Editable s) {
        return s != null && s.toString().trim().length() > 0;
    }
}
