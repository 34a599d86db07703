/*
 * Tells DiffUtil how two ChannelRspVo lists differ: items at the same section are matched by their
 * showType string, and an item counts as unchanged when equals holds. Both sizes come straight
 * from the two lists stored at construction.
 */
package com.nearme.wallet.main.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.nearme.wallet.main.domain.rsp.ChannelRspVo;

import java.util.List;

public final class FinanceChannelDiffCallback extends DiffUtil.Callback {

	final FinanceIndexDataAdapter adapter;
	final List oldItems;
	final List newItems;

	public FinanceChannelDiffCallback(FinanceIndexDataAdapter indexDataAdapter, List oldList, List list) {
		super();
		adapter = indexDataAdapter;
		oldItems = oldList;
		newItems = list;
	}

	@Override
	public final int getOldListSize() {
		return oldItems.size();
	}

	@Override
	public final int getNewListSize() {
		return newItems.size();
	}

	@Override
	public final boolean areItemsTheSame(int oldPos, int newPos) {
		// Position 0 in either list never matches, so DiffUtil always treats the first item as
		// removed and reinserted rather than kept or moved.
		if(oldPos == 0 || newPos == 0){
			return false;
		}
		return ((ChannelRspVo) oldItems.get(oldPos)).getShowType().equals(((ChannelRspVo) newItems.get(newPos))
				.getShowType());
	}

	@Override
	public final boolean areContentsTheSame(int oldPos, int newPos) {
		if(oldPos == 0 || newPos == 0){
			return false;
		}
		return ((ChannelRspVo) oldItems.get(oldPos))
				.equals(newItems.get(newPos));
	}
}
