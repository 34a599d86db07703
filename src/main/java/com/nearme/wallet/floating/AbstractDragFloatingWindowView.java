/*
 * Base for a draggable floating view that does not move itself but reports each target X and Y to
 * a PositionListener, so its host can place the window. Screen, status bar and navigation bar
 * sizes are read once in the constructor and define the container area. The first layout sends an
 * initial position. Each gesture then records the on-screen location at DOWN, converts total
 * finger travel past a threshold into a clamped Y and an X offset from the edge, and on UP snaps X
 * back to the edge. The listener must be assigned before the first layout and before any drag.
 */
package com.nearme.wallet.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.customcompenents.R;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.statistic.ComponentStatisticManager;
import com.nearme.wallet.utils.ScreenUtils;

public abstract class AbstractDragFloatingWindowView extends FrameLayout {

    protected String logTag = getClass().getSimpleName();
    private int containerWidth;
    private int containerHeight;
    protected Context context;
    public FloatConfig config;

    private int downX;
    private int downY;
    private int statusBarHeight = 0;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private int navBarHeight;
    private boolean laidOut = false;
    /**
     * Screen location of this view, captured at each press, from which the moves of that gesture
     * are measured.
     */
    int location[] = new int[2];
    /**
     * Receives every computed position and is dereferenced without a null check in layout and
     * touch handling.
     */
    PositionListener listener = null;

    public AbstractDragFloatingWindowView(Context context) {
        this(context, null);
    }

    public AbstractDragFloatingWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractDragFloatingWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        config = new FloatConfig();
        // Bar and screen sizes are fixed here at construction, so later rotation or bar changes
        // are not picked up.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(AppUtil.getAppContext());
        navBarHeight = StatusBarUtil.getNavigationBarHeight(AppUtil.getAppContext());
        screenHeight = ScreenUtils.getScreenHeight();
        screenWidth = ScreenUtils.getScreenWidth();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    protected void inflateLayout() {
        if (getLayoutId() > 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            updateParentBounds();
            LogUtil.d(logTag, "onLayout before, getX: " + getX() + " getY: " + getY());
            // As in the in-parent variant, (0,0) means no saved position. Example: in the default
            // case with a 2400 px screen, Y becomes getY() + 1200, and X is 0 unless
            // is_right_to_left is true, in which case the right edge is used.
            if (config.position.first == 0 && config.position.second == 0) {
                // default position
                if (config.defaultPosition.first == 0 && config.defaultPosition.second == 0) {
                    float xVal = 0.0f;
                    if (getResources().getBoolean(R.bool.is_right_to_left)) {
                        xVal = containerWidth - getWidth();
                    }
                    listener.setX(xVal);
                    float yVal = getY() + screenHeight / 2;
                    listener.setY(yVal);
                } else {
                    float xVal = getX() + config.defaultPosition.first;
                    listener.setX(xVal);
                    float yVal = getY() + config.defaultPosition.second;
                    listener.setY(yVal);
                }

            } else {
                //update position
                listener.setX(config.position.first);
                listener.setY(config.position.second);
            }
            LogUtil.d(logTag, "getWidth(): " + getWidth() + " getHeight: " + getHeight());
        }
    }


    private void updateParentBounds() {
        // The container is the screen minus both bars. For example, 2400 - 80 - 120 gives a
        // container 2200 px tall.
        containerWidth = screenWidth;
        containerHeight = screenHeight - statusBarHeight - navBarHeight;
        LogUtil.d(logTag, "parentWidth: " + containerWidth + " parentHeight: " + containerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event != null) {
            handleTouch(event);
        }
        return config.dragging || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            handleTouch(event);
        }
        return (config.dragging || super.onTouchEvent(event));
    }

    private void handleTouch(MotionEvent event) {
        LogUtil.w(logTag, "event: " + event.getRawX() + ", y =" + event.getRawY());
        if (!config.visible || config.dragCanceled) {
            // dragging is disabled
            config.dragging = false;
            setPressed(true);
            return;
        }

        int curTouchX = (int) event.getRawX();
        int curTouchY = (int) event.getRawY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                config.dragging = false;
                setPressed(true);
                downX = curTouchX;
                downY = curTouchY;

                getParent().requestDisallowInterceptTouchEvent(true);// keep the parent from intercepting the drag
                // update floating bounds when down
                updateParentBounds();
                // The press location anchors the whole drag, since downX and downY are not
                // advanced during moves.
                getLocationOnScreen(location);
                break;
            case MotionEvent.ACTION_MOVE:
                if (containerWidth <= 0 || containerHeight <= 0) return;

                int cxDown = curTouchX - downX;
                int cyDown = curTouchY - downY;
                // This uses the same squared-distance threshold as the in-parent view: a squared
                // distance below 80 is ignored until a drag has started.
                if (!config.dragging && (cxDown * cxDown + cyDown * cyDown < 80)) {
                    // ignore moves shorter than the drag threshold
                    return;
                }

                config.dragging = true;
                // update bounds
                int maxY;
                // Only in portrait is the navigation bar height reserved below the bottom margin.
                if (isLandscape()) {
                    maxY = containerHeight - getHeight() - config.bottomMargin;
                } else {
                    maxY = containerHeight - getHeight() - config.bottomMargin - navBarHeight;
                }

                int curX;
                // Y is the pressed location plus total finger travel, shifted into the area below
                // the status bar. Example: location 1000, travel 200 and a status bar of 80 give
                // 1120 before clamping.
                int curY = location[1] + cyDown - statusBarHeight;
                if (curY < config.minY) {
                    curY = config.minY;
                }
                else if (curY > maxY) {
                    curY = maxY;
                }

                // X follows the finger from the starting edge. With is_right_to_left true, a
                // container of 1080, width 150 and travel of -300 give 630. Otherwise X is the
                // travel itself.
                if (getResources().getBoolean(R.bool.is_right_to_left)) {
                    curX = containerWidth + cxDown - getWidth();
                } else {
                    curX = cxDown;
                }

                listener.setX(curX);
                listener.setY(curY);
                break;
            case MotionEvent.ACTION_UP:
                // snap back to the screen edge
                if (getResources().getBoolean(R.bool.is_right_to_left)) {
                    // downX is reset to the same edge the window snaps to.
                    listener.setX(containerWidth - getWidth());
                    downX = containerWidth;
                } else {
                    listener.setX(0);
                    downX = 0;
                }

                // A tap keeps the pressed state so the click can fire, while a finished drag is
                // cleared and reported with the config's bizId.
                setPressed(!config.dragging);
                if (config.dragging) {
                    resetDragState();
                    ComponentStatisticManager.getInstance().onFloatViewDrag(config.bizId);
                }
                break;
        }
    }

    private void resetDragState() {
        // dragCanceled is cleared as well, so the next gesture is allowed to drag again.
        config.dragging = false;
        config.dragCanceled = false;
    }

    private static boolean isLandscape() {
        // A nonzero navigation bar y size is treated as landscape.
        return StatusBarUtil.getNavigationBarSize(AppUtil.getAppContext()).y != 0;
    }

    /**
     * Implemented by whatever places the window. Each call carries one axis of the new position.
     */
    public interface PositionListener {
        public void setX(float x);
        public void setY(float y);
    }

}
