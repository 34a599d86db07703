/*
 * Clips the image's drawing to a rounded rectangle rebuilt from the current size on every draw,
 * and can stroke a one-dp outline along the same path after the clip is lifted.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image clipped to a rounded rect (a circle when the radius is half its size). */
public class NearRoundImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;
    private boolean hasBorder;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NearRoundImageView(Context context) {
        this(context, null);
    }

    public NearRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default radius is 6 dp, e.g. 12 pixels at density 2.
        radius = context.getResources().getDisplayMetrics().density * 6;
    }

    /** Draws a thin grey outline along the rounded edge. */
    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    /**
     * Takes pixels, not dp, and applies at the next draw.
     */
    public void setBorderRectRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore confine the clip to the image, so the border drawn afterwards is not
        // clipped by it.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (hasBorder) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(0x1A000000);
            // One dp wide, e.g. 3 pixels at density 3.
            borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            canvas.drawPath(path, borderPaint);
        }
    }
}
