/*
 * Adds a 28dp top gap above every list item except the one at adapter position 0, and leaves the
 * bottom and side offsets at zero.
 */
package com.nearme.wallet.main.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.utils.ScreenUtils;

public class IndexListTypeItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if(pos != 0) {
            outRect.top = ScreenUtils.dpToPx(AppUtil.getAppContext(),28F);
        }

    }
}
