/*
 * Feeds a list of EntranceCard records to a list view, one row per card showing the card name and
 * thumbnail. For cards whose status is "ADD", the row also shows a status area whose button opens
 * the pre-write-data screen for that card's app code and AID. The thumbnail is loaded as a bitmap
 * through Glide and placed on the image view by a request listener once it is ready. The holder
 * fixes the image size from the screen width. The first row gets a different top margin from the
 * rest.
 */
package com.nearme.wallet.entrance.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nearme.common.util.ListUtils;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.utils.ScreenUtils;

import java.util.List;

public final class StackHomeAdapter extends BaseAdapter {
    Activity activity;
    StackHomeAdapter.CardActionListener listener;
    private List<EntranceCard> cards;

    public StackHomeAdapter(Activity activity, List<EntranceCard> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    public final void setListener(StackHomeAdapter.CardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // A null or empty list gives zero rows, so getView is only asked for positions inside
        // cards.
        return ListUtils.isNullOrEmpty(this.cards) ? 0 : this.cards.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final StackHomeAdapter.ItemViewHolder holder;
        getItemViewType(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.layout_homepage_recyclerview_adapter_item, parent, false);
            holder = new StackHomeAdapter.ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StackHomeAdapter.ItemViewHolder) convertView.getTag();
        }

        // The holder is always set on inflate, so this branch is taken for every view this adapter
        // creates itself.
        if (holder != null) {
            final EntranceCard card = cards.get(position);
            //卡名
            holder.cardNameText.setText(card.getCardName());
            // 卡图
            ((com.bumptech.glide.integration.okhttp3.GlideRequests) Glide.with(this.activity)).asBitmap().load(card.getCardThumbUrl())
                    .listener(new com.bumptech.glide.request.RequestListener() {
                        @Override
                        public final boolean onResourceReady(Object resource) {
                            Bitmap bitmap = (Bitmap) resource;
                            // Returning false lets the image library finish its normal
                            // handling.
                            holder.cardImage.setPlaceHolderDrawable(R.drawable.img_card_defaul_bg);
                            holder.cardImage.setImageBitmap(bitmap);
                            return false;
                        }

                        @Override
                        public final boolean onLoadFailed() {
                            return false;
                        }
                    }).submit();

            // 卡点击
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    JSON.toJSONString(card);
                }
            });
            // 卡状态
            if ("ADD".equals(card.getStatus())) {
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the activity, the card's app code and AID, and the fixed value
                        // "8000".
                        EntranceLauncher.openPreWriteData(activity,  card.getAppCode(),  card.getAid(), "8000");
                    }
                });
            } else {
                holder.statusLayout.setVisibility(View.GONE);
            }
            // 卡间距
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The margin is applied only when the parent supplied margin-aware layout params.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                int top = position == 0 ? holder.itemView.getResources().getDimensionPixelSize(R.dimen.nfc_buscard_list_head_margin_top) : holder.itemView.getResources().getDimensionPixelSize(R.dimen.nfc_small_buscard_item_margin_half);
                ((ViewGroup.MarginLayoutParams) lp).topMargin = top;
            }
            // This is the same view as convertView, since the holder wraps the inflated or
            // recycled row.
            return holder.itemView;
        }

        return null;
    }
    /**
     * Not static, so the constructor can read the outer activity when scaling the image.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CircleNetworkImageView cardImage; // 卡图
        TextView cardNameText; // 卡名
        private RelativeLayout itemLayout; // 整个卡Layout
        private RelativeLayout statusLayout; // 状态Layout
        private TextView statusDescText; // 描述
        private Button statusButton; // 按钮

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.lay_homepage_list_item);
            cardImage = itemView.findViewById(R.id.iv_card_bg);
            cardNameText = itemView.findViewById(R.id.tv_card_name);
            statusLayout = itemView.findViewById(R.id.status_layout);
            statusDescText = itemView.findViewById(R.id.status_desc);
            statusButton = itemView.findViewById(R.id.item_status);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardImage.getLayoutParams();
            // Width and height come from ScreenUtils.scaleByScreenWidth applied to 312 and 192.
            // The cast assumes the image sits in a RelativeLayout.
            lp.width = ScreenUtils.scaleByScreenWidth(activity, 312);
            lp.height = ScreenUtils.scaleByScreenWidth(activity, 192);
            cardImage.setLayoutParams(lp);
        }
    }
    public static interface CardActionListener {
    }
}
