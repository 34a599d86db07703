/*
 * Touch listener that stops the RecyclerView and its parents from intercepting the current
 * gesture. Because it returns false, the touched view still handles the event in its normal way.
 */
package com.nearme.wallet.bus.fragment;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ChangeCardTouchListener implements View.OnTouchListener {


    final ChangeCardDialogFragment fragment;
    final RecyclerView recyclerView;

    public ChangeCardTouchListener(ChangeCardDialogFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionEvent) {
        recyclerView.requestDisallowInterceptTouchEvent(true);
        return false;
    }
}
