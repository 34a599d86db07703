/*
 * ScrollView that styles the activity's title bar from the scroll offset and enlarges a header
 * view when the content is pulled below its top (a negative offset). Styling goes through the
 * listener, which must be a HeadZoomWindowListener, and through the CreditSignMainActivity
 * accessors for its header views and menu item. Non-negative offsets instead shift the zoom view
 * up by the same amount through its top margin.
 */
package com.heytap.uccreditlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.privevik.HeadZoomWindowListener;
import com.privevik.StatisticsHelper;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;
import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.internal.BaseActivity;
import com.heytap.uccreditlib.internal.CreditSignMainActivity;

/**
 * Description: 下拉时放大头部视图的ScrollView
 */

public class HeadZoomScrollView extends ScrollView {

    /**
     * Set through setOnScrollListener; onScrollChanged casts it to HeadZoomWindowListener, so
     * other implementations of this empty interface fail there.
     */
    public ScrollListener scrollListener;
    public View zoomView;
    /**
     * Original size of zoomView, captured on the first negative offset and kept from then on.
     */
    public int zoomWidth = 0;
    public int zoomHeight = 0;
    /**
     * Upper bound for the new height divided by the original height; a pull that would exceed it
     * leaves the view at its last size.
     */
    public float maxZoomRatio = 2;

    public HeadZoomScrollView(Context context) {
        this(context, null);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ScrollListener listener = this.scrollListener;
        if (listener != null) {
            HeadZoomWindowListener holder = (HeadZoomWindowListener) listener;
            BaseActivity activity = holder.activity;
            if (activity.translucentBar) {
                int measuredHeight = activity.appBar.getMeasuredHeight();
                // Clamped offset over the bar height, between 0 and 1. With a 100px bar, t = 60
                // gives 0.6, which hides the header views but keeps the transparent style; that
                // style switches only above 0.9.
                double ratio = (float) Math.min(Math.max(t, 0), measuredHeight) / measuredHeight;
                if (ratio > 0.5) {
                    CreditSignMainActivity.getHeaderContentView(holder.activity).setVisibility(INVISIBLE);
                    CreditSignMainActivity.getHeaderExtraView(holder.activity).setVisibility(INVISIBLE);
                } else {
                    CreditSignMainActivity.getHeaderContentView(holder.activity).setVisibility(VISIBLE);
                    CreditSignMainActivity.getHeaderExtraView(holder.activity).setVisibility(VISIBLE);
                }
                // 滚动超过标题栏高度的 90% 时切换为不透明样式
                if (ratio > 0.9) {
                    holder.activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_normal);
                    CreditSignMainActivity signActivity = holder.activity;
                    signActivity.toolbar.setTitleTextColor(signActivity.getResources().getColor(R.color.credits_action_bar_title_text_color));
                    // The menu item may be absent, so its icon is changed only when the accessor
                    // returns one.
                    if (CreditSignMainActivity.getRightMenuItem(holder.activity) != null) {
                        CreditSignMainActivity.getRightMenuItem(holder.activity).setIcon(R.drawable.credits_icon_right_red);
                    }
                    CreditSignMainActivity barActivity = holder.activity;
                    barActivity.appBar.setBackgroundColor(barActivity.getResources().getColor(R.color.credits_white_text_color));
                    NearDarkModeUtil darkModeUtil = NearDarkModeUtil.INSTANCE;
                    if (!NearDarkModeUtil.isNightMode(holder.activity.getActivityContext())) {
                        StatisticsHelper.setDarkStatusBar(holder.window);
                    }
                } else {
                    holder.activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.credits_actionbar_back_white);
                    CreditSignMainActivity signActivity = holder.activity;
                    signActivity.toolbar.setTitleTextColor(signActivity.getResources()
                            .getColor(R.color.credits_actionbar_back_title_text_selector));
                    if (CreditSignMainActivity.getRightMenuItem(holder.activity) != null) {
                        CreditSignMainActivity.getRightMenuItem(holder.activity).setIcon(R.drawable.credits_ic_checked_normal);
                    }
                    CreditSignMainActivity barActivity = holder.activity;
                    barActivity.appBar.setBackgroundColor(barActivity.getResources().getColor(R.color.credits_transparent));
                    StatisticsHelper.setLightStatusBar(holder.window);
                }
            }
        }
        if (zoomView == null) {
            return;
        }
        if (t < 0) {
            // Sizes are read on the first pull rather than in setZoomView; while either one is
            // still zero, they are read again on the next pull.
            if (zoomWidth <= 0 || zoomHeight <= 0) {
                // 获取原始View的宽高
                zoomWidth = zoomView.getMeasuredWidth();
                zoomHeight = zoomView.getMeasuredHeight();
            }
            setZoom(-t);
        } else {
            if (t >= 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) zoomView.getLayoutParams();
                // A negative top margin moves the header up with the content, keeping it in step
                // with the scroll.
                layoutParams.topMargin = -t;
                zoomView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 变形
     *
     * @param addHeight 下拉的距离
     */
    private void setZoom(float addHeight) {
        // No zoom happens until a non-zero height has been captured, which also rules out dividing
        // by zero below.
        if (zoomHeight <= 0) {
            return;
        }
        // 放大量取下拉距离的两倍
        addHeight = addHeight * 2;
        // Example: an original height of 300 and a 60px pull give 300 + 120 = 420, a ratio of 1.4;
        // pulls over 150px exceed the default cap of 2 and are ignored.
        float ratio = (float) ((zoomHeight + addHeight) / (zoomHeight * 1.0));
        if (ratio > maxZoomRatio) {
            return;
        }
        // 按比例放大宽度并保持水平居中
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        int newHight = (int) (zoomHeight + addHeight);
        int newWidth = (int) ((zoomHeight + addHeight) / zoomHeight * zoomWidth);
        params.width = newWidth;
        params.height = newHight;
        // Example: an original width of 600 at ratio 1.4 becomes 840, giving side margins of -120;
        // setMargins also sets the top margin back to 0.
        int leftMargin = -(params.width - zoomWidth) / 2;
        ((MarginLayoutParams) params).setMargins(leftMargin, 0, leftMargin, 0);
        zoomView.setLayoutParams(params);
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
    }
}
