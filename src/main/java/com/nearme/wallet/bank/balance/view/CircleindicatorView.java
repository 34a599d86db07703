/*
 * Draws a horizontal row of circleNum dots with a 3dp radius and 6dp gaps, centred across the
 * canvas width. The dot at selectedIndex gets one colour and the rest get another.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nearme.wallet.R;
import com.nearme.wallet.utils.ScreenUtils;

public class CircleindicatorView extends View {
    private int circleNum;
    private Context context;

    private Resources resources;
    private float dotRadius;
    private float dotSpacing;
    private Paint paint;
    /**
     * Defaults to 0, so the first dot gets the selected colour.
     */
    private int selectedIndex;

    /**
     * Does not redraw by itself. The next draw picks up the new count.
     */
    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public CircleindicatorView(Context context) {
        super(context);
    }

    public CircleindicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.resources = context.getResources();
        this.dotRadius = ScreenUtils.dpToPx(this.context, 3.0F);
        this.dotSpacing = ScreenUtils.dpToPx(this.context, 6.0F);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Left margin is (width − gaps − diameters) / 2. For example, width 100px, radius 3px,
        // spacing 6px and 3 dots give (100 − 12 − 18) / 2 = 35, with centres at 35 + 3 + i·12 =
        // 38, 50, 62.
        float widthAllDots = canvas.getWidth() - dotSpacing * (circleNum - 1) - dotRadius * 2 * circleNum;
        widthAllDots/=2.0f;

        for (int i = 0; i < circleNum; i++) {
            if(selectedIndex == i){
                paint.setColor(resources.getColor(R.color.color_007AFF));
            }else{
                paint.setColor(resources.getColor(com.nearme.wallet.bank.R.color.color_ECF5FF));
            }
            float dotCx = widthAllDots+dotRadius+i*(dotRadius*2+dotSpacing);
            // Dots sit one radius below the top padding.
            canvas.drawCircle(dotCx, getPaddingTop()+dotRadius,dotRadius,paint);
        }

    }
}
