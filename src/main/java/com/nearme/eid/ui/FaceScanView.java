/*
 * Paints a view-sized black overlay with a transparent circular window, a gray ring just outside
 * the window, and a gradient half-circle arc that moves one degree on each frame. onMeasure caches
 * the measured size. onDraw rebuilds two masking bitmaps, composites them, draws the ring and arc,
 * then calls invalidate so drawing repeats continuously. startAngle is the only state carried from
 * one frame to the next.
 */
package com.nearme.eid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class FaceScanView extends View {
    private int viewHeight;
    private int viewWidth;
    private int centerX;
    private int centerY;
    private int radius;

    public FaceScanView(Context context) {
        super(context);
    }

    public FaceScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These cached sizes feed Bitmap.createBitmap in onDraw, which rejects a zero width or
        // height, so drawing relies on a measured, non-empty size.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
    }

    /**
     * startAngle advances on every frame, while the sweep stays fixed at a half circle.
     */
    private float startAngle = -90f; // 起始角度
    private float sweepAngle = 180f;// 圆弧的角度

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap blackBitmap = Bitmap.createBitmap(viewWidth,viewHeight, Bitmap.Config.ARGB_8888);
        Canvas blackCanvas = new Canvas(blackBitmap);
        Paint blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setColor(Color.BLACK);
        blackCanvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), blackPaint);

        Bitmap whiteBitmap = Bitmap.createBitmap(viewWidth,viewHeight, Bitmap.Config.ARGB_8888);
        Canvas whiteCanvas = new Canvas(whiteBitmap);
        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        // The window radius is a third of the width: a 900px-wide view gives radius 300 centered
        // at x 450.
        radius = viewWidth/3;
        centerX=(int) ((float) viewWidth / 2);
        centerY=(int) ((float) viewHeight / 2);
        // Only the circle is opaque in this bitmap; the rest stays transparent.
        whiteCanvas.drawCircle(centerX, centerY, radius, whitePaint);

        Paint paint1 = new Paint();
        paint1.setFilterBitmap(false);
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(whiteBitmap, 0, 0, paint1);
        // SRC_OUT keeps the black source only where the destination, the white disc, is
        // transparent, so the layer ends up black everywhere except a clear disc of this radius.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(blackBitmap, 0, 0, paint1);

        Paint paint = new Paint();
        paint.setStrokeWidth(20f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        int leftButtomX = centerX-radius;
        int leftButtomY = centerY-radius;
        int paddingSize = 40;
         // The square is centered on the window with half-side radius+40, for example center±340
         // for radius 300, which is the same circle as the gray ring drawn next, so the arc lies
         // on that ring.
         RectF rectf = new RectF(leftButtomX - paddingSize,leftButtomY - paddingSize,leftButtomX - paddingSize +(radius+paddingSize)*2,leftButtomY - paddingSize +(radius+paddingSize)*2);

        paint.setColor(Color.GRAY);
        // 画圆
        canvas.drawCircle(centerX, centerY, radius + paddingSize, paint);
        // 截取一片圆弧
       paint.setShader(new LinearGradient(0, 0, 1000, 1000, Color.parseColor("#a5d2fe"), Color.parseColor("#519aff"), Shader.TileMode.MIRROR));
        // The gradient runs between fixed canvas pixel coordinates, so its colors shift along the
        // half circle as startAngle moves, independent of the view size.
        canvas.drawArc(rectf, startAngle,sweepAngle,false, paint);
        // Moves one degree per frame. The modulo keeps the angle below 360: from -90 it climbs to
        // 359 and then wraps to 0, one full turn every 360 frames.
        startAngle = ((startAngle + 1) % 360);

        blackBitmap.recycle();
        whiteBitmap.recycle();
        // Both bitmaps are recreated on every frame, so they are recycled here. Calling invalidate
        // from inside onDraw schedules the next frame, which produces the endless rotation.
        invalidate();
    }

}
