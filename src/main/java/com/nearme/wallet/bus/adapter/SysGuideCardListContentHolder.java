/*
 * Binds one card entry of the guide list into a row: the card image, a name that may carry a
 * framed recommendation tag, and a status line. bindData picks the status text from the card's
 * status string. For a card whose status is SUC, it reads the stored balance from the NFC card
 * database instead. A click on the row's container passes the card and the construction-time
 * source to the StationSelectListener, if one was given.
 */
package com.nearme.wallet.bus.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nearme.bus.R;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.listener.StationSelectListener;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.utils.TextSpanUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.Locale;

public class SysGuideCardListContentHolder extends BaseRecyclerViewHolder {
    private CircleNetworkImageView cardImage;
    private TextView cardNameView;
    private ConstraintLayout container;
    private TextView descView;
    /**
     * Both are set once by the constructor and read only when a click is reported, and source is
     * handed back to the listener unchanged.
     */
    StationSelectListener listener;
    int source;

    public SysGuideCardListContentHolder(ViewGroup viewGroup, int layoutId, int source, StationSelectListener stationSelectListener) {
        super(viewGroup, layoutId);
        this.source = source;
        this.listener = stationSelectListener;
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
        this.cardImage = (CircleNetworkImageView) findView(R.id.card_img);
        this.cardNameView = (TextView) findView(R.id.tv_card_name);
        this.descView = (TextView) findView(R.id.tv_card_desc);
        this.container = (ConstraintLayout) findView(R.id.cst_card_container);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
        final SysGuideCardListDto sysGuideCardListDto = (SysGuideCardListDto) obj;
        if (sysGuideCardListDto != null) {
            this.cardImage.setImageUrl(sysGuideCardListDto.getCardImg());
            // The tag is drawn only when the recommendation text and both colors are present.
            // Otherwise the row shows just the name, or an empty string when there is none, which
            // also clears text left by a recycled row.
            if (TextUtils.isEmpty(sysGuideCardListDto.getCommendText()) || TextUtils.isEmpty(sysGuideCardListDto.getTextColor()) || TextUtils.isEmpty(sysGuideCardListDto.getFrameColor())) {
                TextView textView = this.cardNameView;
                textView.setText(TextUtils.isEmpty(sysGuideCardListDto.getCardName()) ? "" : sysGuideCardListDto.getCardName());
            } else {
                String str = sysGuideCardListDto.getCardName() + " " + sysGuideCardListDto.getCommendText();
                // The frame covers only the trailing tag: for name "Metro" and tag "Hot", str is
                // "Metro Hot" (length 9), so the frame runs from 9 - 3 = 6 to 9.
                TextSpanUtils.setFramedText(this.cardNameView, str, sysGuideCardListDto.getTextColor(), sysGuideCardListDto.getFrameColor(), str.length() - sysGuideCardListDto.getCommendText().length(), str.length());
            }
            // Statuses are compared ignoring case; a null status matches none of them and falls
            // through to the branch that shows the card label.
            if ("OPENING".equalsIgnoreCase(sysGuideCardListDto.getStatus())) {
                this.descView.setText(R.string.card_list_opening);
            } else if ("SHIFT_OUTING".equalsIgnoreCase(sysGuideCardListDto.getStatus())) {
                this.descView.setText(R.string.migrate_out_status);
            } else if ("SHIFT_INING".equalsIgnoreCase(sysGuideCardListDto.getStatus())) {
                this.descView.setText(R.string.migrate_ining_status);
            } else if (!"SUC".equalsIgnoreCase(sysGuideCardListDto.getStatus())) {
                this.descView.setText(sysGuideCardListDto.getCardLabel());
            } else {
                // Only a SUC card reads the local record, looked up by its aid. The balance is
                // divided by 100 and formatted with two decimals in the default locale, so a
                // stored 1234 shows as 12.34.
                NfcCardDetail cardDetail = BusNfcDbHelper.queryNfcCardDetail(sysGuideCardListDto.getAid());
                this.descView.setText(this.itemView.getContext().getResources().getString(R.string.index_nfc_balance, String.format(Locale.getDefault(), "%.2f", Float.valueOf(cardDetail.getBalance() / 100.0f))));
            }
            // The handler captures this row's dto, so each rebind replaces it with one for the
            // current card.
            this.container.setOnClickListener(new DebouncedClickListener() {
                @Override // com.nearme.wallet.widget.DebouncedClickListener
                public final void onSafeClick(View view) {
                    if (SysGuideCardListContentHolder.this.listener != null) {
                        SysGuideCardListContentHolder.this.listener.onStationSelected(sysGuideCardListDto, SysGuideCardListContentHolder.this.source);
                    }
                }
            });
        }
    }
}
