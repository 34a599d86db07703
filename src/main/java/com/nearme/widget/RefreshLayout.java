/*
 * SwipeRefreshLayout that adds load-more paging to a ListView placed as its first child. onLayout
 * finds that ListView and registers this layout as its scroll listener. Touch dispatch records
 * where a drag started and where it last was, and both a finger lift and every scroll callback ask
 * shouldLoadMore. That check needs the last row visible, no load in progress and an upward pull of
 * at least the touch slop; when it passes, triggerLoad marks loading, shows a spinner footer and
 * calls the OnLoadListener. The caller must call setLoading(false) when the load finishes, or no
 * further load can start.
 */
package com.nearme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nearme.lib.common.R;
import com.nearme.wallet.utils.ThreadUtils;

/**
 * @desc  下拉刷新
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * Stays null unless child 0 is a ListView; while null, isAtListEnd is false and load-more
     * never fires.
     */
    private ListView listView;
    private int touchSlop;
    /**
     * Raw screen Y of the press; downY minus moveY is positive when the finger moved up.
     */
    private int downY;
    private int moveY;
    private View footerView;
    /**
     * Blocks repeated triggers; only setLoading(false), called from outside, clears it.
     */
    private boolean loading = false;
    private OnLoadListener loadListener;
    public RefreshLayout(Context context) {
        this(context,null);
    }
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once with no parent and reused, being added to and removed from the list on
        // each load.
        footerView = LayoutInflater.from(context).inflate(R.layout.widget_refresh_footer,null,false);
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup is retried on every layout until a ListView child is found.
        if (listView == null) {
            getListView();
        }
    }
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                listView.setOnScrollListener(this);
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                moveY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Absolute distance, so a downward drag also passes here and isPulledEnough then
                // demands upward motion: down 500, last move 420 gives 80 > 60, and 80 is at least
                // a typical slop.
                int pointY = Math.abs(moveY - downY);
                if (pointY > 60) {
                    if (shouldLoadMore()) {
                        triggerLoad();
                    }
                }
        }
        // Always forwarded so the base pull-to-refresh gesture still sees every event.
        return super.dispatchTouchEvent(ev);
    }
    private boolean shouldLoadMore() {
        return isAtListEnd() && !loading && isPulledEnough();
    }
    private boolean isAtListEnd() {
        // With 20 adapter items, this is true once position 19 is the last visible row.
        return listView != null && listView.getAdapter() != null && listView.getLastVisiblePosition() == listView.getAdapter().getCount()-1;
    }
    private boolean isPulledEnough() {
        return downY - moveY >= touchSlop;
    }
    private void triggerLoad() {
        if(loadListener != null){
            setLoading(true);
            loadListener.onLoad();
        }
    }
    public void setLoading(boolean isLoading){
        loading = isLoading;
        if(listView == null){
            return;
        }
        if(isLoading){
            listView.addFooterView(footerView);
            footerView.findViewById(R.id.foot_text).setVisibility(View.GONE);
            footerView.findViewById(R.id.foot_circle_Layout).setVisibility(View.VISIBLE);
            ((TextView)(footerView.findViewById(R.id.foot_circle_tx))).setText(R.string.loading_content);
            final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.img_animation);
            animation.setInterpolator(new LinearInterpolator());
            // The spin starts 100 ms later on the main-thread handler; the runnable looks up the
            // spinner view when it runs.
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerView.findViewById(R.id.foot_circle).startAnimation(animation);
                }
            }, 100);
        } else {
            footerView.findViewById(R.id.foot_circle).clearAnimation();
            listView.removeFooterView(footerView);
            // Zeroing both makes isPulledEnough compute 0 - 0, below any positive slop, so a
            // scroll callback cannot retrigger from the old drag.
            downY = 0;
            moveY = 0;
            footerView.findViewById(R.id.foot_text).setVisibility(View.GONE);
            footerView.findViewById(R.id.foot_circle_Layout).setVisibility(View.GONE);
        }
    }
    public void setOnLoadListener(OnLoadListener onLoadListener){
        loadListener = onLoadListener;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onScroll fires often while the list moves; the loading flag keeps this from calling the
        // listener again until setLoading(false).
        if(shouldLoadMore()) {
            triggerLoad();
        }

    }
    /**
     * Called once per trigger, after loading is already set to true.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
