/*
 * A horizontal row of equal-width BottomTabView children that keeps tabViews in index order with
 * those children and redDotKeys in parallel with them. setTabs() builds tabs from plain arrays,
 * and updateTabs() refreshes tabs in place, appends missing ones and trims extras. A tap goes
 * through the shared click listener to selectTab(), which animates the old and new tabs, and then
 * to onTabSelectedListener. When the view is detached both lists are cleared, and they are rebuilt
 * from the children when it is attached again.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.customcompenents.R;

import java.util.ArrayList;
import java.util.List;

/**
 * custom bottom tab layout
 *
 */
public class CustomBottomTabLayout extends LinearLayout {

    /**
     * Per-tab data for updateTabs(); each field is copied onto the BottomTabView field of the same
     * name.
     */
    public static final class TabInfo {

        /**
         * 选中时 lottie 动画文件名
         */
        public String selectedAnimationName;

        /**
         * 未选中时 lottie 动画文件名
         */
        public String normalAnimationName;

        /**
         * tab title
         */
        public String title;

        /**
         * 红点 key
         */
        public String redDotKey;

        /**
         * lottie 动画文件名
         */
        public String animationFileName;

        /**
         * 业务类型
         */
        public String bizType;
    }


    /**
     * 当前选中的tab
     */
    public int selectedTab = 0;

    /**
     * 是否禁止点击, 默认允许
     */
    public boolean clickDisabled  = false;

    /**
     * 点击回调listener
     */
    public OnTabSelectedListener onTabSelectedListener;

    /**
     * tab view 布局参数
     */
    private LayoutParams tabLayoutParams;

    /**
     * tab view 及红点 key
     */
    public List<BottomTabView> tabViews;
    /**
     * redDotKeys[i] is the red-dot key of tab i, rebuilt on every updateTabs() call.
     */
    public List<String> redDotKeys;


    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public CustomBottomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        redDotKeys = new ArrayList<>();
        tabViews = new ArrayList<>();
        // A width of 0 with weight 1 splits the row equally; one params object is shared by all
        // tabs.
        tabLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1.0f;
    }

    public final void setTabs(String[] animationFileNames, String[] titles, int selectedTab) {
        this.selectedTab = selectedTab;
        // Example: 4 file names and 3 titles give 3 tabs; the extra file name is ignored.
        int len = Math.min(animationFileNames.length, titles.length);

        for (int i = 0; i < len; i++) {
            String title = titles[i];
            String animationFileName = animationFileNames[i];
            // Only the animation file and title are set, so the static-image fallback, red dot key
            // and bizType stay empty. Existing tabs are not removed.
            addTabView(animationFileName, "", "", title, "", i, "");
        }
    }
    /**
     * 设置tab title<br>
     * 传入的数据 顺序必须和tabviews一致。
     */
    public final void updateTabs(List<TabInfo> tabs) {
        // An empty list leaves the current tabs untouched.
        if (tabs.size() <= 0) {
            LogUtil.w("CustomBottomTabLayout", "updateTabs tabs is null, or size is 0 return.");
            return;
        }
        int updateTabCount = tabs.size();
        int tabViewCount = tabViews.size();
        // The key list is cleared before the loop; adding at index i in ascending order rebuilds
        // it in tab order.
        redDotKeys.clear();

        LogUtil.w("CustomBottomTabLayout", "updateTabs, tabViewList size: " + tabViewCount + ", updateTabCount: " + updateTabCount);

        for (int i = 0; i < updateTabCount; i++) {
            TabInfo info = tabs.get(i);
            if (i < tabViewCount ) {
                BottomTabView tabView = tabViews.get(i);
                tabView.animationFileName = info.animationFileName;
                tabView.selectedAnimationName = info.selectedAnimationName;
                tabView.normalAnimationName = info.normalAnimationName;
                tabView.title = info.title;
                tabView.redDotKey = info.redDotKey;
                // The position tag set in addTabView is left as it is, which is correct because
                // the index does not change; only the bizType tag is replaced.
                tabView.refresh().setTag(R.id.usr_guide_tag,info.bizType);
                LogUtil.w("CustomBottomTabLayout", "updateTabs refresh view, title: " + info.title + ", bizType: " + info.bizType + ", position: " + i);
            } else {
                //添加缺失的tab
                addTabView(info.animationFileName, info.selectedAnimationName, info.normalAnimationName,
                        info.title, info.redDotKey, i, info.bizType);
            }
            // The key is recorded for both refreshed and newly added tabs.
            redDotKeys.add(i, info.redDotKey);
        }

        // 当之前添加的tab的个数多于此时更新的tab个数时，移除之前多余的tab
        if (tabViewCount > updateTabCount && getChildCount() > updateTabCount) {
            LogUtil.w("CustomBottomTabLayout", "updateTabs removeViews");
            // subList returns a view backed by the old list, so later adds through tabViews write
            // through to that list.
            tabViews = tabViews.subList(0, updateTabCount);
            int diffCount = tabViewCount - updateTabCount;
            removeViews(updateTabCount, diffCount);
            LogUtil.w("CustomBottomTabLayout", "updateTabs removeViews count: " + diffCount + ", curSelectedTab = " + selectedTab);

            // 当选中的tab 大于 更新tab个数时，默认选中第0个
            if (selectedTab >= updateTabCount) {
                // The removed selected tab needs no deselect call because its view is already
                // gone.
                tabViews.get(0).select(true);
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(0);
                    // selectedTab is reset only when a listener is set; with no listener it keeps
                    // its old index.
                    selectedTab = 0;
                }
            }
        }

        LogUtil.w("CustomBottomTabLayout", "visible status: " + getVisibility() + ", childCount: " + getChildCount());

    }

    private void addTabView(String animationFileName, String selectedAnimationName, String normalAnimationName,
                            String title, String redDotKey, int position, String bizType) {
        BottomTabView tabInfo = new BottomTabView(getContext());
        tabInfo.redDotKey = redDotKey;
        tabInfo.animationFileName = animationFileName;
        tabInfo.selectedAnimationName = selectedAnimationName;
        tabInfo.normalAnimationName = normalAnimationName;
        tabInfo.title = title;
        tabInfo.animationSpeed = 1f;
        // Lets refresh() draw the initially selected tab in its selected state from the start.
        tabInfo.selected = selectedTab == position ;

        //tab创建
        BottomTabView bottomTabView = tabInfo.refresh();
        // The index stored as the plain tag is what the click handler unboxes to find the tab.
        bottomTabView.setTag(position);
        bottomTabView.setTag(R.id.usr_guide_tag,bizType);
        bottomTabView.setOnClickListener(new DebouncedClickListener () {
            @Override
            public void onSafeClick(View v) {
                // With no listener set, taps do nothing at all, including the visual selection
                // change.
                if (onTabSelectedListener == null) {
                    LogUtil.w("CustomBottomTabLayout", "onTabSelectedListener is null return.");
                    return;
                }
                // The tag holds an Integer, so this cast unboxes it to the tab index.
                int position = ((int) v.getTag());
                LogUtil.w("CustomBottomTabLayout", "tabView onNoDoubleClick position: " + position);
                // Disabled clicks are ignored before any state changes; performTabClick goes
                // through this same path and is blocked as well.
                if (clickDisabled) {
                    LogUtil.w("CustomBottomTabLayout", "disabled click, onclick listener return");
                    return;
                }
                // The visuals change before the listener is told. Tapping the current tab skips
                // the animation but still notifies the listener.
                selectTab(position);
                onTabSelectedListener.onTabSelected(position);
            }
        });
        // The index must not exceed the list size; both callers pass the next free index.
        tabViews.add(position, bottomTabView);
        addView(bottomTabView, tabLayoutParams);
        LogUtil.w("CustomBottomTabLayout", "addTabView title: " + title + ", position: " + position);
    }

    /**
     * 选中 tab
     */
    public final void selectTab(int position) {

        int size = tabViews.size();
        // 避免重复选中相同的tab
        if (position != selectedTab && selectedTab < size && position < size) {
            BottomTabView oldTab = tabViews.get(selectedTab);
            BottomTabView newTab = tabViews.get(position);
            oldTab.select(false);
            newTab.select(true);
        }
        // The index is stored even when it is out of range or unchanged.
        selectedTab = position;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /**
     * 选中点击 tabLayout 根据position获取对应tabView
     * 并执行点击
     *
     */
    public final void performTabClick(int position) {
        // An out-of-range index falls back to the first tab; an empty tab list still throws here.
        if (position >= tabViews.size() || position < 0) {
            position = 0;
        }
        // This goes through the click listener set in addTabView, so the debounce, disabled and
        // null-listener checks all apply.
        boolean isClick = tabViews.get(position).performClick();
        LogUtil.w("CustomBottomTabLayout", "currentTab performClick position: " + position + " isClick: " + isClick);
    }

    public void setDisabledClick(boolean disabledClick) {
        clickDisabled = disabledClick;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attached after onDetachedFromWindow cleared the lists: they are taken again from the
        // tab views, which stay as children.
        if (tabViews.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                // Every child is cast to BottomTabView, so no other view type may be added to this
                // layout.
                BottomTabView tabView = (BottomTabView) getChildAt(i);
                tabViews.add(tabView);
                redDotKeys.add(tabView.redDotKey);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabViews != null) {
            // After detaching, the lists are cleared while the child views remain;
            // onAttachedToWindow takes them again from the children.
            tabViews.clear();
        }
        if (redDotKeys != null) {
            redDotKeys.clear();
        }
    }

}
