/*
 * Base behavior for a NearAppBarLayout that only holds state for subclasses. It keeps a spring
 * scroller, scratch two-element position arrays, cached offsets that start at -1, and sizes read
 * from resources by the two-argument constructor. With the no-argument constructor those sizes
 * stay 0 and resources and context stay null.
 */
package com.nearme.widget.behavior;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.heytap.nearx.uikit.internal.widget.e.a.SpringWrapper;
import com.heytap.nearx.uikit.internal.widget.e.SpringSystemWrapper;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.nearme.lib.common.R;

/**
 * 描述:滚动特性
 */
public class HeadBaseScroll2 extends CoordinatorLayout.Behavior<NearAppBarLayout> {

    protected int offset = 0;
    protected int scrollOffset = 0;
    protected boolean autoCollapse = true;
    protected SpringSystemWrapper helper = SpringSystemWrapper.create();
    /**
     * Built from helper at construction; declaration order guarantees helper is set first.
     */
    protected SpringWrapper scroller = helper.createSpring();
    protected int toolbarHeight = 0;


    /**
     * Two-element buffers, one slot each for x and y, reused rather than allocated per call.
     */
    protected int[] tempLocation = new int[2];
    /**
     * Both cached offsets start at -1 rather than 0.
     */
    protected int lastAppBarOffset = -1;
    protected int lastVisibleOffset = -1;
    protected int[] tempLocationOther = new int[2];
    protected Resources resources;
    protected Context context;

    /**
     * Public, unlike the other state, so code outside the subclass hierarchy can set it.
     */
    public int scrollRange = 0;


    /**
     * A variable holds infomation card top padding .
     */
    protected int categoryTopPadding;

    /**
     * A variable holds title alpha max change range min height .
     */
    private int titleAlphaRangeMinHeight;

    /**
     * A variable holds line alpha range height .
     */
    private int lineAlphaRangeOffset;

    /**
     * A variable holds toolbar title change offset .
     */
    private int toolbarTitleStartOffset;

    /**
     * A variable holds title margin top change offset .
     */
    private int titleMarginTopOffset;

    /**
     * 两侧的公用边距
     */
    protected int horizontalMargin;

    /**
     * 默认滚动高度
     */
    protected int standardScrollHeight;


    public HeadBaseScroll2() {
        super();
    }

    public HeadBaseScroll2(Context c, AttributeSet attrs) {
        super(c, attrs);
        resources = c.getResources();
        this.context = c;
        categoryTopPadding = resources.getDimensionPixelOffset(R.dimen.NXcategory_top_padding);
        titleAlphaRangeMinHeight = resources.getDimensionPixelOffset(R.dimen.NXtitle_alpha_rang_min_count_height);
        lineAlphaRangeOffset = resources.getDimensionPixelOffset(R.dimen.NXline_alpha_range_change_offset);
        toolbarTitleStartOffset = resources.getDimensionPixelOffset(R.dimen.NXtoolbar_title_start_change_offset);
        titleMarginTopOffset = resources.getDimensionPixelOffset(R.dimen.NXtitle_margin_top_change_offset);
        // Twice the common margin, one for each side.
        horizontalMargin = context.getResources().getDimensionPixelOffset(R.dimen.NXcommon_margin) * 2;
        // Same standard scroll height resource that HeadBaseScroll uses as its full-progress
        // offset.
        standardScrollHeight = context.getResources().getDimensionPixelOffset(R.dimen.NXstandard_scroll_height);

    }


}
