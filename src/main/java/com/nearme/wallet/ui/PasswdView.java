/*
 * Draws a six-cell password box and one filled dot per entered character. The box has width and
 * height from the fields set by PassWordEditText and is centred horizontally. onMeasure makes the
 * view exactly as tall as the box plus topOffset. onDraw strokes the rounded outline and five
 * dividers in a faint colour chosen by dark mode, then fills passwordLength black dots.
 */
package com.nearme.wallet.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.utils.ScreenUtils;

/**
 * 密码的View
 *
 */

public class PasswdView extends View {
    Paint paint;
    /**
     * Widget的宽度
     */
    int width;
    /**
     * Widget的高度
     */
    int height;

    /**
     * 圆的半径
     */
    float cirRadius;

    /**
     * 密码的长度
     */
    int passwordLength;

    /**
     * 顶部偏置
     */
    int topOffset;
    /**
     * 圆角
     */
    int roundRadius;
    int strokeWidth;
    Context context;

    public PasswdView(Context context) {
        super(context);
    }

    public PasswdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        topOffset = 0;
        roundRadius = ScreenUtils.dpToPx(context, 5.0f);
        strokeWidth = ScreenUtils.dpToPx(context, 0.7f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
    }

    public PasswdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** As tall as the box it draws, not all the height its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + topOffset, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        boolean isDarkMode = DarkModeUtil.isSystemDarkModeOn(context);
        if (!isDarkMode) {
            // Outline alpha is 25 of 255 black in light mode and 51 of 255 white in dark mode; the
            // dots stay black in both.
            paint.setColor(Color.argb((int) (255 * 0.1f), 0, 0, 0));
        } else {
            paint.setColor(Color.argb((int) (255f * 0.2f), 255, 255, 255));
        }
        // Centres the box. For a 720px canvas and width 600, x=60 and x1=660.
        int x = (canvas.getWidth() - width) / 2;
        int y = strokeWidth;
        int x1 = canvas.getWidth() - (canvas.getWidth() - width) / 2;
        int y1 = height + topOffset - strokeWidth;
        canvas.drawRoundRect(new RectF(x, y, x1, y1), roundRadius, roundRadius, paint);
        // Five dividers split the box into six cells at x+width/6*i. Integer division truncates,
        // so a width of 605 gives cells 100px wide.
        for (int i = 1; i < 6; i++) {
            canvas.drawLine(width / 6 * i +x, y, width / 6 * i+x, height + topOffset, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < passwordLength; ++i) {
            // Dot i sits at the centre of cell i, x+width/12*(2i+1). With width 600 and x=60 that
            // is 110, 210, 310 and so on.
            canvas.drawCircle(width / 12 * (2 * i + 1) + x, topOffset + height / 2, cirRadius, paint);
        }



    }
}
