/*
 * Spaces the columns of a fixed three-column grid evenly and adds a 10dp top gap to every row
 * after the first.
 */
package com.nearme.wallet.bus.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.util.AppUtil;
import com.platform.usercenter.utils.DensityUtil;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount = 3;
    private int spacing;

    public GridItemDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        // Column c gets left = spacing*c/3 and right = spacing - (c+1)*spacing/3. With spacing 30
        // the columns get (0,20), (10,10) and (20,0), so each inner gap totals 30 and the outer
        // edges get none. spanCount must match the grid's actual column count.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // Positions 0-2 form the first row and get no top offset.
        if (position >= spanCount) {
            outRect.top = DensityUtil
                    .dip2px(AppUtil.getAppContext(), 10);
        }
    }
}
