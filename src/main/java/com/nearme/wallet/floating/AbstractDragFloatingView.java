/*
 * Base for a floating view that lives inside a parent ViewGroup and can be dragged up and down
 * along one side edge. On its first layout it places itself from the shared FloatConfig and
 * measures the parent. After that, both touch hooks pass every event to handleTouch. handleTouch
 * records the press on DOWN, turns a move past a small threshold into a drag that clamps Y inside
 * the parent and pins X to an edge, and on UP clears the drag and reports it. Subclasses supply
 * the layout id and call inflateLayout themselves.
 */
package com.nearme.wallet.floating;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.customcompenents.R;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.statistic.ComponentStatisticManager;

public abstract class AbstractDragFloatingView extends FrameLayout {

    protected String logTag = getClass().getSimpleName();
    private int parentWidth;
    private int parentHeight;
    protected Context context;
    public FloatConfig config;

    private int downX;
    private int downY;
    public ViewGroup parentView;
    private Rect parentRect = new Rect();
    private Rect floatRect = new Rect();
    private int leftDistance;
    private int rightDistance;
    private int topDistance;
    private int bottomDistance;
    private int navBarHeight;
    private boolean laidOut = false;

    public AbstractDragFloatingView(Context context) {
        this(context, null);
    }

    public AbstractDragFloatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractDragFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        config = new FloatConfig();
        // Registering a listener makes the view clickable, so it receives the whole touch stream
        // instead of letting touches pass through.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    protected void inflateLayout() {
        // Ids of 0 or below inflate nothing, and a positive id is inflated as children of this
        // view.
        if (getLayoutId() > 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Placement runs only on the first layout pass, so later layouts keep wherever dragging
        // has moved the view.
        if (!laidOut) {
            laidOut = true;
            updateParentBounds();
            LogUtil.d(logTag, "onLayout before, getX: " + getX() + " getY: " + getY());
            // A position of (0,0) means no saved position. Example: if defaultPosition is also
            // (0,0) and the parent is 2000 px tall, Y moves down by 2000 * 3 / 4.0 = 1500.
            if (config.position.first == 0 && config.position.second == 0) {
                // default position
                if (config.defaultPosition.first == 0 && config.defaultPosition.second == 0) {
                    float yVal = getY() + parentHeight * 3 / 4.0f;
                    setY(yVal);
                } else {
                    float xVal = getX() + config.defaultPosition.first;
                    setX(xVal);
                    float yVal = getY() + config.defaultPosition.second;
                    setY(yVal);
                }

            } else {
                //update position
                setX(config.position.first);
                setY(config.position.second);
            }
            LogUtil.d(logTag, "onLayout after, getX: " + getX() + " getY: " + getY());
            LogUtil.d(logTag, "getWidth(): " + getWidth() + " getHeight: " + getHeight());
            // The navigation bar height is cached here and reused by every later portrait move to
            // compute the bottom limit.
            navBarHeight = StatusBarUtil.getNavigationBarHeight(AppUtil.getAppContext());
            getGlobalVisibleRect(floatRect);
            LogUtil.d(logTag, "parentRect left: " + parentRect.left + " right: " + parentRect.right
                    + " top: " + parentRect.top + " bottom: " + parentRect.bottom);
            LogUtil.d(logTag, "floatRect left: " + floatRect.left + " right: " + floatRect.right
                    + " top: " + floatRect.top + " bottom: " + floatRect.bottom);
            // Gaps between this view and the parent, in screen coordinates. For example, a parent
            // right edge of 1080 and a view right edge of 1040 give a rightDistance of 40.
            leftDistance = floatRect.left - parentRect.left;
            rightDistance = parentRect.right - floatRect.right;
            topDistance = floatRect.top - parentRect.top;
            bottomDistance = parentRect.bottom - floatRect.bottom;

            LogUtil.d(logTag, "leftDistance: " + leftDistance + ", rightDistance: "
                    + rightDistance + ", topDistance: " + topDistance + ", bottomDistance: " + bottomDistance);

        }
    }

    private void updateParentBounds() {
        // With no parent, or a parent that is not a ViewGroup, the previous size and rectangle are
        // kept, and these are zero before the first successful read.
        if (getParent() == null) {
            return;
        }
        if (getParent() instanceof ViewGroup) {
            parentView = (ViewGroup) getParent();
            parentWidth = parentView.getWidth();
            parentHeight = parentView.getHeight();
            LogUtil.d(logTag, "parentWidth: " + parentWidth + " parentHeight: " + parentHeight);
            parentView.getGlobalVisibleRect(parentRect);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event != null) {
            handleTouch(event);
        }
        // Once a drag has started this returns true, which takes later events away from child
        // views so they arrive at onTouchEvent.
        return config.dragging || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            handleTouch(event);
        }
        // Consuming events while dragging keeps the move stream coming even when the base handler
        // would decline it.
        return (config.dragging || super.onTouchEvent(event));
    }

    private void handleTouch(MotionEvent event) {
        // An invisible or drag-cancelled config still shows the pressed state but never starts a
        // drag.
        if (!config.visible || config.dragCanceled) {
            // dragging is disabled
            config.dragging = false;
            setPressed(true);
            return;
        }

        // Raw screen coordinates are used so the deltas are not skewed by this view moving under
        // the finger.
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
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a measured parent the clamp below would work against a zero size, so
                // moves are ignored until bounds are known.
                if (parentHeight <= 0 || parentWidth <= 0) return;

                int cxDown = curTouchX - downX;
                int cyDown = curTouchY - downY;
                // The threshold compares squared distance. A move of dx 6, dy 6 gives 72 and is
                // ignored, while dx 6, dy 7 gives 85 and starts the drag. Once dragging, every
                // move is followed.
                if (!config.dragging && (cxDown * cxDown + cyDown * cyDown < 80)) {
                    // ignore moves shorter than the drag threshold
                    return;
                }

                config.dragging = true;
                // update bounds
                int maxY;
                // Landscape is inferred from the navigation bar size, and only in portrait is the
                // bar height also reserved at the bottom. Example: parent 2000, view 150,
                // bottomMargin 40 and bar 120 give a portrait maxY of 1690.
                if (isLandscape()) {
                    maxY = parentHeight - getHeight() - config.bottomMargin;
                } else {
                    maxY = parentHeight - getHeight() - config.bottomMargin - navBarHeight;
                }

                int curX;
                // cyDown is the change since the previous event, not since the press, because
                // downX and downY are advanced at the end of each move.
                int curY = (int) getY() + cyDown;
                // Y is clamped to the range from minY to maxY, and the lower bound is tested
                // first.
                if (curY < config.minY) {
                    curY = config.minY;
                }
                else if (curY > maxY) {
                    curY = maxY;
                }

                // X never follows the finger: the view is pinned to the right edge, or to 0 when
                // the is_right_to_left resource is true.
                if (!getResources().getBoolean(R.bool.is_right_to_left)) {
                    curX = parentWidth - getWidth();
                } else {
                    curX = 0;
                }
                setX(curX);
                setY(curY);
                downX = curTouchX;
                downY = curTouchY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap keeps the pressed state so the click can fire. After a drag the pressed
                // state is cleared and the drag is reported with the config's bizId.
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

}
