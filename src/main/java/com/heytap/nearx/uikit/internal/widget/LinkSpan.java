/*
 * A clickable text span that passes taps to one optional listener and draws in the paint's link
 * colour with no underline.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in text: tinted, and its click goes to the listener. */
public class LinkSpan extends ClickableSpan {
    public interface LinkClickListener {
        void onClick();
    }

    private final Context context;
    private LinkClickListener listener;

    public LinkSpan(Context context) {
        this.context = context;
    }

    public void setStatusBarClickListener(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // linkColor comes from the text view hosting the span, so the tint follows that view's
        // link colour.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
