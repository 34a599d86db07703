/*
 * Keeps a tab text size in pixels and pushes it to every TextView inside the tab strip, both when
 * the size is set and whenever addTab creates a tab view.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * Tabs over a pager. onPageScrollStateChanged(state) hears the pager's scroll state.
 */
public class NearTabLayout extends TabLayout {
    private float tabTextSize;

    public NearTabLayout(Context context) {
        this(context, null);
    }

    public NearTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The tab text size in pixels, for the tabs there now and those added later. */
    public void setTabTextSize(float size) {
        tabTextSize = size;
        applyTextSize(this);
    }

    private void applyTextSize(View view) {
        // Zero or negative means no size has been set, so the text keeps the style's size.
        if (tabTextSize <= 0) {
            return;
        }
        // Walks the view tree depth-first; leaves that are neither TextView nor ViewGroup are
        // skipped.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextSize(group.getChildAt(i));
            }
        }
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // TabLayout's shorter addTab forms end in this overload, so tabs added later pick up the
        // size too.
        applyTextSize(tab.view);
    }

    public void onPageScrollStateChanged(int state) {
    }
}
