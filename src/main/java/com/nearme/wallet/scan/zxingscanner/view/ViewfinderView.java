/*
 * Draws the scanner overlay above the camera preview. It paints a tinted mask around the framing
 * rectangle taken from the camera manager, white corner marks, and a scan-line bitmap that sweeps
 * down the frame; once resultBitmap is set, it fades that bitmap into the frame instead. Nothing
 * is drawn until setCameraManager has been called. A repeating ValueAnimator writes
 * scanLinePosition and invalidates, and onDraw maps that offset to a source slice of the bitmap
 * and a destination strip in the frame.
 */
package com.nearme.wallet.scan.zxingscanner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.google.zxing.ResultPoint;
import com.nearme.utils.ToolUtil;
import com.nearme.wallet.scan.R;
import com.nearme.wallet.scan.zxingscanner.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scanning animation.
 */
public final class ViewfinderView extends View
{
    private static final int[] SCANNER_ALPHA =
    { 0, 64, 128, 192, 255, 192, 128, 64 };
    /**
     * Created lazily in onDraw; a new one is built only when none exists or the previous one is no
     * longer running.
     */
    public ValueAnimator scanAnimator;
    /**
     * Offset of the scan line, from 0 up to scan bitmap height plus frame height; written by the
     * animator's update listener and read in onDraw.
     */
    int scanLinePosition = 0;
    private Context context;
    private CameraManager cameraManager;

    private final Paint maskPaint;

    private Paint frameColorPaint;



    // 设置空白区域的模式
    private PorterDuffXfermode eraseMode;

    private Paint bitmapPaint;

    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int resultPointColor;
    /**
     * When non-null, onDraw uses the result tint and draws this bitmap in the frame instead of
     * corner marks and scan line.
     */
    public Bitmap resultBitmap;
    /**
     * Fetched from the camera manager on the first draw that finds it null and cached afterwards;
     * nothing here clears it again.
     */
    private Rect  framingRect;
    private Bitmap scanBitmap;
    private Rect  previewRect;

    private int scanBitmapWidth;
    private int scanBitmapHeight;
    /**
     * Gates animator setup to the first draw after construction or after restartScanAnimation.
     */
    private boolean animationStarted;

    private int lastPointCount;
    /**
     * PossibleResultCallback adds to this list while holding the list's own lock.
     */
    List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView( Context context, AttributeSet attrs ){
        super(context, attrs);

        this.context = context;
        maskPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        frameColorPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        eraseMode = new PorterDuffXfermode( PorterDuff.Mode.DST_OUT );
        bitmapPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        // Initialize these once for performance rather than calling them every time in onDraw().
        Resources resources = getResources();
        maskColor = resources.getColor( R.color.viewfinder_mask );
        resultColor = resources.getColor( R.color.result_view );
        laserColor = resources.getColor( R.color.viewfinder_laser );
        resultPointColor = resources.getColor( R.color.possible_result_points );
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decode: BitmapFactory fills outWidth and outHeight without returning pixels,
        // so the full image is loaded only later by getScanBitmap.
        o.inJustDecodeBounds = true;

        BitmapFactory.decodeResource( context.getResources(), R.drawable.scan_animator, o );
        scanBitmapWidth = o.outWidth;
        scanBitmapHeight = o.outHeight;

        lastPointCount = 0;
        possibleResultPoints = new ArrayList<>( 5 );
        lastPossibleResultPoints = null;
    }

    public final void setCameraManager( CameraManager cameraManager ){
        this.cameraManager = cameraManager;
    }

    /**
     * Loads the scan bitmap from its drawable on first use and reuses it on later frames.
     */
    private Bitmap getScanBitmap(){
        if (scanBitmap == null)
        {
            scanBitmap = ((BitmapDrawable) getResources().getDrawable( R.drawable.scan_animator )).getBitmap();
        }
        return scanBitmap;
    }

    @Override
    public final void onDraw( final Canvas canvas ){
        // 绘制全屏幕的背景半透明区域
        if (cameraManager == null)
        { return; }

        if(framingRect == null) // 掃碼區域
        { framingRect = cameraManager.getFramingRect(); }
        if(previewRect == null) // 預覽區
        { previewRect = cameraManager.getPreviewRect(); }
        if(framingRect == null || previewRect == null) // 掃碼區域or預覽區為null
        { return; }
        final int width = getWidth();
        final int height = getHeight();

        // 将有效识别画面外的半透明区域表示出来
        maskPaint.setColor( resultBitmap != null? resultColor : maskColor ); // 掃碼区域背景色
        // 幕布(包括屏幕空白区域) 0,0 ~ width,height框选区
        canvas.drawRect( 0, 0, (float) width, framingRect.top, maskPaint );//绘制二维码扫描框的上方,框的上边线之上区域
        // The side and bottom strips start at right + 1 and bottom + 1, so the four strips
        // surround the frame without overlapping and leave the frame itself unpainted.
        canvas.drawRect( 0, framingRect.top, framingRect.left, framingRect.bottom + 1, maskPaint ); // 绘制二维码扫描框的左侧,框的左边线左侧区域
        canvas.drawRect( framingRect.right + 1, framingRect.top, (float) width, framingRect.bottom + 1, maskPaint ); // 绘制二维码扫描框的右侧,框的右边线
        canvas.drawRect( 0, framingRect.bottom + 1, (float) width, height, maskPaint ); // 绘制二维码扫描框的下侧,框的下边线
        frameColorPaint.setColor( Color.parseColor( "#ffcc0000" ) );
        frameColorPaint.setXfermode( eraseMode );

        if (resultBitmap != null)
        {   // Draw the opaque result bitmap over the scanning rectangle
            // Alpha 160 makes the result bitmap partly see-through; the next draw's setColor
            // replaces this alpha, because a color value carries its own alpha.
            maskPaint.setAlpha( 160 );
            canvas.drawBitmap( resultBitmap, null, framingRect, maskPaint ); //绘制结果图片
        }else {
            // 繪制扫描框四角标志
            maskPaint.setColor( Color.WHITE );
            // angle is the 2dp thickness and width1 the 16dp arm length; each corner is one
            // horizontal and one vertical rectangle flush with the frame edges.
            int angle = ToolUtil.dp2px( context, 2.0f );
            int width1 = ToolUtil.dp2px( context, 16.0f );
            //八个矩形-->扫描框四个角
            canvas.drawRect( framingRect.left, framingRect.top, framingRect.left + width1, framingRect.top + angle, maskPaint );
            canvas.drawRect( framingRect.left, framingRect.top, framingRect.left + angle, framingRect.top + width1, maskPaint );

            canvas.drawRect( framingRect.right - width1, framingRect.top, framingRect.right, framingRect.top + angle, maskPaint );
            canvas.drawRect( framingRect.right - angle, framingRect.top, framingRect.right, framingRect.top + width1, maskPaint );

            canvas.drawRect( framingRect.left, framingRect.bottom - width1, framingRect.left + angle, framingRect.bottom, maskPaint );
            canvas.drawRect( framingRect.left, framingRect.bottom - angle, framingRect.left + width1, framingRect.bottom, maskPaint );

            canvas.drawRect( framingRect.right - width1, framingRect.bottom - angle, framingRect.right, framingRect.bottom, maskPaint );
            canvas.drawRect( framingRect.right - angle, framingRect.bottom - width1, framingRect.right, framingRect.bottom, maskPaint );

            final Rect lineRect = new Rect();
            final Rect desRect = new Rect();

            // 繪制扫描线,如果扫描动画没有运行或者静止了,则开启动画
            if (!animationStarted)
            {
                animationStarted = true;
                scanLinePosition = 0;
                // With a 40px bitmap and a 600px frame the animator runs from 0 to 640, covering
                // the line's entry, slide and exit.
                final int length = scanBitmapHeight + framingRect.height(); //动画效果的Bitmap高度+扫描窗口的高度 --> 可以动画模拟出扫描线划过扫描框的效果

                // A still-running animator is kept, so in that case only scanLinePosition is
                // reset.
                if (framingRect != null && (scanAnimator == null || !scanAnimator.isRunning()))
                {
                    scanAnimator = ValueAnimator.ofInt( 0, length );
                    scanAnimator.setRepeatCount( -1 ); // 无限循环
                    scanAnimator.setRepeatMode( ValueAnimator.RESTART ); //ValueAnimator.RESTART 和 ValueAnimator.REVERSE
                    scanAnimator.setInterpolator( new LinearInterpolator() ); // 线性插值器,匀速移动
                    scanAnimator.setDuration( 2500L ); // 循环周期
                    scanAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener(){
                        @Override
                        public void onAnimationUpdate( ValueAnimator animation ){
                            // Each tick stores the new offset and schedules a redraw of the whole
                            // view.
                            scanLinePosition = (Integer) animation.getAnimatedValue();
                            postInvalidate();
                        }
                    } );
                    scanAnimator.setStartDelay( 150L );
                    scanAnimator.start();
                }
            }

            // Entry phase: at position 20 with a 40px bitmap, source rows 20 to 40 are drawn into
            // the top 20px of the frame, so the line appears to come in from the top edge.
            if (scanLinePosition >= 0 && scanLinePosition <= scanBitmapHeight)
            {   // 描边未开始或未超过扫描动画图片一个身位
                lineRect.left = 0;
                lineRect.top = scanBitmapHeight - scanLinePosition; //计算显示的扫描线Bitmap的高度
                lineRect.right = scanBitmapWidth; // 原图宽度
                lineRect.bottom = scanBitmapHeight; // 原图高度
                desRect.left = framingRect.left;
                desRect.top = framingRect.top;
                desRect.right = framingRect.right;
                desRect.bottom = framingRect.top + scanLinePosition; // 计算Rect的Y值 , 实现逐渐扩大显示扫描线Bitmap | Rect是在屏幕的位置
            }
            else if (scanLinePosition > scanBitmapHeight && scanLinePosition < framingRect.bottom - framingRect.top)
            {
                // Slide phase: the whole bitmap fills a strip of its own height that ends at the
                // current offset; position 300 puts it from top + 260 to top + 300.
                lineRect.left = 0;
                lineRect.top = 0; // 扫描绘制完成,相对的在扫描线框内绘制扫描线Bitmap
                lineRect.right = scanBitmapWidth; //原图宽
                lineRect.bottom = scanBitmapHeight; // 原图高
                desRect.left = framingRect.left;
                desRect.top = framingRect.top + scanLinePosition - scanBitmapHeight;
                desRect.right = framingRect.right;
                desRect.bottom = framingRect.top + scanLinePosition; // 计算Rect的Y值 | Rect是在屏幕的位置
            }
            else if (scanLinePosition > framingRect.height() && scanLinePosition < framingRect.height() + scanBitmapHeight)
            {   // 已经超过扫描动画图片,扫描线逐渐从底部消失
                // Exit phase: with a 600px frame at position 620, 20px have passed the bottom, so
                // source rows 0 to 20 go into the last 20px above the frame's bottom edge.
                lineRect.left = 0;
                lineRect.top = 0;
                lineRect.right = scanBitmapWidth; //原图宽
                lineRect.bottom = scanBitmapHeight - (scanLinePosition - framingRect.height()); // 绘制的原图的高度逐渐变小
                desRect.left = framingRect.left;
                desRect.top = framingRect.bottom - (scanBitmapHeight - (scanLinePosition - framingRect.height())); // 逐渐显示不绘制部分的Y值
                desRect.right = framingRect.right;
                desRect.bottom = framingRect.bottom;
            }
            // 将扫描线Bitmap绘制到扫描线框中
            canvas.drawBitmap( getScanBitmap(), lineRect, desRect, maskPaint ); // 按动画部分的描绘,描绘到扫描框中

            // Alongside the animator's own invalidations, this asks for another redraw of the
            // frame plus a 6px margin 80ms later on each pass through the scanning branch.
            postInvalidateDelayed( 80L, framingRect.left - 6, framingRect.top - 6, framingRect.right + 6, framingRect.bottom + 6 );//只刷新框及其周边区域
        }
    }

    /**
     * Clearing the flag makes the next onDraw reset the line to the top and start a new animator
     * if the old one has stopped; the invalidate triggers that draw.
     */
    public final void restartScanAnimation(){
        animationStarted = false;
        postInvalidate();
    }

} // class
