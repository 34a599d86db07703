/*
 * An EditText that lets a listener take over the Back key before the soft keyboard handles it.
 * With no listener set, Back behaves as usual.
 */
package com.nearme.wallet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackEditText extends AppCompatEditText {

    public BackPressListener listener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With a listener set, both the down and up events of Back are consumed, so the keyboard
        // never sees the key. The listener runs once, on the up event.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onBackPressed();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setListener(BackPressListener listener) {
        this.listener = listener;
    }

    public interface BackPressListener {
        void onBackPressed();
    }
}
