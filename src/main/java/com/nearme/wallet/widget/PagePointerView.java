/*
 * Draws a row of page dots centred across the view's width, with the dot for the current page in
 * the checked style. Callers set the count and the current page. Each draw compares them with the
 * values last rendered and rebuilds an off-screen cache bitmap only when they differ; otherwise it
 * redraws the existing cache. The two dot images are made by createDot in the constructor, reused
 * for every dot, and made again if found recycled. In landscape the cached row is drawn lower by a
 * padding dimension.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nearme.customcompenents.R;
import com.nearme.wallet.utils.ScreenUtils;

/**
 * 类描述：当前页数指示器
 */
public class PagePointerView extends View {

    /**
     * 总的页数
     */
    private int totalCount;

    /**
     * 当前选中是第几页
     */
    private int currentScreen;

    /**
     * 上一次onDraw方法调用时画的点的总个数
     */
    private int drawnTotalCount;

    /**
     * 上一次onDraw方法调用时选中的第几页
     */
    private int drawnCurrentScreen;

    /**
     * Gap in pixels between neighbouring dots; the constructor replaces this default with a
     * dimension resource.
     */
    private int dotSpace = 15;

    private Context context;

    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Off-screen image of the whole dot row, rebuilt only when the count or current page changes
     * and recycled before each rebuild.
     */
    private Bitmap cacheBitmap;
    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;
    private Paint bitmapPaint = new Paint();
    private final Canvas cacheCanvas = new Canvas();
    /**
     * When false, onDraw shifts the cached row down by progressTopPadding. The setter doesn't
     * invalidate, so a change shows at the next draw.
     */
    private boolean isPort = true;
    private int progressTopPadding;

    /**
     * Used by createDot as the circle's diameter, since it draws with radius / 2; the dot bitmaps
     * are radius + 6 pixels square.
     */
    private int radius;
    private int ringWidth;
    private int checkedColor;
    private int checkedType;
    private int uncheckedColor;
    private int uncheckedType;
    /**
     * Half the height difference between the two dot images; unchecked dots are drawn this far
     * down so they line up with checked dots drawn at y 0.
     */
    private int bitmapOffsetY;
    /**
     * Shared by every createDot call; each call sets colour and style anew, so one dot's settings
     * don't carry into the next.
     */
    private Paint dotPaint;

    public PagePointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagePointerView);
        checkedColor = a.getColor(R.styleable.PagePointerView_checkedColor, Color.BLUE);
        uncheckedColor = a.getColor(R.styleable.PagePointerView_unCheckedColor, 0x4CFFFFFF);
        radius = a.getDimensionPixelSize(R.styleable.PagePointerView_radius, ScreenUtils.dpToPx(context, 5.0F));
        ringWidth = a.getDimensionPixelOffset(R.styleable.PagePointerView_ringWidth, 0);
        checkedType = a.getInteger(R.styleable.PagePointerView_checkedType, 0);
        uncheckedType = a.getInteger(R.styleable.PagePointerView_uncheckedType, 0);
        a.recycle();
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        this.context = context;
        // A type of 1 asks for a ring outline, which is only drawn when ringWidth is above 0;
        // otherwise the dot is filled.
        checkedBitmap = createDot(checkedColor, checkedType == 1);
        uncheckedBitmap = createDot(uncheckedColor, uncheckedType == 1);
        progressTopPadding = (int) context.getResources().getDimension(R.dimen.progress_top_padding);
        bitmapOffsetY = (checkedBitmap.getHeight() - uncheckedBitmap.getHeight()) >> 1;
        dotSpace = context.getResources().getDimensionPixelOffset(R.dimen.page_pointer_view_space);
    }

    public void setIsPort(boolean isPort) {
        this.isPort = isPort;
    }

    /**
     * @param totalCount 相应的父布局需要显示的页数
     */
    public void setTotalCount(int totalCount) {
        // Doesn't request a redraw; the new count is laid out at the next draw, such as the one
        // setCurrentScreen triggers.
        this.totalCount = totalCount;
    }

    /**
     * @param currentScreen 相应的父布局当前选中页
     */
    public void setCurrentScreen(int currentScreen) {
        // An index outside 0..totalCount-1 leaves every dot unchecked.
        this.currentScreen = currentScreen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both pairs start at 0, so a draw before any setter call builds nothing and the view
        // stays empty.
        if (!(drawnTotalCount == totalCount && drawnCurrentScreen == currentScreen)) {
            if (cacheBitmap != null) {
                cacheBitmap.recycle();
            }
            // Width is read once, at the first rebuild; later size changes keep the old centre.
            if (viewWidth == 0) {
                viewWidth = this.getWidth();
            }

            if (viewHeight == 0) {
                viewHeight = this.getHeight();
            }
            try {
                // Cache is 50 pixels wider than the view and 22 pixels tall; dots are placed at y
                // 0 or bitmapOffsetY.
                cacheBitmap = Bitmap.createBitmap(viewWidth + 50, 22, Bitmap.Config.ARGB_8888);
                cacheCanvas.setBitmap(cacheBitmap);
                Canvas cacheCanvas = this.cacheCanvas;
                if (checkedBitmap == null || checkedBitmap.isRecycled()) {
                    checkedBitmap = createDot(checkedColor, checkedType == 1);
                }
                if (uncheckedBitmap == null || uncheckedBitmap.isRecycled()) {
                    uncheckedBitmap = createDot(uncheckedColor, uncheckedType == 1);
                }

                // Slot width per dot is the image width plus 5. With radius 10 the image is 16
                // wide, so diameter is 21.
                int diameter = checkedBitmap.getWidth() + 5;
                // With an odd count the middle dot sits on the centre line and halfCount dots go
                // on each side; with an even count the two halves sit either side of a centre gap
                // of dotSpace.
                int halfCount = totalCount / 2;
                int halfScreenWidth = viewWidth / 2;
                boolean isSingleCount = (totalCount % 2 != 0);
                // 绘制点和非点
                for (int i = 0; i < halfCount; i++) {
                    // Left edge of dot i in the left half, counted back from the centre. For 3
                    // dots, width 200, dotSpace 10 and diameter 21, i 0 gives 100 − 10 − 0 − 10 −
                    // 21 = 59. For 2 dots, i 0 gives 100 − 0 − 0 − 5 − 21 = 74, ending 10 pixels
                    // before the right dot.
                    int x = halfScreenWidth
                            - dotSpace * (halfCount - i - (isSingleCount ? 0 : 1))
                            - (halfCount - i - 1) * diameter
                            - (isSingleCount ? (diameter / 2) : (dotSpace / 2))
                            - diameter;
                    if (i == currentScreen) {
                        cacheCanvas.drawBitmap(checkedBitmap, x, 0, bitmapPaint);
                    } else {
                        cacheCanvas.drawBitmap(uncheckedBitmap, x, bitmapOffsetY, bitmapPaint);
                    }
                }
                // Middle dot of an odd count; with the numbers above it starts at 100 − 10 = 90.
                if (isSingleCount) {
                    //居中的点
                    int x = halfScreenWidth - diameter / 2;
                    if (halfCount == currentScreen) {
                        cacheCanvas.drawBitmap(checkedBitmap, x, 0, bitmapPaint);
                    } else {
                        cacheCanvas.drawBitmap(uncheckedBitmap, x, bitmapOffsetY, bitmapPaint);
                    }
                }

                // 右半部分
                for (int i = (isSingleCount ? halfCount + 1 : halfCount); i < totalCount; i++) {
                    // Left edge of dot i in the right half. For 3 dots, i 2 gives 100 + 10 + 0 +
                    // 10 = 120; for 2 dots, i 1 gives 100 + 0 + 0 + 5 = 105.
                    int x = halfScreenWidth
                            + dotSpace * (i - halfCount)
                            + (i - halfCount - (isSingleCount ? 1 : 0)) * diameter
                            + (isSingleCount ? (diameter / 2) : (dotSpace / 2));

                    if (i == currentScreen) {
                        cacheCanvas.drawBitmap(checkedBitmap, x, 0, bitmapPaint);
                    } else {
                        cacheCanvas.drawBitmap(uncheckedBitmap, x, bitmapOffsetY, bitmapPaint);
                    }
                }
            } catch (OutOfMemoryError error) {
            }

            // 刷新上次绘制的总数及当前页
            drawnTotalCount = totalCount;
            // Recorded even when the allocation failed, so no new rebuild is tried until the count
            // or page changes.
            drawnCurrentScreen = currentScreen;
        }
        int yOffset = isPort ? 0 : progressTopPadding;
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, yOffset, bitmapPaint);
        }
    }

    private Bitmap createDot(int color, boolean ring) {
        // Square image with a 3-pixel margin around a circle of radius radius / 2 drawn at its
        // centre.
        Bitmap bitmap = Bitmap.createBitmap(radius + 6, radius + 6, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        dotPaint.setDither(true);
        dotPaint.setColor(color);
        // Ring dots are stroked at ringWidth with a round cap; the stroke is centred on the
        // circle's outline.
        if (ring && ringWidth > 0) {
            dotPaint.setStyle(Paint.Style.STROKE);
            dotPaint.setStrokeWidth(ringWidth);
            dotPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            dotPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawCircle((radius + 6) / 2.0f, (radius + 6) / 2.0f, radius / 2.0f, dotPaint);
        return bitmap;
    }
}
