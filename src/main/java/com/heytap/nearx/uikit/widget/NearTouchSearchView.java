/*
 * Draws 27 keys, "#" then A to Z, in equal horizontal bands down the view and maps a touch's y to
 * one of them. A key reaches the listener only when the touched band changes, and lifting or
 * cancelling the touch resets the tracked key so the next touch reports again.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of letter keys; touching one tells the listener its key. endTouch() closes the touch state.
 */
public class NearTouchSearchView extends View {
    private static final String[] KEYS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** Hears the key touched. */
    public interface TouchSearchActionListener {
        void onKey(CharSequence key);

        /**
         * Empty by default and never called by this view, so implementing it is optional.
         */
        default void onLongKey(CharSequence key) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TouchSearchActionListener listener;
    /**
     * Index of the band under the finger, -1 when none is held.
     */
    private int current = -1;

    public NearTouchSearchView(Context context) {
        this(context, null);
    }

    public NearTouchSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearTouchSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 11 scaled pixels, so the letters follow the user's font scale.
        paint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 11);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF666666);
    }

    public void setTouchSearchActionListener(TouchSearchActionListener listener) {
        this.listener = listener;
    }

    /** Ends the current touch: no key is held any more. */
    public void endTouch() {
        current = -1;
        setPressed(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = (float) getHeight() / KEYS.length;
        for (int i = 0; i < KEYS.length; i++) {
            // Ascent is negative, so subtracting half of descent plus ascent centres each glyph on
            // its band's middle.
            canvas.drawText(KEYS[i], getWidth() / 2f, h * i + h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = (float) getHeight() / KEYS.length;
        // Band height 270/27 = 10 puts y 35 in band 3, "C"; y above the top or past the bottom
        // clamps to "#" or "Z", and a view with no height maps to 0.
        int index = h <= 0 ? 0 : Math.max(0, Math.min(KEYS.length - 1, (int) (event.getY() / h)));
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Moving within one band sends nothing more, so the listener hears each key once per
            // entry.
            if (index != current) {
                current = index;
                if (listener != null) {
                    listener.onKey(KEYS[index]);
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endTouch();
            return true;
        }
        // Other actions, such as extra pointers, get View's default handling.
        return super.onTouchEvent(event);
    }
}
