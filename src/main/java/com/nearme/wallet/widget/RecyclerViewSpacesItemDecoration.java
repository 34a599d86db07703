package com.nearme.wallet.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;

    public RecyclerViewSpacesItemDecoration() {
    }

    /** Spacings from the map's "left", "top", "right" and "bottom" keys; an absent key is 0. */
    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces) {
        left = valueOf(spaces, "left");
        top = valueOf(spaces, "top");
        right = valueOf(spaces, "right");
        bottom = valueOf(spaces, "bottom");
    }

    private static int valueOf(HashMap<String, Integer> spaces, String key) {
        Integer value = spaces == null ? null : spaces.get(key);
        return value == null ? 0 : value;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        // Bottom spacing is left off the last item and off GONE items. getAdapter() must be
        // non-null.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1 && view.getVisibility() != View.GONE) {
            outRect.bottom = bottom;
        } else {
            outRect.bottom = 0;
        }
    }
}
