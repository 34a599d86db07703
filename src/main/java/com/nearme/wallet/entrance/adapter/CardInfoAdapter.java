/*
 * Shows a list of CardInfoDTO records, one row each with the car mode, the car code, the creation
 * time and an image. Callers set the public cardList directly. getCount treats a null or empty
 * list as zero rows. getView inflates item_key_info only when no row is handed back for reuse, and
 * caches its four view lookups in a CardInfoViewHolder kept in the row's tag.
 */
package com.nearme.wallet.entrance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.door.rsp.CardInfoDTO;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.R;

import java.util.List;

public final class CardInfoAdapter extends BaseAdapter {
    /**
     * Assigned directly by callers. Nothing here calls notifyDataSetChanged, so after replacing
     * the list the caller has to call it for the rows to redraw.
     */
    public List<CardInfoDTO> cardList;
    private Context context;
    private LayoutInflater inflater;

    public CardInfoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Null and empty both give 0 rows, so getItem and getView are not asked for a position
        // while cardList is null.
        return Utilities.isNullOrEmpty(cardList) ? 0 : cardList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null check, so this only works for positions below getCount.
        return cardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CardInfoViewHolder holder;
        if (null == convertView) {
            // With a null parent, the layout_* attributes on the root of item_key_info are not
            // applied when it is inflated.
            convertView = inflater.inflate(R.layout.item_key_info, null);
            holder = new CardInfoViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardInfoViewHolder) convertView.getTag();
        }
        // Fields are set when non-empty; an empty field clears the recycled view's previous
        // text or image.
        final CardInfoDTO dto = cardList.get(position);
        if (!TextUtils.isEmpty(dto.getCarMode())) {
            holder.name.setText(dto.getCarMode());
        } else {
            holder.name.setText("");
        }
        if (!TextUtils.isEmpty(dto.getCarCode())) {
            // Formats the car_no string with the code as its argument, using the application
            // context's resources rather than the adapter's context.
            holder.code.setText(AppUtil.getAppContext().getResources().getString(R.string.car_no, dto.getCarCode()));
        } else {
            holder.code.setText("");
        }
        if (!TextUtils.isEmpty(dto.getCreateTm())) {
            holder.time.setText(AppUtil.getAppContext().getResources().getString(R.string.car_time, dto.getCreateTm()));
        } else {
            holder.time.setText("");
        }
        if (!TextUtils.isEmpty(dto.getImgUrl())) {
            holder.image.setImageUrl(dto.getImgUrl());
        } else {
            holder.image.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Holds the two labels, the time view and the image view (id item_bg), so rebinding a reused
     * row skips the findViewById calls.
     */
    final class CardInfoViewHolder {
        public TextView name;
        public TextView code;
        public TextView time;
        CircleNetworkImageView image;

        public CardInfoViewHolder(View v) {
            name = v.findViewById(R.id.name);
            code = v.findViewById(R.id.code);
            time = v.findViewById(R.id.time);
            image = v.findViewById(R.id.item_bg);
        }
    }
}
