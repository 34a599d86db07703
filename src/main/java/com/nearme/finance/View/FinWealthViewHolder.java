/*
 * RecyclerView row holder with public container, title and view pager fields that callers must
 * set, since the constructor only passes the row view on; getDefaultViewType always returns 0.
 */
package com.nearme.finance.View;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class FinWealthViewHolder extends RecyclerView.ViewHolder {

    public static int getDefaultViewType() {
        return 0;
    }

    public LinearLayout container;
    public TextView titleView;

    public ViewPager viewPager;

    public FinWealthViewHolder(View itemView) {
        super(itemView);

    }
}
