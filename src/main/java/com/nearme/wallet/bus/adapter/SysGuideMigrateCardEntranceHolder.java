/*
 * Binds the row that leads to card migration. Its only work is to make the entrance layout report
 * the bound card to the StationSelectListener when tapped.
 */
package com.nearme.wallet.bus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nearme.bus.R;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.listener.StationSelectListener;

public class SysGuideMigrateCardEntranceHolder extends BaseRecyclerViewHolder {
    private LinearLayout entranceLayout;
    StationSelectListener listener;
    private int source;

    public SysGuideMigrateCardEntranceHolder(ViewGroup viewGroup, int layoutId, int source, StationSelectListener stationSelectListener) {
        super(viewGroup, layoutId);
        this.source = source;
        this.listener = stationSelectListener;
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
        this.entranceLayout = (LinearLayout) findView(R.id.ll_go_migrate);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
        final SysGuideCardListDto sysGuideCardListDto = (SysGuideCardListDto) obj;
        // With a null item no click listener is attached.
        if (sysGuideCardListDto != null) {
            this.entranceLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    if (SysGuideMigrateCardEntranceHolder.this.listener != null) {
                        // The listener receives a fixed 2 rather than the source passed to the
                        // constructor; 2 is the value that SysGuideCardListTitleHolder maps to its
                        // migrate heading.
                        SysGuideMigrateCardEntranceHolder.this.listener.onStationSelected(sysGuideCardListDto, 2);
                    }
                }
            });
        }
    }
}
