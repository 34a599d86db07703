/*
 * A radio button that refuses all touch input. Returning false from onTouchEvent leaves the event
 * unconsumed, so its checked state changes only from code, and the gesture passes on to the parent
 * views.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

public class NoTouchRadioButton extends RadioButton {

    public NoTouchRadioButton(Context context) {
        super(context);
    }

    public NoTouchRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
