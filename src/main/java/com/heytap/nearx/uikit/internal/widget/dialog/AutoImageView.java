/*
 * Shows an image clipped to a rounded rect whose corners are switched on one at a time. Each
 * setter writes one corner's radius pair into the radii array and invalidates. onDraw rebuilds the
 * clip path from the view bounds and that array on every draw.
 */
package com.heytap.nearx.uikit.internal.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.heytap.nearx.uikit.R;

/** A dialog's picture, its corners rounded with the dialog's radius where asked. */
public class AutoImageView extends AppCompatImageView {
    /**
     * Holds four x/y radius pairs in Path order: top-left, top-right, bottom-right, bottom-left.
     * The corner indexes are therefore 0, 2, 4 and 6.
     */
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

    public void setTopLeftRadius(boolean round) {
        setCorner(0, round);
    }

    public void setTopRightRadius(boolean round) {
        setCorner(2, round);
    }

    public void setBottomRightRadius(boolean round) {
        setCorner(4, round);
    }

    public void setBottomLeftRadius(boolean round) {
        setCorner(6, round);
    }

    /** Rounds one corner with the dialog's own corner radius, or squares it. */
    private void setCorner(int index, boolean round) {
        float r = round ? getResources().getDimension(R.dimen.nx_dialog_bg_radius) : 0f;
        // The x and y radius of the pair get the same value, which keeps the corner circular.
        radii[index] = radii[index + 1] = r;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Saving and restoring keeps the clip from applying to anything drawn after the image.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
