/*
 * Binds one card in the batch migration result list: the card image, plus the failure reason in a
 * view that is visible only when the item has one.
 */
package com.nearme.wallet.bus.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

public class TransitBatchMigrateCardContentHolder extends BaseRecyclerViewHolder {
    private CircleNetworkImageView cardImage;
    private TextView failReasonView;

    public TransitBatchMigrateCardContentHolder(ViewGroup viewGroup, int layoutId) {
        super(viewGroup, layoutId);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
        this.cardImage = (CircleNetworkImageView) findView(R.id.migrate_card_img);
        this.failReasonView = (TextView) findView(R.id.tv_fail_reason);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
        // A null item leaves the row exactly as it was last bound.
        QrCodeCardInfo qrCodeCardInfo = (QrCodeCardInfo) obj;
        if (qrCodeCardInfo != null) {
            // The image is set on every bind before the reason check, so both branches show the
            // current card's picture.
            this.cardImage.setImageUrl(qrCodeCardInfo.getCardImg());
            if (!TextUtils.isEmpty(qrCodeCardInfo.getFailReason())) {
                // It must be set explicitly because a recycled row may have been
                // hidden earlier.
                this.failReasonView.setVisibility(View.VISIBLE);
                this.failReasonView.setText(qrCodeCardInfo.getFailReason());
            } else {
                // Gone, so a card that did not fail takes up no space for a reason.
                this.failReasonView.setVisibility(View.GONE);
            }
        }
    }
}
