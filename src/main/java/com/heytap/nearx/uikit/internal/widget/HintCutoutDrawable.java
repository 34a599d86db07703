/*
 * Extends GradientDrawable so an outlined field can open a gap in its border. When cutout bounds
 * are set, draw renders the gradient into an offscreen layer, clears that rectangle with a
 * CLEAR-mode paint and then composites the layer. The nested CollapsingTextHelper forwards to
 * Material's internal helper; its getCollapsedBounds yields the rectangle a caller can pass to
 * setCutout, so the gap matches the collapsed label.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * An edit text's outline background with a gap (the cutout) cleared where the collapsed hint
 * label sits on the outline.
 */
public class HintCutoutDrawable extends GradientDrawable {
    private final Paint cutoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An empty rect means no cutout; hasCutout and draw both test this.
     */
    private final RectF cutoutBounds = new RectF();

    public HintCutoutDrawable() {
        cutoutPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cutoutPaint.setColor(Color.WHITE);
        // CLEAR mode erases the pixels under the rectangle, so the colour has no effect.
        cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public boolean hasCutout() {
        return !cutoutBounds.isEmpty();
    }

    public void setCutout(RectF bounds) {
        // Skips invalidation when the bounds are unchanged; the values are copied, so the caller
        // may reuse its rect.
        if (!bounds.equals(cutoutBounds)) {
            cutoutBounds.set(bounds);
            invalidateSelf();
        }
    }

    public void clearCutout() {
        // An empty rect turns the cutout off through the same path.
        setCutout(new RectF());
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a cutout no offscreen layer is needed.
        if (!hasCutout()) {
            super.draw(canvas);
            return;
        }
        // The layer confines the clear to this drawable's own pixels, so what was drawn beneath on
        // the canvas survives; restoring composites the result.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        super.draw(canvas);
        canvas.drawRect(cutoutBounds, cutoutPaint);
        canvas.restoreToCount(layer);
    }

    /**
     * Draws an edit text's hint as it moves between its expanded place (inside the field) and its
     * collapsed place (the label on top); material's CollapsingTextHelper does the work.
     */
    public static class CollapsingTextHelper {
        private final View view;
        /**
         * Fully qualified because this nested class shares its simple name with Material's class.
         */
        private final com.google.android.material.internal.CollapsingTextHelper helper;
        public ColorStateList collapsedTextColor;
        public float expansionFraction;

        public CollapsingTextHelper(View view) {
            this.view = view;
            this.helper = new com.google.android.material.internal.CollapsingTextHelper(view);
        }

        public void setText(CharSequence text) {
            helper.setText(text);
        }

        public void setPositionInterpolator(Interpolator interpolator) {
            helper.setPositionInterpolator(interpolator);
        }

        public void setSizeInterpolator(Interpolator interpolator) {
            helper.setTextSizeInterpolator(interpolator);
        }

        public void setCollapsedGravity(int gravity) {
            helper.setCollapsedTextGravity(gravity);
        }

        public void setExpandedGravity(int gravity) {
            helper.setExpandedTextGravity(gravity);
        }

        public void setCollapsedTypeface(Typeface typeface) {
            helper.setCollapsedTypeface(typeface);
        }

        public void setCollapsedTextSize(float size) {
            helper.setCollapsedTextSize(size);
        }

        public void setCollapsedTextColor(ColorStateList color) {
            // Kept here too, so callers can read the collapsed colour back.
            collapsedTextColor = color;
            helper.setCollapsedTextColor(color);
        }

        public void setExpandedTextColor(ColorStateList color) {
            helper.setExpandedTextColor(color);
        }

        /** The label's size and colour; a null colour keeps the current one. */
        public void setTextAppearance(int textSize, ColorStateList textColor) {
            helper.setCollapsedTextSize(textSize);
            if (textColor != null) {
                setCollapsedTextColor(textColor);
            }
            // Applies the new size, so later bounds and heights reflect it.
            helper.recalculate();
        }

        public float getLabelHeight() {
            // Label height and collapsed height both report the collapsed text height.
            return helper.getCollapsedTextHeight();
        }

        public float getCollapsedHeight() {
            return helper.getCollapsedTextHeight();
        }

        public void setExpansionFraction(float fraction) {
            expansionFraction = fraction;
            // 0 places the hint expanded inside the field and 1 collapsed as the label; values
            // between interpolate the two.
            helper.setExpansionFraction(fraction);
        }

        public void getCollapsedBounds(RectF bounds) {
            // Fills the given rect with the collapsed label's actual text bounds, using the view's
            // width and only the horizontal part of the collapsed gravity; this is the rect to
            // pass to setCutout.
            helper.getCollapsedTextActualBounds(bounds, view.getWidth(),
                    helper.getCollapsedTextGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        public void setExpandedBounds(int left, int top, int right, int bottom) {
            helper.setExpandedBounds(left, top, right, bottom);
        }

        public void setCollapsedBounds(int left, int top, int right, int bottom) {
            helper.setCollapsedBounds(left, top, right, bottom);
        }

        public void recalculate() {
            helper.recalculate();
        }

        public boolean setState(int[] state) {
            // Returns true when the helper recalculated for the new drawable state, meaning the
            // view should redraw.
            return helper.setState(state);
        }

        public void draw(Canvas canvas) {
            // Draws the hint at the current expansion fraction, so bounds and fraction should be
            // set first.
            helper.draw(canvas);
        }
    }
}
