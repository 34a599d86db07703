/*
 * Marks a range of a TextView's text as a framed tag. setFramedText turns the colour strings into
 * colour values, wraps the text in a SpannableString and puts a FrameSpan over [start, end). The
 * view then asks that span for its width and lets it draw the range. The span asks for half a text
 * size more than the characters' own width, and draw spends that as a quarter text size of padding
 * on each side inside the frame.
 */
package com.nearme.wallet.nfc.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * Shows part of a text as a tag: drawn in one colour inside a rounded frame of another.
 */
public final class TextSpanUtils {

    private TextSpanUtils() {
    }

    /**
     * Frames text[start, end) with frameColor and draws it in textColor (both "#RRGGBB", or colour
     * values); a colour that does not parse leaves the text plain.
     */
    public static void setFramedText(TextView view, String text, String textColor, String frameColor, int start, int end) {
        try {
            setFramedText(view, text, Color.parseColor(textColor), Color.parseColor(frameColor), start, end);
        } catch (IllegalArgumentException e) {
            view.setText(text);
        }
    }

    public static void setFramedText(TextView view, String text, int textColor, int frameColor, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range out of the tag.
        // start and end must lie within text, or setSpan throws.
        spannable.setSpan(new FrameSpan(textColor, frameColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    static final class FrameSpan extends ReplacementSpan {
        private final int textColor;
        private final int frameColor;

        FrameSpan(int textColor, int frameColor) {
            this.textColor = textColor;
            this.frameColor = frameColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Example: a text size of 40 and characters measuring 100 give round(100 + 20) = 120.
            // That equals the 100 + 2 × 10 frame width that draw uses.
            return Math.round(paint.measureText(text, start, end) + paint.getTextSize() / 2);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float padding = paint.getTextSize() / 4;
            float width = paint.measureText(text, start, end);
            int color = paint.getColor();
            Paint.Style style = paint.getStyle();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(frameColor);
            // The frame is inset 1 px from each edge of the span's box and rounded with a radius
            // of one padding.
            canvas.drawRoundRect(new RectF(x + 1, top + 1, x + width + 2 * padding - 1, bottom - 1), padding, padding, paint);
            paint.setStyle(style);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x + padding, y, paint);
            paint.setColor(color);
        }
    }
}
