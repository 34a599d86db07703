/*
 * Adapter for the list that offers cards to open or to migrate, mixing heading rows and card rows.
 * getItemViewType derives type 0 or 1 from each item, and onCreateViewHolder hands that type to
 * createItemViewHolder. The source given at construction is passed on to both holders.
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

public class SysGuideNfcOpenAndMigrateCardAdapter extends BaseRecyclerViewAdapter {
    private int source;
    private StationSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public SysGuideNfcOpenAndMigrateCardAdapter(Context context, List<SysGuideCardListDto> list, int source, StationSelectListener stationSelectListener) {
        super(context, list);
        this.source = source;
        this.listener = stationSelectListener;
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter
    public final BaseRecyclerViewHolder<SysGuideCardListDto> createItemViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            // The heading holder receives source as its title type, so source 1 shows the open
            // heading and source 2 the migrate heading.
            return new SysGuideCardListTitleHolder(viewGroup, R.layout.item_sysguide_open_and_migrate_card_title, this.source);
        }
        if (i == 1) {
            return new SysGuideCardListContentHolder(viewGroup, R.layout.item_sysguide_open_and_migrate_card, this.source, this.listener);
        }
        return null;
    }

    // Items with a traffic tag are shown as title rows (0), all others as card rows (1)
    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewAdapter
    public int getItemViewType(int i) {
        // A null or empty item list also yields 1, so this method returns only 0 or 1, the two
        // types createItemViewHolder builds.
        return Utilities.isNullOrEmpty(this.items) || ((SysGuideCardListDto) this.items.get(i)).getTrafficTag() == null ? 1 : 0;
    }
}
