/*
 * Draws one round-capped, stroked ring segment whose sweep follows a 0–100 progress value,
 * starting at twelve o'clock and running clockwise. The constructor reads colors, stroke width and
 * radius from the CirclePercentBar styleable attributes, falling back to dp-based defaults, and
 * builds the paints once. onMeasure sizes the view to the circle's diameter unless the parent
 * fixes the size. setProgress stores the value and invalidates, and onDraw recomputes the arc
 * bounds from the current view size on every draw.
 */
package com.nearme.eid.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nearme.eid.R;
import com.platform.usercenter.common.util.DensityUtil;

public class CirclePercentBar extends View{
    /**
     * 绘制圆弧的起始颜色
     */
    private int arcStartColor;
    /**
     * 绘制圆弧的结束颜色
     */
    private int arcEndColor;

    /**
     * 填充样式的画笔
     */
    private Paint fillPaint;

    /**
     * 圆角描边画笔，颜色为 title_line
     */
    private Paint trackPaint;

    /**
     * 绘制圆弧的画笔
     */
    private Paint arcPaint;

    /**
     * 包含圆弧的矩形
     */
    private RectF arcRect;

    /**
     * 圆弧颜色
     */
    private int arcColor;

    /**
     * 圆弧宽度
     */
    private int arcWidth;

    /**
     * 圆内文本颜色
     */
    private int centerTextColor;
    /**
     * 圆内文本大小
     */
    private int centerTextSize;

    /**
     * 圆的半径
     */
    private int circleRadius;

    /**
     * 进度(0-100)之间
     */
    private float progress = 0;

    private String className = getClass().getSimpleName();

    private Context context;


    public CirclePercentBar(Context context){
        this(context,null);
    }

    public CirclePercentBar(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public CirclePercentBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Values are resolved against defStyleAttr, and the TypedArray is recycled only after
        // every value has been copied into a field.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CirclePercentBar,defStyleAttr,0);
        arcColor = typedArray.getColor(R.styleable.CirclePercentBar_arcColor,0xFFFF0000);
        // Dimension defaults go through DensityUtil.dpToPx so they scale with screen density; for
        // example, the radius default of 100dp becomes 300px at density 3.
        arcWidth = typedArray.getDimensionPixelSize(R.styleable.CirclePercentBar_arcWidth, DensityUtil.dpToPx(context,20));
        centerTextColor = typedArray.getColor(R.styleable.CirclePercentBar_centerTextColor,0xFF);
        centerTextSize = typedArray.getDimensionPixelSize(R.styleable.CirclePercentBar_centerTextSize,DensityUtil.dpToPx(context,20));
        circleRadius = typedArray.getDimensionPixelSize(R.styleable.CirclePercentBar_circleRadius,DensityUtil.dpToPx(context,100));
        arcStartColor = typedArray.getColor(R.styleable.CirclePercentBar_arcStartColor, ContextCompat.getColor(this.context,R.color.text_theme_blue));
        arcEndColor = typedArray.getColor(R.styleable.CirclePercentBar_arcEndColor,ContextCompat.getColor(this.context,R.color.del_button_ok_color));

        typedArray.recycle();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(arcWidth);
        fillPaint.setColor(arcStartColor);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(arcWidth);
        trackPaint.setColor(ContextCompat.getColor(this.context,R.color.title_line));
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        // arcPaint is the paint onDraw strokes with, and its width arcWidth also sets how far the
        // arc bounds are inset.
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);


        arcRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec),measureSize(heightMeasureSpec));
    }

    /**
     * With EXACTLY the parent's size wins, with UNSPECIFIED the result is the diameter
     * 2*circleRadius, and with AT_MOST the diameter is capped by the offer: radius 300px under
     * AT_MOST 500 gives 500, and under AT_MOST 800 gives 600.
     */
    private int measureSize(int measureSpec){
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if(specMode == MeasureSpec.EXACTLY){
            result = specSize;
        }else{
            result = circleRadius * 2;
            if(specMode == MeasureSpec.AT_MOST){
                result = Math.min(result,specSize);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating -90° around the center moves drawArc's angle 0 from three o'clock to twelve
        // o'clock, so a positive sweep grows clockwise from the top.
        canvas.rotate(-90, getWidth() / 2, getHeight() / 2);
        // A stroke straddles its path, so the bounds are inset by half the stroke width: with
        // radius 300 and arcWidth 60 the rect spans center±270, and the stroke's outer edge lands
        // exactly on the 300px radius.
        arcRect.set(getWidth() / 2 - circleRadius  + arcWidth / 2, getHeight() / 2 - circleRadius + arcWidth / 2
                , getWidth() / 2 + circleRadius - arcWidth / 2, getHeight() / 2 + circleRadius - arcWidth / 2);
        // Progress becomes degrees through *360/100, so 25 sweeps 90°. With useCenter false only
        // the stroked rim is drawn, with no wedge to the center.
        canvas.drawArc(arcRect, 0, (this.progress * 360) / 100 , false, arcPaint );
    }

    /**
     * Stores the value as given, with no clamping to 0–100, and invalidate schedules onDraw to
     * repaint with the new sweep.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
