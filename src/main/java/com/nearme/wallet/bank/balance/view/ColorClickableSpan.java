/*
 * Colours a clickable text span with one of two colours picked once at construction, and turns off
 * the underline that the base ClickableSpan drawing turns on. A click does nothing here, so any
 * reaction to a tap must come from the code that holds the span.
 */
package com.nearme.wallet.bank.balance.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {
    private int activeColor;
    private int inactiveColor;
    private boolean active;

    public ColorClickableSpan(int activeColor, int inactiveColor, boolean active) {
        super();
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.active = active;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (active) {
            ds.setColor(activeColor);
        } else {
            ds.setColor(inactiveColor);
        }
        ds.setUnderlineText(false);
    }
}
