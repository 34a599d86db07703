/*
 * Draws a copy of the current section's header over the top of the list after the children are
 * drawn. On each draw it walks back from the first visible position to the nearest item of a
 * pinned view type. It builds and lays out that header once per section, then shifts it up as the
 * next visible header approaches. The cache is dropped whenever the adapter, its data or the
 * enable flag changes.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section headers (items of a pinned view type) stay at its top while their
 * section scrolls under them.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that tells which of its view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Adapters that do not implement this interface have no headers, so nothing is pinned.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean mPinnedSectionEnable = true;
    private boolean mShadowVisible = true;
    /**
     * The header view last built for drawing and its list position. A null view with -1 means
     * nothing is cached.
     */
    private View mPinnedView;
    private int mPinnedPosition = -1;

    /**
     * Data changes can move or remove the header, so the cached view is thrown away and rebuilt on
     * the next draw.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPinnedView = null;
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedView = null;
            mPinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    public void setShadowVisible(boolean visible) {
        mShadowVisible = visible;
        invalidate();
    }

    public boolean isPinnedSectionEnable() {
        return mPinnedSectionEnable;
    }

    public void setPinnedSectionEnable(boolean enable) {
        mPinnedSectionEnable = enable;
        mPinnedView = null;
        mPinnedPosition = -1;
        invalidate();
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /** The header position of the section shown at the top, or -1. */
    private int findSectionPosition(int first) {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return -1;
        }
        // Starts at the first visible item, capped at the last index, and walks back. With headers
        // at 0 and 5 and the first visible item at 7, it returns 5.
        for (int position = Math.min(first, adapter.getCount() - 1); position >= 0; position--) {
            if (isPinned(adapter, position)) {
                return position;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mPinnedSectionEnable || getChildCount() == 0) {
            return;
        }
        int section = findSectionPosition(getFirstVisiblePosition());
        if (section < 0) {
            return;
        }
        // getView gets null as convertView, so the header is a new view kept apart from the list's
        // own children.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedView = getAdapter().getView(section, null, this);
            // The width is set exactly to the list's inner width, and the unspecified height lets
            // the header take its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mPinnedView.measure(widthSpec, heightSpec);
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        // The next header pushes the pinned one up as it arrives.
        int offset = 0;
        ListAdapter adapter = getAdapter();
        // Starts at child 1 because child 0 is under the pinned header, and stops at the first
        // header below it. If that header's top is above the pinned view's height, the offset is
        // negative: a height of 40 and a top of 25 give -15, which pushes the pinned header up by
        // 15.
        for (int i = 1; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            if (position < adapter.getCount() && isPinned(adapter, position)) {
                int top = getChildAt(i).getTop();
                if (top < mPinnedView.getHeight()) {
                    offset = top - mPinnedView.getHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
