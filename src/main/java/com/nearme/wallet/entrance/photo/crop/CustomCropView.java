/*
 * An Android view that shows a bitmap behind a fixed, centered, rounded crop frame, lets the user
 * pan, pinch or double-tap to zoom the image under it, and exports the framed part as a new
 * bitmap. One matrix, imageMatrix, maps bitmap pixels to view coordinates. Every gesture posts a
 * scale or translation onto it and then recomputes imageBounds, the mapped bitmap rectangle, which
 * the edge checks compare against cropRect. resetImageLayout builds the matrix and frame geometry
 * and needs both a bitmap and a measured size, so refreshLayout runs it at once after
 * onSizeChanged has set isLaidOut, or posts it otherwise. getCroppedBitmap inverts the same matrix
 * to find which source pixels lie under the frame.
 */
package com.nearme.wallet.entrance.photo.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.nearme.wallet.entrance.R;
import com.nearme.wallet.utils.ScreenUtils;

public class CustomCropView extends View {

    /**
     * Pivot for the double-tap zoom-in, captured from the tap's ACTION_UP and reused on every
     * animation frame.
     */
    protected float touchX;
    protected float touchY;

    /**
     * Bitmap being cropped, assigned from outside this class; while it is null, resetImageLayout
     * stops before building the matrix and onDraw draws nothing.
     */
    Bitmap sourceBitmap;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private Paint gridPaint;
    private Paint borderPaint;
    private Paint maskPaint;
    private Paint textPaint;
    private Paint strokePaint;
    /**
     * Fill colour for everything outside the crop frame; stays transparent unless the maskColor
     * attribute sets it.
     */
    private int maskColor;

    private int borderColor;
    /**
     * Width of the crop frame in view pixels; cropRect only exists once resetImageLayout has run
     * with a bitmap.
     */
    public float getClipWidth() {
        return rectWidth(cropRect);
    }
    public int getMaskColor() {
        return maskColor;
    }

    public int getBgColor() {
        return backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getDoubleClickScale() {
        return doubleClickScale;
    }

    // 最大缩放比例
    private float maxScale = 3.f;
    // 双击后缩放的比例
    protected float doubleClickScale = 1.8f;
    private float baseScale = 1.f;
    // 最小缩放比例
    private float minScale = 1.f;

    // 触摸点扩充大小
    private int touchAreaDp = 10;

    // 控制缩放和移动的矩阵
    private android.graphics.Matrix imageMatrix;
    // 初始化是原点
    private float imageOffsetX = 0;
    /**
     * Together with imageOffsetX, the translation posted after minScale in resetImageLayout, which
     * centres the image in the view.
     */
    private float imageOffsetY = 0;

    /**
     * The bitmap rectangle mapped through imageMatrix into view coordinates; it is rebuilt from
     * the raw bitmap size after each matrix change, so hit tests and edge clamping see the current
     * position.
     */
    private RectF imageBounds;
    /**
     * View centre, set with integer division in resetImageLayout; the crop frame is centred here
     * and scroll-zoom pivots on it.
     */
    private float centerX;
    private float centerY;
    // 裁剪框
    private RectF cropRect, cropRectCopy;
    // 扩展后的裁剪框
    private RectF touchRect;
    // 框选框的路径（含border）
    private Path innerCropPath;
    // 裁剪框路径
    private Path cropPath;
    // 蒙版的范围
    private Path maskPath;
    // 扩展后的触摸区域路径
    private Path touchAreaPath;

    private Region clipRegion;
    // 裁剪框是否可以拖动
    private boolean isDragging;
    /**
     * Cleared on each ACTION_UP; while true, onScroll zooms instead of panning.
     */
    private boolean isZooming;

    /**
     * Corner radius of the frame; -1 means unset, and updatePaths replaces any negative value or
     * any value above half the frame width with half the frame width.
     */
    private float cornerRadius = -1;
    /**
     * Painted under the cropped image in getCroppedBitmap, so it shows in the corners that the
     * rounded shape cuts away.
     */
    private int backgroundColor = Color.TRANSPARENT;

    private ValueAnimator scaleAnimator;

    /**
     * Caption drawn near the frame's top-left corner by onDraw when non-empty.
     */
    String overlayText;

    /**
     * Returns the resolved radius after updatePaths has run; before that it can still be -1.
     */
    public float getRadius() {
        return this.cornerRadius;
    }

    /**
     * Set at the end of the first onSizeChanged; until then getCroppedBitmap returns null and
     * refreshLayout defers its work.
     */
    private boolean isLaidOut;

    /**
     * Code-only constructor: with no attributes, the colours and scales keep their defaults.
     */
    public CustomCropView(Context context) {
        super(context);
        initGestureDetectors();
        initAttributes(null);
    }

    public CustomCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetectors();
        initAttributes(attrs);
    }

    public CustomCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetectors();
        initAttributes(attrs);
    }

    /**
     * Defaults are assigned before the null check so a view built without attributes still has a
     * white border. The clamps run in order: maxScale is raised to at least 1 first, then
     * doubleClickScale is kept within 1 and maxScale. For example, maxScale 0.5 with
     * doubleClickScale 2 ends as 1 and 1.
     */
    private void initAttributes(AttributeSet attrs) {
        maskColor = Color.TRANSPARENT;
        borderColor = ContextCompat.getColor(getContext(), android.R.color.white);
        if (attrs == null) {
            return;
        }

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomCropView);
        maskColor = array.getColor(R.styleable.CustomCropView_maskColor, Color.TRANSPARENT);
        backgroundColor = array.getColor(R.styleable.CustomCropView_bgColor, Color.TRANSPARENT);
        borderColor =
                array.getColor(R.styleable.CustomCropView_borderColor,
                        ContextCompat.getColor(getContext(), android.R.color.white));
        // A missing radius attribute yields -1, which updatePaths later turns into half the frame
        // width.
        cornerRadius = array.getDimension(R.styleable.CustomCropView_radius, -1);
        maxScale = array.getFloat(R.styleable.CustomCropView_maxScale, 3.f);
        doubleClickScale = array.getFloat(R.styleable.CustomCropView_doubleClickScale, 1.8f);
        if (maxScale < 1.0f) {
            maxScale = 1.0f;
        }
        if (doubleClickScale < 1.0f) {
            doubleClickScale = 1.0f;
        }
        if (doubleClickScale > maxScale) {
            doubleClickScale = maxScale;
        }
        array.recycle();
    }

    /**
     * A wrap_content dimension falls back to half the screen width, so wrap_content on both sides
     * gives a square; on a 1080 px screen that is 540 by 540. Explicit sizes use the default
     * measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int realMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int realMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int defaultWidth = getScreenWidth() / 2;
        int defaultHeight = getScreenWidth() / 2;
        if (LayoutParams.WRAP_CONTENT == getLayoutParams().width
                && LayoutParams.WRAP_CONTENT == getLayoutParams().height) {
            setMeasuredDimension(defaultWidth, defaultHeight);
        } else if (LayoutParams.WRAP_CONTENT == getLayoutParams().width) {
            setMeasuredDimension(defaultWidth, realMeasureHeight);
        } else if (LayoutParams.WRAP_CONTENT == getLayoutParams().height) {
            setMeasuredDimension(realMeasureWidth, defaultHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Paints are rebuilt on every size change, then the image layout is reset for the new size;
     * the border stroke is 1 dp and the caption is 16 dp medium sans-serif.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRegion = new Region();
        this.gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1.f);

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(getContext(), 1f));
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(ScreenUtils.dpToPx(getContext(), 16));
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        textPaint.setColor(getResources().getColor(R.color.color_CDFFFFFF));
        maskPaint.setColor(maskColor);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        // Runs before isLaidOut is set, and relies on getWidth and getHeight already holding the
        // new size here.
        resetImageLayout();
        isLaidOut = true;

    }
    private int textPadding;
    private Rect textBounds;

    /**
     * Rebuilds the frame, matrix and paths from the current size and bitmap. Worked case: a view
     * of 1080 by 1920 at density 3 gives a 960 by 591 frame; a 2000 by 1500 bitmap gives minScale
     * = max(960/2000, 591/1500) = 0.48 and offsets (1080-960)/2 = 60 and (1920-720)/2 = 600. The
     * image then spans 60..1020 by 600..1320 and covers the frame at 60..1020 by 664.5..1255.5.
     */
    final void resetImageLayout() {
        textPadding = ScreenUtils.dpToPx(getContext(), 20);
        textBounds = new Rect();
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        innerCropPath = new Path();
        cropPath = new Path();
        maskPath = new Path();
        touchAreaPath = new Path();
        // With no bitmap the paths stay empty, and cropRect and imageMatrix keep whatever they
        // held before.
        if (sourceBitmap == null) {
            return;
        }
        imageBounds = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        cropRect = getCropRectFCustom();
        // Both fields now refer to the same RectF object; reassigning cropRect later in onScroll
        // does not change cropRectCopy.
        cropRectCopy = cropRect;
        // The smallest uniform scale at which the bitmap still covers the frame in both
        // directions.
        minScale = Math.max(cropRect.width() / sourceBitmap.getWidth(), cropRect.height() / sourceBitmap.getHeight());
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // For a bitmap shorter than the screen and narrower than the view, the offsets are
        // computed from its unscaled size; otherwise they centre the bitmap at minScale.
        if (sourceBitmap.getHeight() < heightPixels && sourceBitmap.getWidth() < getWidth()) {
            imageOffsetX = (getWidth() * 1.0f - sourceBitmap.getWidth()) / 2;
            imageOffsetY = (getHeight() * 1.0f - sourceBitmap.getHeight()) / 2;
        } else {
            imageOffsetX = (getWidth() - sourceBitmap.getWidth() * minScale) / 2;
            imageOffsetY = (getHeight() - sourceBitmap.getHeight() * minScale) / 2;
        }
        imageMatrix = new android.graphics.Matrix();
        imageMatrix.postScale(minScale, minScale);
        imageMatrix.postTranslate(imageOffsetX, imageOffsetY);

        // mapRect overwrites imageBounds in place with its view-space rectangle.
        imageMatrix.mapRect(imageBounds);

        updatePaths();
    }

    /**
     * The mask is the whole view XOR the rounded frame, which leaves only the area outside the
     * frame. The border path is inset by half a dp, and the touch path is the frame grown by 10 dp
     * with the frame cut out, which leaves a ring.
     */
    private void updatePaths() {
        if (!maskPath.isEmpty()) {
            maskPath.reset();
        }
        // 编辑框蒙版
        maskPath.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        if (!cropPath.isEmpty()) {
            cropPath.reset();
        }
        // 修正圆角
        if (cornerRadius > rectWidth(cropRect) / 2 || cornerRadius < 0) {
            cornerRadius = rectWidth(cropRect) / 2;
        }
        // 裁剪圆角
        cropPath.addRoundRect(cropRect, cornerRadius, cornerRadius, Path.Direction.CW);

        if (!innerCropPath.isEmpty()) {
            innerCropPath.reset();
        }
        RectF innerRectF = new RectF(cropRect.left + getPathInterval(), cropRect.top + getPathInterval(),
                cropRect.right - getPathInterval(), cropRect.bottom - getPathInterval());
        // Each radius is scaled by the inset-to-frame ratio of its own axis; at density 3 the
        // inset is 2 px a side, so a width of 956 against 960 turns 480 into 478.
        innerCropPath.addRoundRect(innerRectF, cornerRadius * rectWidth(innerRectF) / rectWidth(cropRect),
                cornerRadius * rectHeight(innerRectF) / rectHeight(cropRect), Path.Direction.CW);

        // Because the frame lies inside the view rectangle, XOR removes it, and maskPaint fills
        // only the surrounding area.
        maskPath.op(cropPath, Path.Op.XOR);

        touchRect = expandByTouchArea(cropRect);

        if (!touchAreaPath.isEmpty()) {
            touchAreaPath.reset();
        }
        // 触摸区域圆角
        touchAreaPath.addRoundRect(touchRect, (touchRect.right - touchRect.left) / 2,
                (touchRect.right - touchRect.left) / 2, Path.Direction.CW);
        touchAreaPath.op(cropPath, Path.Op.XOR);
    }

    /**
     * Maps the frame back into bitmap pixels through the inverted matrix, cuts that region, and
     * draws it stretched to frame size inside a rounded-rect mask. With the resetImageLayout
     * example, the inverse gives (x-60)/0.48 and (y-600)/0.48, so the region is 0, 134.375 to
     * 2000, 1367.19. That becomes createBitmap(source, 0, 134, 2000, 1232), and the result is 960
     * by 591. It returns null before layout, or if a step throws before result is assigned.
     */
    public final Bitmap getCroppedBitmap() {
        Bitmap result = null;
        try {
            if (!isLaidOut) {
                return null;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            android.graphics.Matrix temp = new android.graphics.Matrix();
            imageMatrix.invert(temp);
            RectF mapRenderRectF = new RectF();
            mapRenderRectF.set(cropRect);

            temp.mapRect(mapRenderRectF);
            // The int casts truncate, and the region must stay inside the source bitmap, otherwise
            // createBitmap throws and control goes to the catch.
            Bitmap originBitmap = Bitmap.createBitmap(sourceBitmap, (int) (mapRenderRectF.left), (int) (mapRenderRectF.top),
                    (int) (mapRenderRectF.right - mapRenderRectF.left), (int) (mapRenderRectF.bottom - mapRenderRectF.top));
            result = Bitmap.createBitmap((int) rectWidth(cropRect), (int) rectHeight(cropRect), Bitmap.Config.ARGB_8888);

            Canvas targetCanvas = new Canvas(result);
            //画布对应区域填充底色
            targetCanvas.drawColor(backgroundColor);
            //离屏缓存，用SRC_IN来画出所需要的图片的部分
            int saveCount = targetCanvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            Path rectPath = new Path();
            rectPath.addRoundRect(new RectF(0, 0, rectWidth(cropRect), rectHeight(cropRect)), cornerRadius, cornerRadius, Path.Direction.CW);
            rectPath.moveTo(0, 0);
            rectPath.moveTo(rectWidth(cropRect), rectHeight(cropRect));
            targetCanvas.drawPath(rectPath, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            targetCanvas.drawBitmap(originBitmap, new Rect(0, 0, originBitmap.getWidth(),
                    originBitmap.getHeight()), new RectF(0, 0, rectWidth(cropRect), rectHeight(cropRect)), paint);

            paint.setXfermode(null);
            targetCanvas.restoreToCount(saveCount);
            //是否需要翻转bitmap
            float values[] = new float[9];
            imageMatrix.getValues(values);
            // values[0] and values[4] are MSCALE_X and MSCALE_Y; a negative entry means the matrix
            // mirrors that axis, so the output is flipped the same way.
            if (values[0] < 0 && values[4] < 0) {
                result = flipBitmap(result, -1, -1);
            } else if (values[0] < 0) {
                result = flipBitmap(result, -1, 1);
            } else if (values[4] < 0) {
                result = flipBitmap(result, 1, -1);
            }

            // Bitmap.createBitmap can return the source itself when the region covers all of it,
            // so only a separate copy is recycled.
            if (originBitmap != sourceBitmap) {
                originBitmap.recycle();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Posts a scale of plus or minus 1 per axis and renders through createBitmap's matrix
     * overload, which returns a new bitmap.
     */
    private static Bitmap flipBitmap(Bitmap bitmap, int x, int y) {
        Matrix matrix = new Matrix();
        matrix.postScale(x, y, bitmap.getWidth() / 2, bitmap.getWidth() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Half a dp, rounded by dpToPx; at density 3 this is 2 px.
     */
    private float getPathInterval() {
        return dpToPx(getContext(), 0.5f);
    }

    /**
     * A fixed frame of 320 by 197 dp centred on (centerX, centerY), independent of the bitmap and
     * the zoom; at density 3 it is 960 by 591 px.
     */
    private RectF getCropRectFCustom() {
        float width = dpToPx(getContext(), 320);
        float height = dpToPx(getContext(), 197);
        float left = centerX - width / 2;
        float top = centerY - height / 2;
        float right = left + width;
        float buttom = top + height;

        return new RectF(left, top, right, buttom);
    }

    /**
     * abs keeps the width positive even for a rect whose edges are reversed.
     */
    private static float rectWidth(RectF rectF) {
        return Math.abs(rectF.right - rectF.left);
    }

    private static float rectHeight(RectF rectF) {
        return Math.abs(rectF.bottom - rectF.top);
    }

    /**
     * Returns a new rect grown by the touch width on every side; the argument is left unchanged.
     */
    private RectF expandByTouchArea(RectF rectF) {
        RectF tempRect = new RectF();
        tempRect.set(rectF);
        tempRect.left -= getTouchAreaWidth();
        tempRect.top -= getTouchAreaWidth();
        tempRect.right += getTouchAreaWidth();
        tempRect.bottom += getTouchAreaWidth();
        return tempRect;
    }

    /**
     * The order matters: the bitmap goes first, the mask covers it outside the frame, and the
     * border is drawn last so nothing hides it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) {
            return;
        }
        canvas.drawBitmap(sourceBitmap, imageMatrix, null);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawPath(innerCropPath, borderPaint);

        if (!TextUtils.isEmpty(overlayText)) {
            textPaint.getTextBounds(overlayText, 0 , overlayText.length(), textBounds);
            // Text bounds are measured from the baseline, so top is negative; with top -12 and
            // bottom 3 the offset is -9. The baseline then sits 9 px below the padding line, and
            // the glyphs span from 3 px above it to 12 px below.
            int textCenterOffset = textBounds.top + textBounds.bottom;
            canvas.drawText(overlayText, cropRect.left + textPadding, cropRect.top  + textPadding - textCenterOffset, textPaint);
        }
    }

    /**
     * Converts dp units to pixels.
     *
     * @param context the context to obtain an accurate display metrics
     * @param dp      the amount of dp units to convert
     * @return pixels for the dp units
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half up: 0.5 dp at density 3 gives (int)(1.5 + 0.5) = 2.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Get the width in pixels by which the crop box is expanded for touches
     *
     * @return touch area width
     */
    private int getTouchAreaWidth() {
        // 10 dp, for example 30 px at density 3.
        return dpToPx(getContext(), touchAreaDp);
    }

    /**
     * Get Image's current Scale Value
     *
     * @return float
     */
    private float getCurrentScale() {
        // This class only posts uniform scales and translations, so MSCALE_X stands for the whole
        // zoom; abs drops a mirror sign.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // return the absolute x scale
        return Math.abs(values[Matrix.MSCALE_X]);
    }

    /**
     * gestureDetector handles dragging, scroll-zoom and double-tap, and scaleDetector handles
     * pinch; both read and update the shared imageMatrix and imageBounds.
     */
    private void initGestureDetectors() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The dominant scroll axis drives the zoom relative to the frame height. With a
                // height of 591, a distance of 10 gives (591-20)/591 ≈ 0.966 and -10 gives ≈
                // 1.034. The frame is then rebuilt at its fixed size, so only the image changes
                // scale.
                if (isZooming) {
                    // Zooming mode
                    float zoomDistance = (Math.abs(distanceX) > Math.abs(distanceY)) ? distanceX : distanceY;
                    float originSize = cropRect.bottom - cropRect.top;
                    float ScaleFactor = (originSize + 2 * -zoomDistance) / originSize;
                    imageMatrix.postScale(ScaleFactor, ScaleFactor, centerX, centerY);
                    imageBounds = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    imageMatrix.mapRect(imageBounds);

                    // 根据缩放比例及裁剪框大小的路径设置
                    cropRect = new RectF();
                    cropRect.set(getCropRectFCustom());
                    touchRect = expandByTouchArea(cropRect);
                    updatePaths();
                    invalidate();
                }

                // Scroll distances are the previous position minus the current one, and the image
                // moves by their negation. For example, with distanceX -50 but only 20 px between
                // the frame's left edge and the image's left edge, distanceX becomes -20 and the
                // image edge lands on the frame edge.
                if (isDragging && !isZooming) {
                    //   防止越过边界
                    if (distanceX < 0 && cropRect.left - imageBounds.left < Math.abs(distanceX)) {
                        distanceX = -(cropRect.left - imageBounds.left);
                    }
                    if (distanceX > 0 && imageBounds.right - cropRect.right < Math.abs(distanceX)) {
                        distanceX = imageBounds.right - cropRect.right;
                    }
                    if (distanceY < 0 && cropRect.top - imageBounds.top < Math.abs(distanceY)) {
                        distanceY = -(cropRect.top - imageBounds.top);
                    }
                    if (distanceY > 0 && imageBounds.bottom - cropRect.bottom < Math.abs(distanceY)) {
                        distanceY = imageBounds.bottom - cropRect.bottom;
                    }

                    imageBounds = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    imageMatrix.mapRect(imageBounds);
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Acts on the second tap's ACTION_UP inside the image: if zoomed beyond minScale
                // it animates back to minScale, otherwise it animates up to doubleClickScale
                // around the tap.
                if (MotionEvent.ACTION_UP == e.getAction()) {
                    if (imageBounds.contains(e.getX(), e.getY())) {
                        if (getCurrentScale() > minScale) {
                            // Slot 0 holds the previous animated value and slot 1 the current one,
                            // with -1 marking empty. Because postScale multiplies onto the matrix,
                            // each frame applies current/previous. Values 1.8, 1.5, 1.0 apply 1,
                            // then 1.5/1.8, then 1.0/1.5, which multiplies out to 1.0/1.8.
                            final SparseArray<Float> scales = new SparseArray<>();
                            scales.put(0, -1f);
                            scales.put(1, -1f);
                            scaleAnimator = ValueAnimator.ofFloat(getCurrentScale(), minScale);
                            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    final float value = (float) animation.getAnimatedValue();
                                    float scale = 1;
                                    if (scales.get(0) == -1 && scales.get(1) == -1) {
                                        scales.put(0, value);
                                    } else {
                                        if (scales.get(1) == -1) {
                                            scales.put(1, value);
                                            scale = scales.get(1) / scales.get(0);
                                        } else {
                                            scales.put(0, scales.get(1));
                                            scales.put(1, value);
                                            scale = scales.get(1) / scales.get(0);
                                        }
                                    }
                                    // scaleAt caps the zoom at maxScale and, when shrinking, pulls
                                    // the image edges back over the frame.
                                    scaleAt(scale, centerX, centerX);
                                    invalidate();
                                }
                            });
                            scaleAnimator.setInterpolator(new DecelerateInterpolator());
                            scaleAnimator.setDuration(300);
                            scaleAnimator.start();
                        } else {
                            touchX = e.getX();
                            touchY = e.getY();

                            final SparseArray<Float> scales = new SparseArray<>();
                            scales.put(0, -1f);
                            scales.put(1, -1f);
                            // Here postScale is applied directly, without scaleAt's cap or edge
                            // correction; initAttributes already keeps doubleClickScale at or
                            // below maxScale.
                            scaleAnimator = ValueAnimator.ofFloat(getCurrentScale(), doubleClickScale);
                            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    final float value = (float) animation.getAnimatedValue();
                                    float scale = 1;
                                    if (scales.get(0) == -1 && scales.get(1) == -1) {
                                        scales.put(0, value);
                                    } else {
                                        if (scales.get(1) == -1) {
                                            scales.put(1, value);
                                            scale = scales.get(1) / scales.get(0);
                                        } else {
                                            scales.put(0, scales.get(1));
                                            scales.put(1, value);
                                            scale = scales.get(1) / scales.get(0);
                                        }
                                    }

                                    imageMatrix.postScale(scale, scale, touchX, touchY);
                                    imageBounds = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                                    imageMatrix.mapRect(imageBounds);


                                    invalidate();
                                }
                            });
                            scaleAnimator.setInterpolator(new DecelerateInterpolator());
                            scaleAnimator.setDuration(300);
                            scaleAnimator.start();
                        }
                    }
                }
                return super.onDoubleTapEvent(e);
            }
        });

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // A pinch starts only when its focus lies on the image; returning false makes the
                // detector ignore the rest of that gesture.
                if (imageBounds.contains(detector.getFocusX(), detector.getFocusY())) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale;
                float currentScale = getCurrentScale();
                // If the new total would fall below minScale, the ratio is chosen to land exactly
                // on it. For example, current 0.5, minScale 0.48 and factor 0.9 give 0.45, so the
                // ratio becomes 0.96 and the result is 0.48. Otherwise the raw factor is used and
                // scaleAt caps the top.
                scale = currentScale * detector.getScaleFactor();
                if (scale < minScale) {
                    scale = minScale / currentScale;
                } else {
                    scale = detector.getScaleFactor();
                }
                scaleAt(scale, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Both detectors see every event first; then a drag is armed on a down inside the image
        // and cleared on up. Returning true keeps the rest of each gesture coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // imageBounds is null until a bitmap has been laid out, so touches before then
                // never arm a drag.
                if (imageBounds != null && imageBounds.contains(event.getX(), event.getY())) {
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isZooming = false;
                break;
            default:
                break;
        }
        return true;
    }

    public Bitmap getBitmap() {
        return sourceBitmap;
    }


    /**
     * Call after changing sourceBitmap. Before the first size change it posts the reset to the
     * view's message queue instead of running it at once.
     */
    final void refreshLayout() {
        if (isLaidOut) {
            resetImageLayout();
            invalidate();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    resetImageLayout();
                    invalidate();
                }
            });
        }
    }

    /**
     * Scales around (px, py) with an upper cap: current 2.5, maxScale 3 and a request of 1.5
     * become 3/2.5 = 1.2. When shrinking, each image edge that ends up inside the frame is shifted
     * back onto it; for example, an image left edge at 100 against a frame left edge at 60 shifts
     * the image 40 px left. The bounds are then mapped again.
     */
    private void scaleAt(float scale, float px, float py) {
        if (scale > 1 && getCurrentScale() * scale > maxScale) {
            scale = maxScale / getCurrentScale();
        }
        imageMatrix.postScale(scale, scale, px, py);

        imageBounds = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        imageMatrix.mapRect(imageBounds);
        if (scale < 1) {
            if (imageBounds.left - cropRect.left > 0) {
                float distance = -(imageBounds.left - cropRect.left);
                imageMatrix.postTranslate(distance, 0);
            }
            if (imageBounds.top - cropRect.top > 0) {
                float distance = -(imageBounds.top - cropRect.top);
                imageMatrix.postTranslate(0, distance);
            }

            if (cropRect.right - imageBounds.right > 0) {
                float distance = cropRect.right - imageBounds.right;
                imageMatrix.postTranslate(distance, 0);
            }

            if (cropRect.bottom - imageBounds.bottom > 0) {
                float distance = cropRect.bottom - imageBounds.bottom;
                imageMatrix.postTranslate(0, distance);
            }

            imageBounds = new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            imageMatrix.mapRect(imageBounds);
        }
    }

}
