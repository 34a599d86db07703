/*
 * Adapter for the guide screen's card list, where each item declares its own row kind through
 * getType and createItemViewHolder maps it to one of seven holders. The card, recommendation and
 * migrate-entrance rows share the listener given at construction. They also share a source fixed
 * at 1, which they pass back when a card is picked.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.listener.StationSelectListener;

import java.util.List;

public class SysGuideOpenCardListAdapter extends BaseRecyclerViewAdapter {
    private StationSelectListener listener;
    /**
     * Fixed at 1 for every holder built here; nothing in this class changes it.
     */
    private int source = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public SysGuideOpenCardListAdapter(Context context, List<SysGuideCardListDto> list, StationSelectListener stationSelectListener) {
        super(context, list);
        this.listener = stationSelectListener;
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter
    public final BaseRecyclerViewHolder<SysGuideCardListDto> createItemViewHolder(ViewGroup viewGroup, int i) {
        // Types 1 to 7 map to the heading, recommendation, free-card heading, card, migrate
        // entrance, pay-card heading and pay-card rows; any other type returns null.
        if (i == 1) {
            return new SysGuideOpenCardListTitleHolder(viewGroup, R.layout.item_open_card_list_title);
        }
        if (i == 2) {
            return new SysGuideRecommendCardHolder(viewGroup, R.layout.item_sysguide_recommend_card, this.source, this.listener);
        }
        if (i == 3) {
            return new SysGuideFreeCardTitleHolder(viewGroup, R.layout.item_sysguide_classfy_title);
        }
        if (i == 4) {
            return new SysGuideCardListContentHolder(viewGroup, R.layout.item_sysguide_open_and_migrate_card, this.source, this.listener);
        }
        if (i == 5) {
            return new SysGuideMigrateCardEntranceHolder(viewGroup, R.layout.item_sysguide_migrate_layout, this.source, this.listener);
        }
        if (i == 6) {
            return new SysGuidePayCardTitleHolder(viewGroup, R.layout.item_sysguide_pay_card_title);
        }
        if (i == 7) {
            return new SysGuidePayCardContentHolder(viewGroup, R.layout.item_sysguide_pay_card_content);
        }
        return null;
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter
    public int getItemViewType(int i) {
        // With a null or empty list the type comes from the base adapter; otherwise it is the
        // item's own getType value, so each item must carry a value from 1 to 7.
        return Utilities.isNullOrEmpty(this.items) ? super.getItemViewType(i) : ((SysGuideCardListDto) this.items.get(i)).getType();
    }
}
