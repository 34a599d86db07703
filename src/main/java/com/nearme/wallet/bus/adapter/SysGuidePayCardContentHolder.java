/*
 * Binds one pay-card row by setting the card image from the item's URL and showing the card name.
 */
package com.nearme.wallet.bus.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

public class SysGuidePayCardContentHolder extends BaseRecyclerViewHolder {
    private CircleNetworkImageView cardImage;
    private TextView nameView;

    public SysGuidePayCardContentHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
        this.cardImage = (CircleNetworkImageView) findView(R.id.card_img);
        this.nameView = (TextView) findView(R.id.tv_name);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
        SysGuideCardListDto sysGuideCardListDto = (SysGuideCardListDto) obj;
        // A null item leaves both views as they were last bound.
        if (sysGuideCardListDto != null) {
            this.cardImage.setImageUrl(sysGuideCardListDto.getCardImg());
            TextView textView = this.nameView;
            // An empty or null name is shown as an empty string, so a recycled row never keeps the
            // previous card's name.
            textView.setText(TextUtils.isEmpty(sysGuideCardListDto.getCardName()) ? "" : sysGuideCardListDto.getCardName());
        }
    }
}
