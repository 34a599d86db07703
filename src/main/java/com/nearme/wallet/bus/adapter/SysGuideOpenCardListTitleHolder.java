/*
 * Shows the heading above the list of cards to open, choosing between two texts according to the
 * bound item's free-card flag.
 */
package com.nearme.wallet.bus.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;

public class SysGuideOpenCardListTitleHolder extends BaseRecyclerViewHolder {
    private TextView titleView;

    public SysGuideOpenCardListTitleHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
        this.titleView = (TextView) findView(R.id.tv_title);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
        SysGuideCardListDto sysGuideCardListDto = (SysGuideCardListDto) obj;
        if (sysGuideCardListDto != null) {
            // When the list holds a free card the heading invites opening a traffic card,
            // otherwise it recommends a pay card; a null item leaves the text unchanged.
            if (sysGuideCardListDto.isContainFreeCard()) {
                this.titleView.setText(getString(R.string.card_list_to_open_traffic));
            } else {
                this.titleView.setText(getString(R.string.sysguide_recommend_open_pay_card));
            }
        }
    }
}
