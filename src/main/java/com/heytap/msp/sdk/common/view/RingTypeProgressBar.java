/*
 * Draws a stroked arc that starts at the top and sweeps clockwise in proportion to the progress,
 * redrawn whenever setProgress stores a new clamped value.
 */
package com.heytap.msp.sdk.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with the download progress (0..100).
 */
public class RingTypeProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RingTypeProgressBar(Context context) {
        this(context, null);
    }

    public RingTypeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // A 6 dp stroke, converted to pixels with the display density.
        mPaint.setStrokeWidth(6f * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF2AD181);
    }

    public void setProgress(int progress) {
        // Clamps into 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        // Insets the oval by a full stroke width, which keeps the centred stroke inside the view.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Sweep is 360 * progress / 100 degrees, e.g. 25 gives a 90-degree quarter ring starting
        // at -90, the top.
        canvas.drawArc(mOval, -90f, 360f * mProgress / 100f, false, mPaint);
    }
}
