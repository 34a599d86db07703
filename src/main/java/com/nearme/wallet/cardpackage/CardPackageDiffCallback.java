/*
 * Tells DiffUtil how the old and new CardPackageRspVo lists relate, for
 * CardPackageAdapter.updateCardList. Two positions count as the same item whenever their entries
 * share a class, and their contents match only when equals holds, so any difference equals detects
 * marks that row changed.
 */
package com.nearme.wallet.cardpackage;

import androidx.recyclerview.widget.DiffUtil;

import com.nearme.wallet.qp.domain.rsp.CardPackageRspVo;

import java.util.List;

final class CardPackageDiffCallback extends DiffUtil.Callback {
    final CardPackageAdapter adapter;
    final List<CardPackageRspVo> newComicBeanList;
    final List<CardPackageRspVo> oldComicBeanList;

    CardPackageDiffCallback(CardPackageAdapter cardPackageAdapter, List<CardPackageRspVo> oldList, List<CardPackageRspVo> newList) {
        this.adapter = cardPackageAdapter;
        this.oldComicBeanList = oldList;
        this.newComicBeanList = newList;
    }

    public int getOldListSize() {
        return this.oldComicBeanList.size();
    }

    public int getNewListSize() {
        return this.newComicBeanList.size();
    }

    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity here is by runtime class alone, so entries of the same class at compared
        // positions are treated as the same item.
        return this.oldComicBeanList.get(oldItemPosition).getClass().equals(this.newComicBeanList.get(newItemPosition).getClass());
    }

    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return this.oldComicBeanList.get(oldItemPosition).equals(this.newComicBeanList.get(newItemPosition));
    }
}
