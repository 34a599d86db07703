/*
 * Shows the heading row of the open-or-migrate card list, taking its text from the title type
 * fixed at construction; the bound item itself is ignored.
 */
package com.nearme.wallet.bus.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class SysGuideCardListTitleHolder extends BaseRecyclerViewHolder {
    private TextView titleView;
    private int titleType;

    public SysGuideCardListTitleHolder(ViewGroup viewGroup, int layoutId, int titleType) {
        super(viewGroup, layoutId);
        this.titleType = titleType;
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
        this.titleView = (TextView) findView(R.id.tv_title);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
        // Type 2 selects the migrate heading and type 1 the open heading; any other value leaves
        // the text as the layout set it.
        if (this.titleType == 2) {
            this.titleView.setText(getString(R.string.sysguide_select_card_to_migrate));
        } else if (this.titleType == 1) {
            this.titleView.setText(getString(R.string.sysguide_select_card_to_open));
        }
    }
}
