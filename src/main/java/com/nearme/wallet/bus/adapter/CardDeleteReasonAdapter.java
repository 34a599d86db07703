/*
 * Shows a list of card-deletion reasons in an AdapterView, one text row per entry. The caller's
 * list is stored as given, not copied. Row views are recycled: each row's holder is kept on the
 * view's tag, so the text view is looked up only once per row view.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Views;
import com.nearme.nfc.domain.transit.rsp.CardDeleteData;

import java.util.List;

public final class CardDeleteReasonAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CardDeleteData> deletes;

    public CardDeleteReasonAdapter(Context context, List<CardDeleteData> deletes) {
        this.context = context;
        this.deletes = deletes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return deletes.size();
    }

    @Override
    public final Object getItem(int index) {
        return deletes.get(index);
    }

    @Override
    public final long getItemId(int id) {
        return id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ReasonViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_delete_reason_item, parent, false);
            holder = new ReasonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }
        CardDeleteData data = deletes.get(position);
        holder.reasonText.setText(data.getReason());
        return convertView;
    }

    final class ReasonViewHolder {
        public TextView reasonText;

        public ReasonViewHolder(View convertView) {
            reasonText = (TextView) Views.findViewById(convertView, R.id.tv_delete_reanson);
        }
    }
}
