/*
 * Shifts a draggable panel's content above the soft keyboard by animating a view's bottom padding.
 * onKeyboardChanged is the entry point: it finds the focused view, records its bottom edge and any
 * enclosing scroll container, and stores the keyboard offset and layout height in fields. It then
 * calls animateOffset, which picks the view to pad and the direction and duration. animatePadding
 * runs one ValueAnimator from the current padding to the new value. The fields carry state between
 * keyboard events, so each call depends on what the previous call left behind.
 */
package com.heytap.nearx.uikit.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.heytap.nearx.uikit.widget.NearDraggableVerticalLinearLayout;

public final class KeyboardPaddingHelper {

    private ValueAnimator bottomAnimator;
    private ValueAnimator paddingAnimator;
    private ValueAnimator topAnimator;

    /**
     * When set, the next keyboard-hidden event skips the collapse animation; onKeyboardChanged
     * clears it after any call that gets past its early returns.
     */
    public boolean dirty = false;

    /**
     * Keyboard state from the previous call; it is updated only after animateOffset runs, so
     * animateOffset still sees the old state.
     */
    private boolean expanded = false;
    /**
     * Bottom edge of the focused view in the coordinates of the panel's parent, summed by the
     * parent walk in onKeyboardChanged.
     */
    private int focusedTop;
    /**
     * NearDraggableVerticalLinearLayout的measuredHeight
     */
    private int layoutHeight = 0;

    /**
     * Keyboard height from the previous call, compared with the new height to tell a first show
     * from a resize while shown.
     */
    private int lastOffset = 0;
    /**
     * layout的offset，即bottom间距
     */
    private int offset = 0;

    private int extendedHeight = 0;

    private boolean isOffsetChanged = false;

    private View focusedView = null;

    /**
     * Bottom padding that the scroll container's parent had before animating, or -1 when no scroll
     * container target was recorded.
     */
    public int scrollPaddingBottom;
    public View scrollContainer = null;

    public boolean hasScrollContainer = false;

    public KeyboardPaddingHelper() {
        scrollPaddingBottom = -1;
        focusedTop = 0;
    }

    public final void onKeyboardChanged(
            NearDraggableVerticalLinearLayout nearDraggableVerticalLinearLayout,
            boolean keyboardChanged, int offsetHeight) {
        if (nearDraggableVerticalLinearLayout == null) {
            return;
        }
        // A repeat of the same visibility and height is ignored, so duplicate events never restart
        // an animation.
        if (expanded == keyboardChanged && lastOffset == offsetHeight) {
            return;
        }

        if (nearDraggableVerticalLinearLayout != null) {
            //获取焦点view
            focusedView = nearDraggableVerticalLinearLayout.findFocus();
            if (focusedView != null) {
                int i = 0;
                int childTop = 0;
                hasScrollContainer = false;
                scrollContainer = null;
                if (isScrollContainer(focusedView)) {
                    hasScrollContainer = true;
                    scrollContainer = focusedView;
                }
                //取得焦点view的高度
                if (focusedView != null && focusedView.getVisibility() != View.GONE) {
                    // A height of zero means the view has not been measured yet, so it is measured
                    // at its current width with unbounded height to get a usable size.
                    if ((i = focusedView.getMeasuredHeight()) == 0) {
                        //MeasureSpec.EXACTLY=0x40000000
                        focusedView.measure(
                                View.MeasureSpec.makeMeasureSpec(focusedView.getWidth(),
                                        View.MeasureSpec.EXACTLY), View.MeasureSpec
                                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        i = focusedView.getMeasuredHeight();
                    }
                }
                View focusView = focusedView;
                // Walks from the focused view up to and including the panel, adding each view's
                // top, e.g. height 100 at top 50 inside a container at top 300 in a panel at top 0
                // gives 150, then 450, then 450; an outer scroll container found on the way
                // replaces an inner one.
                do {
                    //focusTop: 焦点view的top坐标＋焦点view的高度（即焦点view的bottom坐标），逐级累加父view的top
                    childTop = i + focusView.getTop();
                    focusView = (View) focusView.getParent();
                    if (focusView == null || focusView == nearDraggableVerticalLinearLayout
                            .getParent()) {
                        break;
                    }
                    //检查父容器是否可滚动（ScrollView等）
                    if (isScrollContainer(focusView)) {
                        hasScrollContainer = true;
                        scrollContainer = focusView;
                    }
                    i = childTop;
                } while (true);
                focusedTop = childTop;
            }
        }
        // 键盘唤起
        if (keyboardChanged) {
            // A nonzero previous height that differs means the keyboard resized while shown; if
            // already expanded, offset is only the change (600 to 700 gives 100) and layoutHeight
            // excludes the current keyboard.
            if (this.lastOffset != 0 && this.lastOffset != offsetHeight) {
                isOffsetChanged = true;
                if (expanded) {
                    this.layoutHeight = nearDraggableVerticalLinearLayout.getMeasuredHeight() - offsetHeight;
                    this.offset = offsetHeight - this.lastOffset;
                } else {
                    this.layoutHeight = nearDraggableVerticalLinearLayout.getMeasuredHeight();
                    this.offset = offsetHeight; // 从0到offset，上移unit=offset
                }

                this.lastOffset = offsetHeight;
                // 触发动画
                animateOffset(nearDraggableVerticalLinearLayout, true);
            } else {
                // First show: the full keyboard height becomes the shift, added on top of the
                // current padding.
                isOffsetChanged = false;
                this.layoutHeight = nearDraggableVerticalLinearLayout.getMeasuredHeight();
                this.lastOffset = offsetHeight;
                this.extendedHeight = layoutHeight + offsetHeight;// extendedHeight表示layout高度＋键盘offset
                this.offset = offsetHeight; // 从0到offset，上移unit=offset
                // 触发键盘弹起动画
                animateOffset(nearDraggableVerticalLinearLayout, true);
            }
        }
        // 键盘收起
        else if (!this.dirty) {
            // Hide: lastOffset equals offset here, which makes animateOffset reverse direction and
            // remove offset from the padding.
            isOffsetChanged = false;
            this.lastOffset = offsetHeight;
            this.offset = offsetHeight;
            // 触发键盘收起动画
            animateOffset(nearDraggableVerticalLinearLayout, false);
        }
        this.dirty = false;
        this.expanded = keyboardChanged; // 记录键盘是否弹起
    }

    /**
     * 触发键盘弹起收起动画
     *
     * @param nearDraggableVerticalLinearLayout
     * @param isShow 键盘是否弹起
     */
    private void animateOffset(NearDraggableVerticalLinearLayout nearDraggableVerticalLinearLayout,
            final Boolean isShow) {
        View targetView = nearDraggableVerticalLinearLayout;
        // Zero offset means there is nothing to shift, so no animator is started.
        if (nearDraggableVerticalLinearLayout == null || this.offset == 0) {
            return;
        }
        // 取消正在运行的动画
        cancelAnimators();
        // The sign is -1 only for a hide, because only the hide path sets lastOffset equal to
        // offset before calling; shows and resizes add padding.
        int uintOffset = 1;
        if (this.lastOffset == this.offset && !isShow.booleanValue()) {
            uintOffset = -1;// 键盘收起且offset未变化时，unit偏移＝-1，否则＝1
        }
        int maxHeight = nearDraggableVerticalLinearLayout.getMaxHeight();
        // Space left below the focused view, less the keyboard already applied when expanded, e.g.
        // layout 1500, focused bottom 800, not expanded gives 700.
        int deltaOffset = this.layoutHeight - this.focusedTop - (this.expanded ? this.lastOffset
                : 0);

        // 有滚动容器的情况
        if (hasScrollContainer && maxHeight != 0) {
            // Duration grows with the shift relative to maxHeight on top of a 300 ms floor, e.g.
            // offset 600 and maxHeight 2000 give 600*120/2000 + 300 = 336 ms.
            float f = Math.abs(uintOffset * offset * 120.0f / maxHeight) + 300.0f;

            if (scrollContainer != null) {
                // The padding goes on the scroll container's parent rather than on the panel.
                targetView = (View) scrollContainer.getParent();
                // 记录滚动容器父view原有的paddingBottom
                scrollPaddingBottom = targetView.getPaddingBottom();
            } else {
                scrollPaddingBottom = -1;
            }

            animatePadding(targetView, offset * uintOffset, (long) f);
            return;
        }
        // 无滚动容器或进入可滚动区域计算
        else {
            // Without a scroll container, a show or hide is skipped when the space below the
            // focused view covers the keyboard: 700 free with a 600 keyboard leaves the panel as
            // is.
            if (!(expanded == isShow.booleanValue()) && deltaOffset >= lastOffset) {
                return;
            }
        }
        // 符合动画计算条件，则触发动画
        float f2 = Math.abs(uintOffset * offset * 120.0f / maxHeight) + 300.0f;// 动画设置最小时间300
        animatePadding(nearDraggableVerticalLinearLayout, offset * uintOffset, (long) f2);
    }

    private void animatePadding(final View view, final int offsetUnit, long duration) {
        if (offsetUnit == 0 || view == null) {
            return;
        }
        // Left, right and top padding are captured once so each frame changes only the bottom.
        final int left = view.getPaddingLeft();
        final int right = view.getPaddingRight();
        final int top = view.getPaddingTop();
        final int bottom = view.getPaddingBottom();
        final int offsetHeight = Math.max(0, bottom);
        // Both ends are clamped at zero, so a hide larger than the current padding stops at 0
        // instead of going negative.
        final int end = Math.max(0, offsetUnit + offsetHeight);
        this.paddingAnimator = ValueAnimator.ofInt(offsetHeight, end);
        this.paddingAnimator.setDuration(duration);
        this.paddingAnimator
                .setInterpolator(PathInterpolatorCompat.create(0.0f, 0.0f, 0.15f, 1.0f));
        // Android also calls this after cancel, so cancelAnimators snaps the padding to its end
        // value and the next animation starts from settled padding.
        this.paddingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                view.setPadding(left, top, right, end);
            }
        });
        this.paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Frames after the view leaves the window are ignored; the end listener still
                // applies the final padding.
                if (view == null || !view.isAttachedToWindow()) {
                    return;
                }
                view.setPadding(left, top, right,
                        ((Integer) valueAnimator.getAnimatedValue()).intValue());
            }
        });
        this.paddingAnimator.start();
    }

    private static boolean isScrollContainer(View view) {
        return view instanceof ScrollView || view instanceof AbsListView
                || view instanceof ScrollingView;
    }

    /**
     * Called at the start of each animateOffset so only one padding animation runs at a time; each
     * animator is cancelled if running, then dropped.
     */
    public final void cancelAnimators() {
        if (this.topAnimator != null) {
            if (this.topAnimator.isRunning()) {
                this.topAnimator.cancel();
            }
            this.topAnimator = null;
        }
        if (this.paddingAnimator != null) {
            if (this.paddingAnimator.isRunning()) {
                this.paddingAnimator.cancel();
            }
            this.paddingAnimator = null;
        }
        if (this.bottomAnimator != null) {
            if (this.bottomAnimator.isRunning()) {
                this.bottomAnimator.cancel();
            }
            this.bottomAnimator = null;
        }
    }
}
