/*
 * Binds a list of NFC cards to list rows, one row per card, keeping a view holder in each row's
 * tag so recycled rows skip inflation and view lookups. For each card, getView picks a logo, a
 * title, an optional description and a selection marker from the card's type and fields. The
 * marker for each position comes from selectedStates. setCheckedState writes that state and then
 * redraws, so callers change selection only through that method.
 */
package com.nearme.wallet.bank.payment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.CardStatusChecker;
import com.nearme.wallet.bank.widget.CardSelectedViewAnimator;
import com.nearme.wallet.common.util.MediaFileUtils;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.routing.BusServiceLocator;

import java.util.List;

/**
 * Adapter for the NFC card list
 */
public final class NfcCardAdapter extends BaseAdapter {
    /**
     * All card array
     */
    public List<NfcCard> cards;
    private Context context;
    /**
     * Maps a list position to the child index that the row's selection animator shows; getView
     * reads any position never set as 1.
     */
    private SparseIntArray selectedStates = new SparseIntArray();

    /**
     * NfcCardAdapter constructor
     *
     * @param context context
     * @param cards   All card array
     */
    public NfcCardAdapter(Context context, List<NfcCard> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never asked for a card in that case.
        return cards != null && !cards.isEmpty() ? cards.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        // A new row is inflated and its holder is stored as the tag. A recycled row gets its
        // holder back from that tag, which this adapter sets on every row it inflates.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nfc_card_listitem, parent, false);
            holder = new CardViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        // A view whose tag is not a holder is returned as it is, without binding any card data.
        if (holder == null) {
            return convertView;
        }

        final NfcCard card = cards.get(position);
        if (card == null) {
            return convertView;
        }

        String brandUrl = "";
        // The logo prefers a URL that the entrance service maps from the card's AID. When the
        // service is absent, the URL stays empty and the card's own image is used instead.
        EntranceOperateService operateService = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
        if (null != operateService) {
            brandUrl = operateService.getEntranceUrl(card.getAid());
        }

        // The service URL wins only when it is non-empty and a network URL. Otherwise the card
        // image is loaded, and if both are empty no image call is made in this bind.
        if (!TextUtils.isEmpty(brandUrl) && MediaFileUtils.isNetworkUrl(brandUrl)) {
            //If there is a network address
            holder.logoImage.setImageUrl(brandUrl);

        } else if (!TextUtils.isEmpty(card.getCardImg())) {
            holder.logoImage.setImageUrl(card.getCardImg());
        }

        String amountString;
        // The amount is divided by 100 and printed with two decimals in the locale from
        // TypefaceUtil, so 1234 becomes 12.34 inside the rmb_logo string. A null amount uses the
        // default text instead.
        if (card.getAcctAmount() == null) {
            amountString = context.getString(R.string.nfc_consume_account_amount_default);
        } else {
            amountString = context.getString(R.string.rmb_logo,
                    String.format(TypefaceUtil.getChinaLocale(), "%.2f", card.getAcctAmount() / 100f));
        }
        // Types 1 and 2 show the name with the last digits when present. The description then
        // shows the removal notice when CardStatusChecker asks for it, else the tips, else it is
        // hidden.
        if ("1".equals(card.getCardType()) || "2".equals(card.getCardType())) {
            if (!TextUtils.isEmpty(card.getLastDigest())) {
                holder.nameView.setText(String.format(
                        context.getString(R.string.nfc_consume_bank_card_title),
                        card.getDisplayName(), card.getLastDigest()));
            } else {
                holder.nameView.setText(card.getDisplayName());
            }
            if (CardStatusChecker.needsRemoval(card.getCardStatus())) {
                holder.descView.setText(context.getString(com.nearme.wallet.R.string.nfc_card_need_remove));
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(card.getTips())) {
                    holder.descView.setVisibility(View.VISIBLE);
                    holder.descView.setText(card.getTips());
                } else {
                    holder.descView.setVisibility(View.GONE);
                }
            }
        } else if ("3".equals(card.getCardType()) || "5".equals(card.getCardType())) {
            // Types 3 and 5 always show the formatted amount as the description; any type not
            // handled above hides the description.
            holder.nameView.setText(card.getDisplayName());
            holder.descView.setText(amountString);
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setText(card.getDisplayName());
            holder.descView.setVisibility(View.GONE);
        }

        // Type 4 always shows animator child 3, whatever is stored; every other type shows the
        // stored state for this position, or 1 if none is stored.
        if ("4".equals(card.getCardType())) {
            holder.selectedAnimator.showChild(3, false);
        } else {
            holder.selectedAnimator.showChild(selectedStates.get(position, 1), false);
        }
        return convertView;
    }

    /**
     * Set the checked status
     *
     * @param forceClear have to clear
     * @param position   position
     * @param state      state
     */
    public void setCheckedState(boolean forceClear, int position, int state) {
        // With forceClear, every other stored state is dropped, so those positions fall back to 1
        // and only this position keeps a state. Without it, earlier positions keep theirs.
        if (forceClear) {
            selectedStates.clear();
        }
        selectedStates.put(position, state);
        // Redraws every row so that getView applies the new state.
        notifyDataSetChanged();
    }

    final class CardViewHolder {
        CircleNetworkImageView logoImage;
        TextView nameView;
        TextView descView;
        CardSelectedViewAnimator selectedAnimator;

        public CardViewHolder(View itemView) {
            // Set the fixed item height
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Rows are inflated against the parent without being attached, so they normally carry
            // layout params. When they have none, the inflated height is kept.
            if (params != null) {
                params.height = context.getResources().getDimensionPixelOffset(R.dimen.nfc_consume_card_list_item_height);
                itemView.setLayoutParams(params);
            }

            logoImage = (CircleNetworkImageView) Views.findViewById(itemView, R.id.image_card_logo);
            logoImage.setImgType(576);
            logoImage.setRoundPx(context.getResources().getDimensionPixelOffset(R.dimen.nfc_consume_card_list_logo_radius));
            logoImage.setPlaceHolderDrawable(R.drawable.bg_placeholder);
            // This cast needs the logo's parent in the item layout to be a RelativeLayout;
            // otherwise a ClassCastException is thrown here.
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
            params2.width = context.getResources().getDimensionPixelOffset(R.dimen.nfc_consume_card_list_logo_width);
            params2.height = context.getResources().getDimensionPixelOffset(R.dimen.nfc_consume_card_list_logo_height);
            logoImage.setLayoutParams(params2);

            nameView = (TextView) Views.findViewById(itemView, R.id.tv_card_name);
            descView = (TextView) Views.findViewById(itemView, R.id.tv_card_desc);
            selectedAnimator = (CardSelectedViewAnimator) Views.findViewById(itemView, R.id.iv_card_selected);
        }
    }
}
