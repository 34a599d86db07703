/*
 * Row holder for a card in the transit coupon card-selection list. initView looks up the name text
 * and the card image view. bindData casts its argument to TransitCouponCardSelectItemDto and fills
 * both views.
 */
package com.nearme.wallet.bus.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.nfc.domain.transit.rsp.TransitCouponCardSelectItemDto;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

public class TransitCardSelectCardContentHolder extends BaseRecyclerViewHolder {

    private TextView cardNameText;
    private CircleNetworkImageView cardImage;

    public TransitCardSelectCardContentHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public final void initView() {
        cardNameText =(TextView)findView(R.id.tv_card_name);
        cardImage = (CircleNetworkImageView)findView(R.id.card_img);
    }

    @Override
    public final void bindData(Object data) {
        // Any object of another type makes this cast throw ClassCastException. A null item skips
        // binding, so a recycled row keeps whatever it showed before.
        TransitCouponCardSelectItemDto item = (TransitCouponCardSelectItemDto) data;
        if (item != null) {
            cardImage.setImageUrl(item.getCardImg());
            // A null or empty card name is shown as an empty string.
            cardNameText.setText(TextUtils.isEmpty(item.getCardName()) ? "" : item.getCardName());
        }
    }
}
