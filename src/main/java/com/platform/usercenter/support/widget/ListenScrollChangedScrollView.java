/*
 * ScrollView that reports every scroll change to a single ScrollViewListener. Touch handling
 * records this view as the current view, and onScrollChanged passes that reference to the listener
 * before the superclass processes the change.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 功能描述:可获取滚动事件的ScrollView
 */
public class ListenScrollChangedScrollView extends ScrollView {

    /**
     * Only one listener is kept; setScrollViewListener replaces it, and null stops notifications.
     */
    private ScrollViewListener listener;
    /**
     * Stays null until the first touch, so scrolling started in code before any touch reports a
     * null view.
     */
    private ListenScrollChangedScrollView currentView;
    private Context context;

    public ListenScrollChangedScrollView(Context context) {
        super(context);
    }

    public ListenScrollChangedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenScrollChangedScrollView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 记录被触摸的View
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        currentView = this;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (null != listener) {
            // The listener is called before the superclass handles the scroll change.
            listener.onScrollChanged(currentView, l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface ScrollViewListener {

        void onScrollChanged(ListenScrollChangedScrollView scrollView, int l, int t, int oldl, int oldt);

    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        listener = scrollViewListener;
    }
}
