/*
 * Shows card theme images, one cell per CardThemeVO, and marks the theme whose selected value
 * matches. Cells are inflated only when no recycled view is given, and their two views are cached
 * in a holder kept as the view tag. Every bind sets both the image URL and the mark visibility, so
 * a recycled cell fully takes on the new theme's state.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Views;
import com.nearme.nfc.domain.transit.rsp.CardThemeVO;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

import java.util.List;

public final class CardThemeAdapter extends BaseAdapter {
    private List<CardThemeVO> cards;
    private Context context;
    private LayoutInflater inflater;

    final class CardThemeHolder {
        public CircleNetworkImageView cardImage;
        public ImageView selectedMark;

        public CardThemeHolder(View view) {
            this.cardImage = (CircleNetworkImageView) Views.findViewById(view, R.id.imv_card_theme_new);
            this.selectedMark = (ImageView) Views.findViewById(view, R.id.imv_card_theme_new_choose);
        }
    }

    /**
     * The list is stored by reference, so changes to it or to the selected values of its themes
     * appear only after notifyDataSetChanged.
     */
    public CardThemeAdapter(Context context, List<CardThemeVO> cards) {
        this.context = context;
        this.cards = cards;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.cards.size();
    }

    @Override
    public final Object getItem(int pos) {
        return this.cards.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The position serves as the id, so ids are not stable across list changes.
        return pos;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        CardThemeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_theme_show, parent, false);
            holder = new CardThemeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardThemeHolder) convertView.getTag();
        }

        // Each position must hold a non-null theme, because its image URL is read without a check.
        CardThemeVO theme = this.cards.get(pos);
        holder.cardImage.setImageUrl(theme.getCardImg());
        // Only a selected value of exactly 1 turns the mark visible; other values hide the mark.
        if (theme.getSelected() == 1) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        return convertView;
    }
}
