package com.nearme.wallet.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        // Bottom spacing is left off the last item and off GONE items. All four spacings stay 0,
        // since nothing here sets them. getAdapter() must be non-null.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1 && view.getVisibility() != View.GONE) {
            outRect.bottom = bottom;
        } else {
            outRect.bottom = 0;
        }
    }
}
