/*
 * Lists NFC cards, showing a logo, a title, an optional description and a selection mark for each.
 * getView formats each row by its card type: bank-type cards ("1"/"2") with last digits and status
 * text, type "3" with an amount in fen, and other types with the plain name. The selection mark
 * reads selectedPositions, which setSelectedPosition resets to a single entry. Rows only show the
 * new selection after the list is redrawn.
 */
package com.nearme.wallet.bank.payment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.CardStatusChecker;
import com.nearme.wallet.bank.widget.CardSelectedViewAnimator;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.utils.WalletStringUtils;

import java.util.List;

public final class NfcCardAdapter2 extends BaseAdapter{
    /**
     * Maps a position to the state passed to CardSelectedViewAnimator.showChild: 2 for the single
     * selected position, and the default of 1 for every other position.
     */
    private SparseIntArray selectedPositions = new SparseIntArray();
    public List<NfcCard> cards;
    private Context context;

    public NfcCardAdapter2(Context context,List<NfcCard> cards) {
        this.context = context;
        this.cards=cards;
    }

    /**
     * Returns the position itself, boxed, rather than a card.
     */
    @Override
    public final Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public final int getCount() {
        // A null list and an empty list both show no rows.
        if (cards == null || cards.isEmpty()) {
            return 0;
        }
        return cards.size();
    }

    @Override
    public final long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        View view = null;
        // Holder fields are looked up once per inflated row and kept in the view's tag for
        // recycling.
        if(convertView == null){
            viewHolder = new ViewHolder();
            view  =LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nfc_card_listitem, parent, false);
            viewHolder.logoView = (CircleNetworkImageView) Views.findViewById(view, R.id.image_card_logo);
            viewHolder.titleView = (TextView) Views.findViewById(view, R.id.tv_card_name);
            viewHolder.descView = (TextView) Views.findViewById(view, R.id.tv_card_desc);
            viewHolder.selectedView = (CardSelectedViewAnimator) Views.findViewById(view, R.id.iv_card_selected);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if(viewHolder != null) {
            final NfcCard card = cards.get(position);
            if(card != null) {
                // The logo URL is set only when present.
                if (!TextUtils.isEmpty(card.getBankLogo())) {
                    viewHolder.logoView.setImageUrl(card.getBankLogo());
                }
                // Types "1" and "2" add the last digits to the title when known. Their description
                // is a removal notice when CardStatusChecker flags the status, otherwise the
                // card's tips, hidden when there are none.
                if ("1".equals(card.getCardType()) || "2".equals(card.getCardType())) {
                    if (TextUtils.isEmpty(card.getLastDigest())) {
                        viewHolder.titleView.setText(card.getDisplayName());
                    } else {
                        viewHolder.titleView.setText(String.format(context.getString(
                                                                   R.string.nfc_consume_bank_card_title),
                                                                   card.getDisplayName(),
                                                                   card.getLastDigest()));
                    }

                    if (CardStatusChecker.isNeedRemove(card.getCardStatus())) {
                        viewHolder.descView.setText(context.getString(com.nearme.wallet.R.string.nfc_card_need_remove));
                        viewHolder.descView.setVisibility(View.VISIBLE);
                    } else {
                        if (TextUtils.isEmpty(card.getTips())) {
                            viewHolder.descView.setVisibility(View.GONE);
                        } else {
                            viewHolder.descView.setVisibility(View.VISIBLE);
                            viewHolder.descView.setText(card.getTips());
                        }
                    }
                } else if ("3".equals(card.getCardType())) {
                    // Type "3" shows its account amount (in fen, formatted by WalletStringUtils)
                    // in the title, and uses the bare name when the amount is null.
                    if (card.getAcctAmount() == null) {
                        viewHolder.titleView.setText(card.getDisplayName());
                    } else {
                        viewHolder.titleView.setText(String.format(context.getString(
                                                                   R.string.nfc_consume_change_title),
                                                                   card.getDisplayName(),
                                                                   WalletStringUtils.formatFen(
                                                                   card.getAcctAmount().longValue())));
                    }
                    viewHolder.descView.setVisibility(View.GONE);
                } else {
                    viewHolder.titleView.setText(card.getDisplayName());
                    viewHolder.descView.setVisibility(View.GONE);
                }

                // 卡片选中状态
                if ("4".equals(card.getCardType())) {
                    // Type "4" cards always show state 3, whatever the selection.
                    viewHolder.selectedView.showChild(3, false);
                } else {
                    // Every other card shows 2 if it is the selected position and 1 otherwise,
                    // without animation.
                    viewHolder.selectedView.showChild(selectedPositions.get(position, 1), false);
                }
            }
        }
        return view;
    }

    /**
     * Only one position can be selected at a time. This does not refresh the list itself; rows
     * pick up the state on their next getView.
     */
    public final void setSelectedPosition(int position) {
        selectedPositions.clear();
        selectedPositions.put(position, 2);
    }

    final class ViewHolder {
        CircleNetworkImageView logoView;
        TextView titleView;
        TextView descView;
        CardSelectedViewAnimator selectedView;
    }
}
