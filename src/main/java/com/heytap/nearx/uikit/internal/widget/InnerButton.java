/*
 * Draws a button whose background, in colour mode, is a rounded rect painted on the canvas instead
 * of a drawable. startAnimColorMode turns the mode on and drops the background drawable. onDraw
 * then picks the enabled or disabled colour on each draw, fills the view bounds with the corner
 * radius, and lets the normal button drawing put the text on top. The colours and radius are plain
 * fields read at draw time.
 */
package com.heytap.nearx.uikit.internal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that can paint its own rounded background: in colour mode it fills a rounded rect
 * with its fill paint (the drawable colour, or the disabled colour) under the text.
 */
public class InnerButton extends AppCompatButton {
    /**
     * Callers get this paint through getFillPaint, and onDraw sets its colour only when the chosen
     * colour is non-zero.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean animColorMode;
    private float radius;
    private int drawableColor;
    private int disabledColor;

    public InnerButton(Context context) {
        this(context, null);
    }

    public InnerButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public InnerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 22dp in pixels, so at density 3 it is 66px.
        radius = context.getResources().getDisplayMetrics().density * 22f;
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public int getDrawableColor() {
        return drawableColor;
    }

    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
    }

    public int getDisabledColor() {
        return disabledColor;
    }

    public void setDisabledColor(int disabledColor) {
        this.disabledColor = disabledColor;
    }

    /** On, the button paints its own rounded fill; off, its background drawable shows. */
    public void startAnimColorMode(boolean on) {
        animColorMode = on;
        if (on) {
            setBackground(null);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animColorMode) {
            int color = isEnabled() ? drawableColor : disabledColor;
            // A colour of 0 leaves the paint with whatever colour it last had, so an unset
            // disabled colour reuses the previous fill.
            if (color != 0) {
                fillPaint.setColor(color);
            }
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
        super.onDraw(canvas);
    }
}
