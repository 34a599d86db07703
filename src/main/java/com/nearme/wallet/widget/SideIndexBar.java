/*
 * Splits the height above the navigation bar into equal slots, one per INDEX_ITEMS entry, and
 * draws a letter in each. A touch's y is mapped to a slot, and the letter is reported only when
 * the touched slot changes. Lifting the finger hides the overlay and resets the current index.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside a city list: touching a letter shows it in the overlay and tells the
 * listener which index it is and where (the letter's centre y in the bar).
 */
public class SideIndexBar extends View {
    public static final String[] INDEX_ITEMS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnIndexChangeListener {
        void onIndexChanged(String index, int position, float y);
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }

    public TextView overlayTextView;
    public OnIndexChangeListener onIndexChangeListener;
    private OnTouchDownListener onTouchDownListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int navigationBarHeight;
    private int currentIndex = -1;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 11);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF666666);
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
        invalidate();
    }

    public void setOnDownListener(OnTouchDownListener listener) {
        onTouchDownListener = listener;
    }

    public SideIndexBar setOverlayTextView(TextView view) {
        overlayTextView = view;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexChangeListener listener) {
        onIndexChangeListener = listener;
        return this;
    }

    private float itemHeight() {
        // Float division spreads the leftover height over all slots: a 600 px view with a 60 px
        // bar gives 540 / 27 = 20 px per letter.
        return (float) (getHeight() - navigationBarHeight) / INDEX_ITEMS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            // Centres each letter in its slot. Subtracting half of descent plus ascent moves the
            // baseline down by half the text height, and x is the view's middle because the paint
            // is centre-aligned.
            canvas.drawText(INDEX_ITEMS[i], getWidth() / 2f, h * i + h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = itemHeight();
        // A non-positive slot height (view not laid out, or bar as tall as the view) maps to index
        // 0. Otherwise y is clamped to 0..26, so with 20 px slots y = 95 gives 4 (D), and a drag
        // above or below the bar gives # or Z.
        int index = h <= 0 ? 0 : Math.max(0, Math.min(INDEX_ITEMS.length - 1, (int) (event.getY() / h)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onTouchDownListener != null) {
                    onTouchDownListener.onTouchDown();
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN falls through to here, and since ACTION_UP and ACTION_CANCEL reset
                // currentIndex to -1, a new touch always reports its first letter.
                if (index != currentIndex) {
                    currentIndex = index;
                    if (overlayTextView != null) {
                        overlayTextView.setVisibility(VISIBLE);
                        overlayTextView.setText(INDEX_ITEMS[index]);
                    }
                    if (onIndexChangeListener != null) {
                        // y is the slot centre, e.g. 20 * 4 + 10 = 90 for D.
                        onIndexChangeListener.onIndexChanged(INDEX_ITEMS[index], index, h * index + h / 2);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                if (overlayTextView != null) {
                    overlayTextView.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
