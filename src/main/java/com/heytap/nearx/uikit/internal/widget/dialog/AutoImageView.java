package com.heytap.nearx.uikit.internal.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A dialog's picture, clipped to its own corner radii. */
public class AutoImageView extends AppCompatImageView {
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public AutoImageView(Context context) {
        this(context, null);
    }

    public AutoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAdjustViewBounds(true);
    }

    public void setTopLeftRadius(float r) {
        radii[0] = radii[1] = r;
        invalidate();
    }

    public void setTopRightRadius(float r) {
        radii[2] = radii[3] = r;
        invalidate();
    }

    public void setBottomRightRadius(float r) {
        radii[4] = radii[5] = r;
        invalidate();
    }

    public void setBottomLeftRadius(float r) {
        radii[6] = radii[7] = r;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
