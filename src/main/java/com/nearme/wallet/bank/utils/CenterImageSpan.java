/*
 * Draws an image span centered on the text's vertical middle instead of ImageSpan's default
 * placement, by translating the canvas before drawing the drawable.
 */
package com.nearme.wallet.bank.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Saved and restored around the translate so the shift does not affect later drawing on
        // the same canvas.
        canvas.save();
        // Centers on the midpoint of ascent and descent around baseline y: y=100, ascent=-30,
        // descent=10 gives 90; a drawable 20 tall moves 10 up, to 80.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }
}
