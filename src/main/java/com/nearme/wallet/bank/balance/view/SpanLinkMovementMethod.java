/*
 * Turns touches on a TextView into clicks on the ClickableSpan under the finger and highlights
 * that span's range with a text selection while it is pressed. The shared instance is set on a
 * TextView as its movement method. Each down, move and up event is mapped to a character offset,
 * and the first span covering that offset decides the result.
 */
package com.nearme.wallet.bank.balance.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class SpanLinkMovementMethod extends LinkMovementMethod {
    private static SpanLinkMovementMethod instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static MovementMethod getInstance() {
        if (instance == null) instance = new SpanLinkMovementMethod();
        return (instance);
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Other actions, such as cancel, fall through to return false without changing the
        // selection.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Subtracting padding and adding scroll converts view coordinates into layout
            // coordinates. For example, a touch at y 50 with 10 px top padding and 20 px scrolled
            // lands on layout y 60.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-width query returns any span whose range covers the offset; when several
            // overlap, only links[0] is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    (links[0]).onClick(widget);
                    // Each event adds a new background span with color 0, which is fully
                    // transparent, across the link range, then clears the selection.
                    buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // On a press, the whole link range is selected so that it shows as highlighted
                    // until a move or release clears it.
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                } else if (action == MotionEvent.ACTION_MOVE) {
                    buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                }
                // Returning true consumes the event whenever a link is hit, so the TextView does
                // not process it further.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return false;
    }
}
