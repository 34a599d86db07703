/*
 * FrameLayout that paints a white rounded rectangle, with a corner radius of 30 pixels, over its
 * whole area behind its children.
 */
package com.nearme.wallet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundLayout extends FrameLayout {

    private Paint paint;

    private RectF bounds;

    public RoundLayout(Context context) {
        super(context);
        initPaint();
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);

        bounds = new RectF();

        // A FrameLayout skips onDraw by default; without this call the rectangle would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bounds are refreshed from the current size on each draw, reusing one RectF instead
        // of allocating one per frame.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = getWidth();
        bounds.bottom = getHeight();

        canvas.drawRoundRect(bounds, 30, 30, paint);
    }
}
