/*
 * Replaces a text range with a filled rounded-rectangle tag behind the text. It is drawn at half
 * scale with fixed pixel insets and uses the same width halving, vertical centring and canvas save
 * and restore as the outlined tag.
 */
package com.nearme.wallet.bus.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public final class RoundedTagSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;

    public RoundedTagSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        // 12.5 is half of the 25px added to the rectangle's width. Example: 60px of text reserves
        // 30 + 12.5 = 42.5, rounded up to 43.
        return (int) Math.ceil((paint.measureText(text, start, end)*0.5f+12.5f));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        int textWidth = (int) paint.measureText(text, start, end);
        int originColor = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.save();
        float chance=2.0f/4.0f;
        canvas.scale(chance, chance);
        int tempTop = (top+bottom)/2;
        canvas.translate(x, tempTop);
        // Before scaling, the rectangle reaches 6px above top and 6px below bottom, and the text
        // starts 12.5px inside its left edge.
        RectF rect = new RectF(x, top-6, x + textWidth+25f, bottom+6);
        canvas.drawRoundRect(rect, 14f, 14f, paint);
        paint.setColor(textColor);
        Paint.FontMetricsInt fontMetrics=paint. getFontMetricsInt();
        // Same centring as the outlined tag: disY is the offset of the text's middle from tempTop,
        // removed from the baseline.
        int disY = ((y + fontMetrics.descent + y + fontMetrics.ascent) / 2)-tempTop;
        canvas.drawText(text.toString(), start, end, x+12.5f, y - disY, paint);
        paint.setColor(originColor);
        canvas.restore();
    }

}
