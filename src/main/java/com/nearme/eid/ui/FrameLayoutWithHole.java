/*
 * Covers its children with a translucent, screen-sized mask with a circular hole cut out, and
 * draws an outer ring around the hole plus a progress arc with faint halo rings on both sides of
 * it. initHole converts the attribute center and radius from dp to pixels, fills in defaults,
 * allocates the mask bitmap, and computes each paint and bounding rectangle once, so later layout
 * changes do not move the hole. onDraw repaints the mask and arcs from those cached values and the
 * progress field. animateTo drives progress through a ValueAnimator whose updates invalidate the
 * view.
 */
package com.nearme.eid.ui;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nearme.eid.R;

import java.util.ArrayList;
import java.util.List;

public class FrameLayoutWithHole extends FrameLayout {
    private String tag = getClass().getSimpleName();
    private Paint clearPaint;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Context context;
    private int backgroundColor;
    private float holeRadius;
    private float centerX;
    private float centerY;
    private Paint textPaint;
    private Paint runPaint;//hole周围的进度线
    private Paint framePaint;
    private Paint haloPaint;//发光的效果
    private RectF runRect;
    private RectF frameRect;//外部框
    private RectF textRect;
    private Rect bounds;
    private List<RectF> innerHalos;
    private List<RectF> outerHalos;
    /**
     * Screen density, multiplied into the dp-valued attributes in initHole.
     */
    private float density;
    private int strokeWidth=5;
    /**
     * Radius of both the outer ring and the progress arc, kept 30 raw pixels outside the hole; the
     * halos are offset from it.
     */
    private float innerRadius;
    /**
     * Radius 17 raw pixels outside the hole, used only for the text bounds.
     */
    private float runRadius;
    private int runStrokeWidth=30;

    //当前进度
    private float progress = 50;
    /**
     * This constructor uses the default color, radius and center, as if no attributes were set.
     */
    public FrameLayoutWithHole(Context context) {
        super(context);
        this.context=context;
        backgroundColor=Color.WHITE;
        initHole();
    }

    public FrameLayoutWithHole(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameLayoutWithHole(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        TypedArray typedArray=context.obtainStyledAttributes(attrs,R.styleable.FrameLayoutWithHole,defStyleAttr,0);
        backgroundColor=typedArray.getColor(R.styleable.FrameLayoutWithHole_background_color, Color.WHITE);
        // hole_radius, radius_x and radius_y are read as plain floats in dp and multiplied by
        // density in initHole. A value of 0 counts as unset.
        holeRadius=typedArray.getFloat(R.styleable.FrameLayoutWithHole_hole_radius, 0f);
        centerX=typedArray.getFloat(R.styleable.FrameLayoutWithHole_radius_x, 0f);
        centerY=typedArray.getFloat(R.styleable.FrameLayoutWithHole_radius_y, 0f);
        initHole();
        typedArray.recycle();
    }
    //初始化方法
    private void initHole(){
        setWillNotDraw(false);//注意这句一定要写，要不然onDraw方法不会执行
        density= context.getResources().getDisplayMetrics().density;
        Point outSize=new Point();
        outSize.x=context.getResources().getDisplayMetrics().widthPixels;
        outSize.y=context.getResources().getDisplayMetrics().heightPixels;
        // The mask is the screen height plus 50dp tall: density 3 on a 1080×2000 display gives a
        // 1080×2150 bitmap.
        int statusHeight = (int) (density*50);
        outSize.y=outSize.y+statusHeight;
        //按像素密度换算中心点
        centerX = density*centerX;
        centerY = density*centerY;
        //默认中心点摆正
        centerX=centerX==0f?outSize.x/2:centerX;
        centerY=centerY==0f?outSize.y*4/10:centerY;
        // hole_radius 80 at density 3 gives 240px, so innerRadius is 270 and runRadius is 257. The
        // +30 and +17 offsets are raw pixels and are not scaled.
        holeRadius = density*holeRadius;
        innerRadius=holeRadius+30;
        runRadius=holeRadius+17;
        // Any white background, including the one-argument constructor's default and an explicitly
        // set white, is swapped for this fixed translucent color.
        backgroundColor=backgroundColor==Color.WHITE?Color.parseColor("#55000000"):backgroundColor;

        //生成覆盖屏幕的bitmap
        maskBitmap = Bitmap.createBitmap(outSize.x, outSize.y, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        //设置图像混合模式为CLEAR
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        framePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setColor(context.getResources().getColor(R.color.line_face_recognition_pre));
//        半径，描边的正中间位置（减去描边打的一半，向左移动）
        frameRect = new RectF(
                centerX - innerRadius-strokeWidth / 2,
                centerY - innerRadius-strokeWidth / 2,
                centerX + innerRadius+ strokeWidth / 2,
                centerY + innerRadius+ strokeWidth / 2);

        // runRect gets the same bounds as frameRect, so the progress arc is traced directly over
        // the outer ring.
        runPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        runPaint.setStyle(Paint.Style.STROKE);
        runPaint.setStrokeWidth(strokeWidth);
        runPaint.setColor(context.getResources().getColor(R.color.line_face_recognition_run_line));
        runPaint.setStrokeCap(Paint.Cap.ROUND);
//        半径，描边的正中间位置（减去描边打的一半，向左移动）
        runRect = new RectF(
                centerX - innerRadius-strokeWidth / 2,
                centerY - innerRadius-strokeWidth / 2,
                centerX + innerRadius+ strokeWidth / 2,
                centerY + innerRadius+ strokeWidth / 2);

        //创建光晕画笔
        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setStyle(Paint.Style.STROKE);
        haloPaint.setStrokeWidth(2f);
        haloPaint.setColor(context.getResources().getColor(R.color.line_face_recognition_run_halo));
        haloPaint.setStrokeCap(Paint.Cap.BUTT);
        //内圈光晕
        innerHalos = new ArrayList<>();
        // The inner halos are ten concentric bounds with radii from innerRadius-3 down to
        // innerRadius-12, each widened by 1px per side. The outer loop builds innerRadius+4 up to
        // innerRadius+13 the same way.
        for(int i = 0; i < 10; i ++) {
            float r = innerRadius - i - 3 * 1f;
            RectF rectF = new RectF(centerX - r - 1, centerY - r - 1,
                    centerX + r + 1, centerY + r + 1);
            innerHalos.add(rectF);
        }
        //外圈光晕
        outerHalos = new ArrayList<>();
        for(int i = 0; i < 10; i ++) {
            float r = innerRadius + i + 4 * 1f;
            RectF rectF = new RectF(centerX - r - 1, centerY - r - 1,
                    centerX + r + 1, centerY + r + 1);
            outerHalos.add(rectF);
        }

        //文字相关
        textRect = new RectF(
                centerX - runRadius - runStrokeWidth / 2,
                centerY - runRadius - runStrokeWidth / 2,
                centerX + runRadius + runStrokeWidth / 2,
                centerY + runRadius + runStrokeWidth / 2);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(context.getResources().getColor(R.color.line_face_recognition_run_line));
        textPaint.setTextSize(20f);

        bounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawColor blends the translucent color over existing pixels, so without erasing first,
        // each frame would stack on the last, darkening the mask and refilling the hole.
        maskBitmap.eraseColor(Color.TRANSPARENT);
        //绘制背景色
        maskCanvas.drawColor(backgroundColor);
        //挖空中间的圆
        maskCanvas.drawCircle(centerX, centerY, holeRadius, clearPaint);
        // The mask is drawn unscaled at the view's origin, so the hole appears at centerX/centerY
        // in view coordinates.
        canvas.drawBitmap(maskBitmap,0,0,null);
//      绘制外部圆框
        canvas.drawArc(frameRect, 360, 360, false, framePaint);
        // This rotation applies to every arc drawn after it, so the halos and progress arc start
        // at twelve o'clock and grow clockwise.
        canvas.rotate(-90, centerX, centerY);
        // 绘制内圈光晕
        for(int j = 0; j < innerHalos.size(); j ++) {
            RectF rectF = innerHalos.get(j);
            // Integer math fades each ring with distance from the progress line: j=0 gives
            // 255*10/30 = 85, and j=9 gives 255*1/30 = 8.
            int alpha = 255 * (innerHalos.size() - j) / 30;
            //设置加载的透明度
            haloPaint.setAlpha(alpha);
            // The sweep is progress*3.6 degrees, so 50 draws a half circle.
            canvas.drawArc(rectF, 0, progress * 360 / 100f, false, haloPaint);
        }
        // 绘制外圈光晕
        for(int j = 0; j < outerHalos.size(); j ++) {
            RectF rectF = outerHalos.get(j);
            int alpha = 255 * (outerHalos.size() - j) / 30;
            haloPaint.setAlpha(alpha);
            canvas.drawArc(rectF, 0, progress * 360 / 100f, false, haloPaint);
        }
        //画加载部分
        canvas.drawArc(runRect, 0, progress * 360 /100f ,false ,runPaint);
    }
     ValueAnimator animator;
    /**
     * Any previous animator is cancelled and detached first so that only one drives progress, and
     * the new one starts from the current progress rather than from 0.
     */
    public final  void animateTo(final  float target, final TimeInterpolator interpolator){
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        animator = ValueAnimator.ofFloat(progress,target);
        // The duration is 30ms per progress unit: 50→100 takes 1500ms, and an equal start and
        // target gives 0.
        animator.setDuration((long) (Math.abs(progress-target)* 30));
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public final void onAnimationUpdate(ValueAnimator animation){
                float value = (Float)animation.getAnimatedValue();
                // Rounds to one decimal place: 57.36 becomes 573.6, rounds to 574, and ends as
                // 57.4.
                progress = (float)Math.round(value *(float)10) / (float)10;
                // Past 100, which happens only with a target above 100 or an overshooting
                // interpolator, progress wraps to 0 and a fresh animation runs from 0 toward the
                // same target.
                if(progress>100){
                    progress=0;
                    animation.cancel();
                    animation.removeAllUpdateListeners();
                    animateTo(target,interpolator);
                }
                invalidate();
            }
        };
        animator.addUpdateListener(listener);
        animator.setInterpolator(interpolator);
        animator.start();
    }

    /**
     * animator stays null until animateTo has run, so this must be called only after an animation
     * has been started.
     */
    public final void cancelAnimation(){
        animator.cancel();
        animator.removeAllUpdateListeners();
    }
}
