/*
 * Displays card images in a RecyclerView; setItems fills the list and replaces it. Each row shows
 * only the card's image, preferring a locally stored entrance image from EntranceOperateService
 * over the card's own image URL. Card names and selected flags are not used here.
 */
package com.nearme.wallet.autoswitch.loop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.common.util.MediaFileUtils;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.routing.BusServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class LoopCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter keeps its own list; setItems clears and refills it instead of swapping the
     * reference, so it is never null.
     */
    private List<LoopCardItem> items = new ArrayList<>();

    public LoopCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.auto_card_item, parent, false);
        return new LoopCardHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoopCardItem item = items.get(position);
        LoopCardHolder cardHolder = (LoopCardHolder) holder;
        if (item == null) {
            return;
        }
        // The local entrance file is used only when the service returns a non-empty path that
        // exists on disk; otherwise the card's image URL is loaded.
        if (item.card != null) {
            EntranceOperateService entrance = BusServiceLocator.getInstance().getEntranceOperateService(AppUtil.getAppContext());
            if (entrance != null) {
                String url = entrance.getEntranceUrl(item.card.getAid());
                if (!TextUtils.isEmpty(url) && MediaFileUtils.isFileExists(url)) {
                    cardHolder.cardImage.setImageUrl(url);
                } else {
                    cardHolder.cardImage.setImageUrl(item.card.getCardImg());
                }
            } else {
                cardHolder.cardImage.setImageUrl(item.card.getCardImg());
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.size();
    }

    /**
     * A null argument empties the list, and the whole list is redrawn each time.
     */
    public final void setItems(List<LoopCardItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    abstract static class LoopBaseHolder<DATA> extends RecyclerView.ViewHolder {

        private LoopBaseHolder(View itemView) {
            super(itemView);
        }
    }

    final class LoopCardHolder extends LoopBaseHolder<LoopCardItem> {
        /**
         * The only view bound per row, taken from auto_card_item.
         */
        CircleNetworkImageView cardImage;

        private LoopCardHolder(View itemView) {
            super(itemView);
            cardImage = (CircleNetworkImageView) Views.findViewById(itemView, R.id.rv_auto_card);
        }
    }
}
