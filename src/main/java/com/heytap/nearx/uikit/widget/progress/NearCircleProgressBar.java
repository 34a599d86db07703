/*
 * Draws a circular progress bar on its own canvas. The setters clamp their values and call
 * invalidate, and onDraw paints a full background ring plus an arc that starts at twelve o'clock.
 * When progress is 0, a fixed quarter arc is drawn instead of an empty one.
 */
package com.heytap.nearx.uikit.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress bar: a background ring and an arc for progress over max. With no progress
 * set it is a loading circle.
 */
public class NearCircleProgressBar extends View {
    /**
     * One stroke paint is shared by both shapes; onDraw changes its colour before each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final RectF oval = new RectF();
    private int progress;
    private int max = 100;
    private int bgCircleColor = 0x33000000;
    private int circleColor = 0xFF2AD181;

    public NearCircleProgressBar(Context context) {
        this(context, null);
    }

    public NearCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2.5dp, for example 7.5px at density 3.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2.5f);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..max: with max 100, a value of 150 is stored as 100 and a value of -5 as 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // At least 1, so the division in onDraw can never be by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getBgCircleColor() {
        return bgCircleColor;
    }

    public void setBgCircleColor(int color) {
        bgCircleColor = color;
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is 32dp (96px at density 3); resolveSize gives way to an exact or
        // smaller spec from the parent.
        int size = (int) (getResources().getDisplayMetrics().density * 32);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the whole stroke width on every side, so the stroke stays inside
        // the view's bounds.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(bgCircleColor);
        canvas.drawOval(oval, paint);
        paint.setColor(circleColor);
        // Angles run clockwise from -90°, which is the top. Progress 25 of 100 sweeps 360 × 25 /
        // 100 = 90°. Progress 0 also draws a 90° arc, as the loading look.
        float sweep = progress > 0 ? 360f * progress / max : 90f;
        canvas.drawArc(oval, -90f, sweep, false, paint);
    }
}
