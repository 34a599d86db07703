/*
 * Vertical panel container that adds a drag handle image as its first child, draws a panel
 * background and caps its own height at maxHeight. maxHeight is computed at construction from the
 * window or screen height. A global layout listener recomputes it when the portrait window height
 * changes and requests a new layout, and onMeasure applies the cap. The listener is registered in
 * initView and removed on detach.
 */
package com.heytap.nearx.uikit.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.DisplayUtils;
import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.utils.NavigationBarUtils;

public class NearDraggableVerticalLinearLayout extends LinearLayout{
    /**
     * 拖动条
     */
    private ImageView dragView;
    /**
     * maxheight
     */
    private int maxHeight = 0;
    /**
     * 上次的高度
     */
    private int lastWindowHeight = 0;
    /**
     * 界面填充监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public NearDraggableVerticalLinearLayout(Context context) {
        super(context);
        initView();
    }

    public NearDraggableVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NearDraggableVerticalLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);// 竖直方向
        // 拖动条
        dragView = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dragView.setLayoutParams(lp);
        dragView.setImageDrawable(DrawableUtils.getDrawable(
                getContext(), R.drawable.nx_panel_new_drag_view));
        // Added during construction, so the handle comes before any children appended later and
        // sits at the top of the panel.
        addView(dragView);
        //背景图
        this.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.nx_bg_panel));
        Activity activity = DisplayUtils.getActivity(getContext());
        if (activity != null) {
            this.maxHeight = computeMaxHeight(activity, DisplayUtils.getWindowHeight(activity));
        } else {
            // Without an Activity the cap is the screen height less 8 dp.
            this.maxHeight = DisplayUtils.getScreenHeight(getContext()) - dp2px(getContext(), 8.0f);
        }
        // 获取layout监听
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                Activity activity = DisplayUtils.getActivity(getContext());
                int currentWindowHeight = DisplayUtils.getWindowHeight(activity);
                int realWindowHeight = DisplayUtils.getRealScreenHeight(getContext())
                        - (NavigationBarUtils.isNavigationBarShow(getContext()) ? NavigationBarUtils.getNavigationBarHeight(getContext()) : 0);
                // Skips landscape, zero or unchanged heights, and heights under a quarter of the
                // usable screen, e.g. 2400 real minus a 120 navigation bar gives a floor of 570.
                if (!DisplayUtils.isPortrait(activity) || currentWindowHeight == 0 || currentWindowHeight == lastWindowHeight
                        || currentWindowHeight < realWindowHeight / 4) {
                    return;
                }
                int newMaxHeight = computeMaxHeight(activity, currentWindowHeight);
                // Relayout is requested only when the cap actually changes to a nonzero value and
                // the view is attached.
                if (maxHeight == newMaxHeight || newMaxHeight == 0 || !isAttachedToWindow()) {
                    return;
                }
                maxHeight = newMaxHeight;
                requestLayout();
            }
        };
        NearDraggableVerticalLinearLayout.this.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    private int computeMaxHeight(Activity activity, int currentWindowHeight) {
        // Side effect: remembers the window height so the listener ignores the same height next
        // time.
        this.lastWindowHeight = currentWindowHeight;
        // Landscape uses the smaller of window height and screen height below the status bar, less
        // 8 dp; portrait uses window height less 8 dp or 40 dp depending on useSmallMargin.
        if (!DisplayUtils.isPortrait(activity)) {
            return Math.min(this.lastWindowHeight, DisplayUtils.getRealScreenHeight(activity)
                    - DisplayUtils.getStatusBarHeight(getContext())) - dp2px(getContext(), 8.0f);
        }
        return this.lastWindowHeight - (DisplayUtils.useSmallMargin(activity) ? dp2px(getContext(), 8.0f) : dp2px(getContext(), 40.0f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不超过maxHeight
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int finalHeight = heightMeasureSpec;
        // Only bounded specs are clamped, keeping their mode, e.g. AT_MOST 2200 with maxHeight
        // 1800 becomes AT_MOST 1800; UNSPECIFIED passes through unchanged.
        if (maxHeight > 0&& heightSpecMode != MeasureSpec.UNSPECIFIED) {
            finalHeight = MeasureSpec.makeMeasureSpec(Math.min(maxHeight, heightSpecSize), heightSpecMode);
        }
        super.onMeasure(widthMeasureSpec, finalHeight);
    }


    @Override
    public void setOrientation(int orientation) {
        // Ignores the requested orientation so the panel stays vertical.
        super.setOrientation(VERTICAL);
    }


    public ImageView getDragView() {
        return dragView;
    }

    /**
     * KeyboardPaddingHelper reads this for animation duration, and a zero here turns off its
     * scroll container path.
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    private static int dp2px(Context context, float dip) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 8 dp at density 3.1 is
        // 24.8, plus 0.5 gives 25.
        return (int) ((dip * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener and clearing the field makes a second detach do nothing.
        if (globalLayoutListener != null) {
            NearDraggableVerticalLinearLayout.this.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        super.onDetachedFromWindow();
    }
}
