/*
 * Replaces a text range with a half-size tag: the text in textColor inside a stroked rounded
 * rectangle in borderColor, set off by a start margin. getSize and draw must agree on width.
 * getSize therefore reserves half the full-size text width plus padding, margin and stroke,
 * matching the 0.5 scale that draw applies. draw saves the canvas, scales and translates it,
 * strokes the outline, fills the vertically centred text, and then restores the canvas and the
 * paint colour.
 */
package com.nearme.wallet.bus.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.nearme.common.util.AppUtil;
import com.platform.usercenter.utils.DensityUtil;

public final class OutlinedTagSpan extends ReplacementSpan {
    /**
     * The dp sizes are converted to pixels once, when the class loads, so the application context
     * must already exist before the span is first used.
     */
    private static final float cornerRadius = DensityUtil.dip2px(AppUtil.getAppContext(), 4f);
    private static final float paddingTop = DensityUtil.dip2px(AppUtil.getAppContext(), 4f);
    private static final float paddingBottom = DensityUtil.dip2px(AppUtil.getAppContext(), 4f);
    private static final float paddingHorizontal = DensityUtil.dip2px(AppUtil.getAppContext(), 5f);
    private static final float marginStart = DensityUtil.dip2px(AppUtil.getAppContext(), 10f);

    private int borderColor;
    private int textColor;
    private float strokeWidth;

    public OutlinedTagSpan(int borderColor, int textColor) {
        this.strokeWidth = DensityUtil.dip2px(AppUtil.getAppContext(), 1f);
        this.borderColor = borderColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        // Example with 1dp = 2px and 101px of text: 50.5 + 10 + 20 + 2 = 82.5, rounded up to 83.
        return (int) Math.ceil((paint.measureText(text, start, end)*0.5f +paddingHorizontal + marginStart + strokeWidth));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        int textWidth = (int) paint.measureText(text, start, end);
        int originColor = paint.getColor();

        paint.setColor(borderColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        canvas.save();
        float scale = 2.0f / 4.0f;
        canvas.scale(scale, scale);

        int centerY = (top + bottom) / 2;
        // The translation is in halved coordinates and the rectangle also starts at x, so x is
        // counted twice at half scale. The outline's left edge lands near x + marginStart / 2 on
        // screen.
        canvas.translate(x, centerY + paddingBottom / 2);

        RectF rect = new RectF(x + marginStart, top - paddingTop, x + textWidth + paddingHorizontal * 2 + marginStart, bottom + paddingBottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // disY is how far the text's middle (the baseline plus the mean of ascent and descent)
        // sits from centerY, so drawing at y - disY centres it. Example: y 40, ascent -30, descent
        // 8 and centerY 25 give disY 4 and a baseline at 36.
        int disY = ((y + fontMetrics.descent + y + fontMetrics.ascent) / 2) - centerY;
        canvas.drawText(text.toString(), start, end, x + paddingHorizontal + marginStart, y - disY, paint);

        // Only the colour is put back; the paint keeps FILL style, zero stroke width and
        // anti-aliasing after this call.
        paint.setColor(originColor);
        canvas.restore();
    }
}
