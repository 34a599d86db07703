/*
 * Binds a list of transit coupons to a RecyclerView so the user can pick one. Each row gets a
 * TransitSelectCouponViewHolder that holds the same OnCouponSelectListener. The holder calls that
 * listener with a description text when one of the row's tip icons is tapped. Row taps come from a
 * single RecyclerViewItemTouchListener, attached to the RecyclerView when the first view holder is
 * created. That listener forwards the tapped position to the inherited itemClickListener.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.wallet.bus.baseAdapter.BaseNoClickRecyclerViewAdapter;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.nfc.utils.RecyclerViewItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class TransitSelectCouponAdapter extends BaseNoClickRecyclerViewAdapter {
    /**
     * RecyclerView that receives the touch listener; when it is null, no row taps are reported.
     */
    RecyclerView recyclerView;
    private OnCouponSelectListener listener;
    /**
     * Set once the touch listener has been attached and never cleared, so later view holders skip
     * the attach step.
     */
    private boolean touchListenerAdded;

    /**
     * Delegates to createViewHolder and ignores the second argument, so every row is built from
     * the same layout and holder type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position)
    {
        return createViewHolder(parent);
    }
    
    public TransitSelectCouponAdapter(Context context, RecyclerView recyclerView, List<TransitCouponListItemDto> data, OnCouponSelectListener listener) {
        super(context, data);
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public final BaseRecyclerViewHolder<TransitCouponListItemDto> createViewHolder(ViewGroup parent) {
        // The touch listener is added to the RecyclerView only once, with the first view holder,
        // so one tap fires itemClickListener once.
        if (recyclerView != null && !touchListenerAdded) {
            touchListenerAdded = true;
            // Ids of the two tip icons that the view holder wires to OnCouponSelectListener; they
            // are handed to the touch listener together with the tap callback.
            List<Integer> tipId = new ArrayList<>();
            tipId.add(R.id.iv_coupon_restiction_tip);
            tipId.add(R.id.iv_lock_tip);
            recyclerView.addOnItemTouchListener(new RecyclerViewItemTouchListener(context, recyclerView, new RecyclerViewItemTouchListener.OnItemClickListener() {
                    @Override
                    public final void onItemClick(View view, int position) {
                        // A tap that arrives while no itemClickListener is set is dropped.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                }, tipId));
        }
        return new TransitSelectCouponViewHolder(parent, R.layout.item_bus_coupon_list, listener);
    }

    /**
     * Receives the text to show when a coupon's restriction icon or lock tip icon is tapped.
     */
    public interface OnCouponSelectListener {
        void onCouponSelected(String tipDesc);
    }
}
