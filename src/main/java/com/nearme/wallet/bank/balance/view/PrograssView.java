/*
 * Draws a three-step progress track: three dots of equal size, at the left, the centre and the
 * right, joined by a thin bar. A light grey full track is drawn first, then the completed part in
 * the primary trade color over it. setProgress stores the step and calls invalidate, so the next
 * onDraw shows it.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.utils.ScreenUtils;

public class PrograssView extends View {
    int dotRadius;
    int barHeight;
    int dotMargin;
    int progress;

    Context context;
    Paint paint;

    public PrograssView(Context context) {
        super(context);
    }

    /**
     * Only this XML constructor sets the context, sizes and paint that onDraw uses. The sizes are
     * in dp converted to pixels: a 4 dp dot radius, a 3.37 dp bar and a 14 dp side margin.
     */
    public PrograssView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        dotRadius = ScreenUtils.dpToPx(context, 4.0F);
        barHeight = ScreenUtils.dpToPx(this.context, 3.37F);
        dotMargin = ScreenUtils.dpToPx(this.context, 14.0F);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#007AFF"));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * All shapes are centred vertically at y = dotRadius. Each of the two passes sets its own
     * paint color before drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        {
            paint.setColor(context.getResources().getColor(R.color.color_F2F2F2));
            // The outer dot centres sit dotMargin + dotRadius in from each edge. For example, with
            // a width of 300 px, a radius of 12 and a margin of 42, the dots are at x = 54, 150
            // and 246.
            canvas.drawCircle(dotRadius + dotMargin, dotRadius, dotRadius, paint);
            canvas.drawCircle(canvas.getWidth() / 2, dotRadius, dotRadius, paint);
            canvas.drawCircle(canvas.getWidth() - dotMargin - dotRadius, dotRadius, dotRadius, paint);
            // barHeight / 2 is integer division, so an odd bar height loses one pixel and the bar
            // spans dotRadius - h/2 to dotRadius + h/2.
            canvas.drawRect(dotRadius + dotMargin,
                    dotRadius - barHeight / 2,
                    canvas.getWidth() - dotMargin - dotRadius,
                    dotRadius + barHeight / 2, paint);
        }

        {
            paint.setColor(context.getResources().getColor(R.color.balance_trade_primary));
            canvas.drawCircle(dotRadius + dotMargin, dotRadius, dotRadius, paint);
            canvas.drawCircle(canvas.getWidth() / 2, dotRadius, dotRadius, paint);
            int position;
            // A progress of 1 fills up to the centre dot. Any other value, including 0, also fills
            // the right dot and the bar all the way to it.
            if (progress == 1) {
                position = canvas.getWidth() / 2;
            } else {
                position = (canvas.getWidth() - dotMargin - dotRadius);
                canvas.drawCircle(canvas.getWidth() - dotMargin - dotRadius, dotRadius, dotRadius, paint);
            }
            canvas.drawRect(dotRadius + dotMargin,
                    dotRadius - barHeight / 2,
                    position,
                    dotRadius + barHeight / 2, paint);
        }
    }
}
