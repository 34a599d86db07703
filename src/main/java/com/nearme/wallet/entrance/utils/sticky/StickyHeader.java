/*
 * Keeps a pinned header over a ListView that shows the group of the first visible row. The public
 * constructor installs a ScrollListener, and every scroll callback does the work once adapter is
 * set. On the first call it inflates layoutRes and adds it to a container; when none was given,
 * the container is found by climbing from the list to the nearest RelativeLayout or FrameLayout.
 * On each call it rebinds the header to the first visible row and compares that row's title with
 * the next one to switch the shared stuck and stickyText state.
 */
package com.nearme.wallet.entrance.utils.sticky;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 列表固定头的实现
 * 
 * 逻辑说明:
 * 1. 滚动时在列表上方显示当前分组的固定头
 * 2. 当前项与下一项的分组标题不同时，根据下一项的位置记录固定头状态
 * 3. 头恢复位置的时候固定头的上方偏移是0
 * 
 */
public final class StickyHeader {
    
    /**
     * 列表使用这个类来执行显示逻辑
     * 只用实现 title 和 view 绑定
     * 
     */
    public interface HeaderAdapter {

        /**
         * Called on every scroll with the first visible row index and the header view, so binding
         * has to be cheap and repeatable.
         */
        void bindHeader(int num, ViewGroup root);

        /**
         * Asked for both the first visible index and the index after it, which can be one past the
         * last row, so it must handle out-of-range indices; an empty or null title turns off the
         * group-boundary check.
         */
        String getTitle(int num);
    }
    
    public final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
    public final int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Null until the first scroll callback after adapter is set; that callback inflates and
     * attaches it.
     */
    ViewGroup header;
    /**
     * Must be assigned for anything to happen: onScroll does nothing while it is null.
     */
    public HeaderAdapter adapter;
    ViewGroup listView;
    Context context;
    int layoutRes;
    /**
     * True once the next group's first row has climbed to the header's bottom; stickyText keeps
     * that next group's title so that a different upcoming title can reset it.
     */
    boolean stuck = false;
    String stickyText = "";
    int firstVisibleItem = 0;

    /**
     * 用来放置 header 的容器
     * 为空时从 listView 向上查找第一个 RelativeLayout 或 FrameLayout 作为容器
     */
    ViewGroup container;

    /**
     * @param container 放置头部的容器，可为空
     * @param layoutRes 头部布局
     */
    private StickyHeader(ViewGroup container, int layoutRes) {
        this.container = container;
        this.layoutRes = layoutRes;
    }
    
    /**
     * 可以直接把header放在已知container里面或先使用一个默认的container
     * 
     * @param container 放置头部的容器
     * @param layoutRes 头部布局
     * @param listView  列表
     */
    public StickyHeader(Context context, ListView listView, ViewGroup container, int layoutRes) {
        this(container, layoutRes);
        this.listView = listView;
        this.context = context;
        // ListView holds a single scroll listener, so this replaces any listener set before, and a
        // later setOnScrollListener call would stop the header from updating.
        listView.setOnScrollListener(new ScrollListener());
    }

    /**
     * 滚动时更新固定头
     */
    final class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (adapter != null) {
                StickyHeader.this.firstVisibleItem = firstVisibleItem;

                // 减去列表头的数量（此处为0）,
                // 这里做一个减法是因为不管有没有header listview都会给出统一的号码
                final int realItemIndex = firstVisibleItem - 0;

                // 头没出现先出现头
                if (header == null) {
                    // Inflated without a parent, so its layout params come from the addView calls
                    // below.
                    header = (ViewGroup) LayoutInflater.from(context).inflate(layoutRes, null);

                    int topMargin = 0;

                    // 如果没有 container 就从当前 list 向上找一个 FrameLayout 或 RelativeLayout
                    // 并计算出顶部需要的偏移
                    if (container == null) {
                        // The list needs a RelativeLayout or FrameLayout ancestor; this loop has
                        // no other exit.
                        container = (ViewGroup) StickyHeader.this.listView.getParent();
                        while (true) {
                            if (container instanceof RelativeLayout || container instanceof FrameLayout) {
                                break;
                            }
                            container = (ViewGroup) container.getParent();
                        }
                        
                        // The offset is the list's top inside that container; for example, a list
                        // 80 px down in a LinearLayout that is itself 40 px down in a FrameLayout
                        // gives 120, placing the header over the list's top edge.
                        topMargin = ViewOffsets.computeOffset(StickyHeader.this.listView, container).top;
                    }
                    
                    // Any container that is not a RelativeLayout gets FrameLayout params.
                    if (container instanceof RelativeLayout) {
                        int h = wrapContent;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(matchParent, h);
                        params.topMargin = topMargin;
                        container.addView(header, params);
                    } else {
                        int h = wrapContent;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(matchParent, h);
                        params.topMargin = topMargin;
                        container.addView(header, params);
                    }

                    header.setVisibility(View.VISIBLE);
                    // A click listener, even an empty one, makes the header clickable, so taps on
                    // it are consumed instead of reaching the rows underneath.
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // With no computed offset, this keeps the top margin at 0, so the header ends
                    // up at the container's top.
                    if (topMargin == 0) {
                        resetTopMargin(header);
                    }
                    
                } else if (realItemIndex < 0) {
                    header.setVisibility(View.GONE);
                } else {
                    header.setVisibility(View.VISIBLE);
                }

                // 无论如何都跟上滚动
                adapter.bindHeader(realItemIndex, header);

                View floatView = header;
                String title = adapter.getTitle(realItemIndex);
                String nextTitle = adapter.getTitle(realItemIndex + 1);

                // 当前项与下一项的分组标题不同时才处理
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(nextTitle) && !title.equals(nextTitle)) {
                    // Child 1 is the row just below the first visible one. With fewer than two
                    // children it is null, and computeOffset then returns top 0, which counts as
                    // reaching the header.
                    View item = StickyHeader.this.listView.getChildAt(1);
                    // This is the child's top inside the list, since the walk stops at the list.
                    ViewOffsets.OffsetResult result = ViewOffsets.computeOffset(item, StickyHeader.this.listView);

                    // 下一个分组标题变化时重置 stuck 状态
                    if (stuck && !nextTitle.equals(stickyText)) {
                        stuck = false;
                    }

                    // 下一项到达 header 底部时变为 stuck
                    if (!stuck && result.top <= floatView.getHeight()) {
                        stuck = true;
                        stickyText = nextTitle;

                    // item回到底部时恢复
                    } else if (result.top >= floatView.getHeight()) {
                        stuck = false;
                        resetTopMargin(floatView);
                    }

                } else {
                    // Equal titles on both rows mean no boundary is near, so any stuck state is
                    // dropped.
                    if (stuck) {
                        stuck = false;
                        resetTopMargin(floatView);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView listview, int scrollState) {
        }
    }

    static void resetTopMargin(View view) {
        // Needs the params set by addView; both RelativeLayout and FrameLayout params extend
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = 0;
        view.setLayoutParams(params);
    }

}
