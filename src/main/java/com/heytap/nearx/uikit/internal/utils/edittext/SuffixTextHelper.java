/*
 * Draws a pill-shaped suffix label as the end compound drawable of a NearEditText.
 * SuffixTextDrawable holds the label's text, colors and size, truncates text wider than maxWidth
 * with an ellipsis, and paints a rounded rectangle with the text centered vertically. Each setter
 * that changes the label updates the drawable and then calls applyToEditText, which resizes the
 * drawable and installs it only while showSuffix is true. The constructor also adds 6dp of bottom
 * padding and sets the field's text size; clickListener is only stored here.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.heytap.nearx.uikit.widget.NearEditText;

public final class SuffixTextHelper {
    public View.OnClickListener clickListener;
    public NearEditText editText;
    public boolean showSuffix;
    public SuffixTextHelper.SuffixTextDrawable suffixDrawable;

    public final class SuffixTextDrawable extends Drawable {
        /**
         * Possibly shortened form of text that is measured and drawn; text keeps the full string
         * so it can be truncated again.
         */
        private String displayText = "";
        /**
         * Green by default with white text.
         */
        int backgroundColor = Color.GREEN;
        /**
         * These initializers read the outer editText, so editText must be assigned before this
         * drawable is built, as the outer constructor does.
         */
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, SuffixTextHelper.this.editText.getResources().getDisplayMetrics());
        int textColor = Color.WHITE;
        String text = "";
        /**
         * Default limit of 112dp; setSuffixTextSize replaces it with 8 times the text size.
         */
        float maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112.0f, SuffixTextHelper.this.editText.getResources().getDisplayMetrics());
        Paint textPaint = new Paint();
        private Paint backgroundPaint;

        public SuffixTextDrawable() {
            this.textPaint.setTextSize((float) this.textSize);
            this.backgroundPaint = new Paint();
        }

        /**
         * While the label is too wide, the last character is dropped until the width fits or one
         * character remains. The last remaining character is then replaced by an ellipsis.
         * Example: if "abcdef" is too wide and "abcd" first fits, the result is "abc…". A
         * one-character text that is too wide becomes just "…".
         */
        public final void setText(String text) {
            this.text = text;
            this.displayText = text;
            if (this.getTextWidth() > this.maxWidth) {
                while (this.displayText.length() > 1) {
                    this.displayText = this.displayText.substring(0, this.displayText.length() - 1);
                    if (!(this.getTextWidth() > this.maxWidth)) {
                        break;
                    }
                }

                this.displayText = this.displayText.substring(0, this.displayText.length() - 1) + "…";
            }

        }

        public final float getTextWidth() {
            // Adds 14dp of room to the measured text: the 7dp left inset used by draw plus 7dp on
            // the right.
            return this.textPaint.measureText(this.displayText) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, SuffixTextHelper.this.editText.getResources().getDisplayMetrics());
        }

        public final float getDrawableHeight() {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f, SuffixTextHelper.this.editText.getResources().getDisplayMetrics());
        }

        public final void draw(Canvas canvas) {
            // Both paints are reconfigured on each draw, so size and color changes made through
            // the fields take effect.
            this.backgroundPaint.setColor(this.backgroundColor);
            this.backgroundPaint.setAntiAlias(true);
            this.backgroundPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setTextSize((float) this.textSize);
            this.textPaint.setColor(this.textColor);
            this.textPaint.setAntiAlias(true);
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            // The background starts at the origin, spans the measured width and the fixed 24dp
            // height, and uses 5.7dp corner radii.
            RectF rectF = new RectF(0.0f, 0.0f, this.getTextWidth(), this.getDrawableHeight());
            float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.7f, SuffixTextHelper.this.editText.getResources().getDisplayMetrics());
            float f1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.7f, SuffixTextHelper.this.editText.getResources().getDisplayMetrics());
            canvas.drawRoundRect(rectF, f, f1, this.backgroundPaint);
            // Centers the text vertically: half the height, plus half the font's ascent-to-descent
            // span, minus the descent. Example: height 72px, ascent -30 and descent 8 give 36 + 19
            // - 8 = 47.
            float baseline = this.getDrawableHeight() / 2.0F + (fontMetrics.descent - fontMetrics.ascent) / 2.0F - fontMetrics.descent;
            canvas.drawText(this.displayText, (float) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f, SuffixTextHelper.this.editText.getResources().getDisplayMetrics())), baseline, this.textPaint);
        }

        public final void setAlpha(int alpha) {
            // Alpha and the color filter below reach only the background paint; the text is drawn
            // unaffected.
            this.backgroundPaint.setAlpha(alpha);
        }

        public final void setColorFilter(ColorFilter colorFilter) {
            this.backgroundPaint.setColorFilter(colorFilter);
        }

        public final int getOpacity() {
            return -3;
        }
    }

    public SuffixTextHelper(NearEditText input, AttributeSet attributeSet, boolean showSuffix) {
        this.editText = input;
        this.showSuffix = showSuffix;
        this.suffixDrawable = new SuffixTextHelper.SuffixTextDrawable();
        int paddingLeft = this.editText.getPaddingLeft();
        int paddingTop = this.editText.getPaddingTop();
        int paddingRight = this.editText.getPaddingRight();
        // Adds 6dp below the text and keeps the other paddings.
        int paddingBottom = (int) ((float) this.editText.getPaddingBottom() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, this.editText.getResources().getDisplayMetrics()));
        this.editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        if (attributeSet != null) {
            // Reads the first requested attribute as a pixel size and applies it in pixels,
            // defaulting to 16sp; without attributes, the one-argument setTextSize sets 16 in sp.
            TypedArray attrs = input.getContext().obtainStyledAttributes(attributeSet, new int[]{16842901});
            NearEditText target = this.editText;
            int unit = TypedValue.COMPLEX_UNIT_PX;
            int size = attrs.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F, this.editText.getResources().getDisplayMetrics()));
            target.setTextSize(unit, (float) size);
            attrs.recycle();
        } else {
            this.editText.setTextSize(16.0F);
        }

    }

    public final void setSuffixText(String text) {
        this.suffixDrawable.setText(text);
        this.applyToEditText();
    }

    public final void setSuffixColor(int color) {
        // Only the field changes here; draw applies it to the text paint.
        this.suffixDrawable.textColor = color;
        this.applyToEditText();
    }

    public final void setSuffixTextSize(int size) {
        // The size is in pixels. It goes to textSize and the paint, maxWidth becomes 8 times it
        // (42 gives 336), and the full text is truncated again against the new limit.
        SuffixTextHelper.SuffixTextDrawable drawable = this.suffixDrawable;
        drawable.textSize = size;
        drawable.textPaint.setTextSize((float) size);
        drawable = this.suffixDrawable;
        drawable.maxWidth = (float) (drawable.textSize * 8);
        drawable.setText(drawable.text);
        this.applyToEditText();
    }

    public final void setSuffixBackgroundColor(int color) {
        this.suffixDrawable.backgroundColor = color;
        this.applyToEditText();
    }

    public final void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    private void applyToEditText() {
        // With showSuffix false, setters still change the drawable, but nothing is installed.
        if (this.showSuffix) {
            SuffixTextHelper.SuffixTextDrawable drawable = this.suffixDrawable;
            int left = 0;
            int top = 0;
            int right = (int) this.suffixDrawable.getTextWidth();
            int bottom = (int) this.suffixDrawable.getDrawableHeight();
            // Bounds follow the current text width and the 24dp height, so they are refreshed on
            // each apply.
            drawable.setBounds(left, top, right, bottom);
            Drawable[] compoundDrawables = this.editText.getCompoundDrawablesRelative();
            // Relative drawables keep the start, top and bottom slots as they are and replace only
            // the end slot.
            this.editText.setCompoundDrawablesRelative(compoundDrawables[0], compoundDrawables[1], this.suffixDrawable, compoundDrawables[3]);
            // Adds 4sp between the text and the label only when no padding is set, so a caller's
            // value is kept.
            if (this.editText.getCompoundDrawablePadding() == 0) {
                this.editText.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 4.0F, this.editText.getResources().getDisplayMetrics()));
            }
        }

    }
}
