/*
 * Tells DiffUtil how the index channel list changed, with position 0 standing for a header row
 * outside both lists, so a list index is always the position minus one. Two rows are the same item
 * when their show types are equal and have the same content when the ChannelRspVo objects are
 * equal; the header position never matches anything.
 */
package com.nearme.wallet.main.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.nearme.wallet.main.domain.rsp.ChannelRspVo;

import java.util.List;

public final class IndexChannelDiffCallback extends DiffUtil.Callback {

  final IndexDataAdapter adapter;
  final List newList;
  final List oldList;

  public IndexChannelDiffCallback(IndexDataAdapter adapter, List list, List list2) {
    this.adapter = adapter;
    this.oldList = list;
    this.newList = list2;
  }

  @Override
  public int getOldListSize() {
    // The extra slot is the header row; with 3 channels the old size is 4 and positions 1 to 3 map
    // to indexes 0 to 2.
    return this.oldList.size() + 1;
  }

  @Override
  public int getNewListSize() {
    return this.newList.size() + 1;
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    if (oldItemPosition != 0 && newItemPosition != 0) {
      return ((ChannelRspVo) this.oldList.get(oldItemPosition - 1)).getShowType().equals(((ChannelRspVo) this.newList.get(newItemPosition - 1)).getShowType());
    }
    return false;
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    if (oldItemPosition != 0 && newItemPosition != 0) {
      return ((ChannelRspVo) this.oldList.get(oldItemPosition - 1)).equals(this.newList.get(newItemPosition - 1));
    }
    return false;
  }

}
