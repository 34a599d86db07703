/*
 * Gives only the last adapter position of the fragment's index list a 60 dp bottom offset. The
 * fragment adds this decoration when it hides the service-management footer and removes it when
 * the footer is shown.
 */
package com.nearme.wallet.main.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.utils.ScreenUtils;

final class BottomSpacingDecoration
extends RecyclerView.ItemDecoration {
    final WalletIndexFragment fragment;

    BottomSpacingDecoration(WalletIndexFragment walletIndexFragment) {
        this.fragment = walletIndexFragment;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for a view with no adapter position. That only equals
        // the last index when the adapter count is 0.
        int n2 = recyclerView.getChildAdapterPosition(view);
        if (n2 == this.fragment.indexAdapter.getItemCount() - 1) {
            rect.bottom = ScreenUtils.dpToPx(AppUtil.getAppContext(), 60.0f);
        }
    }
}
