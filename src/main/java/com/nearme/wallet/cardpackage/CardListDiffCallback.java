/*
 * Lets DiffUtil compare two card lists for the detail adapter, which shows a title row at position
 * 0 ahead of the cards, so every size and position here is offset by one. Rows match when both
 * cards have the same runtime class. They count as unchanged when the cards are equal, with an
 * extra migratable-card count check when the adapter's card type is "2".
 */
package com.nearme.wallet.cardpackage;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.nearme.wallet.cardpackage.action.CardActionsDelegateHelper;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;

import java.util.List;

final class CardListDiffCallback extends DiffUtil.Callback {
    final CardPackageDetailAdapter adapter;
    final List newList;
    final List oldList;

    CardListDiffCallback(CardPackageDetailAdapter cardPackageDetailAdapter, List list, List list2) {
        this.adapter = cardPackageDetailAdapter;
        this.oldList = list;
        this.newList = list2;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public final int getOldListSize() {
        // Plus one for the title row: an old list of 3 cards gives 4 rows, and old row 2 maps to
        // oldList index 1.
        return this.oldList.size() + 1;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public final int getNewListSize() {
        return this.newList.size() + 1;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public final boolean areItemsTheSame(int position, int position1) {
        // Position 0 on either side is the title row, so it is never paired and DiffUtil reports
        // it as removed and re-inserted, which rebinds the title on each reset.
        if (position == 0 || position1 == 0) {
            return false;
        }
        PayCardInfo oldCard = (PayCardInfo) this.oldList.get(position - 1);
        PayCardInfo newCard = (PayCardInfo) this.newList.get(position1 - 1);
        if (!oldCard.getClass().equals(newCard.getClass())) {
            return false;
        }
        return true;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public final boolean areContentsTheSame(int position, int position1) {
        boolean contentTheSame = false;
        if (position == 0 || position1 == 0) {
            return false;
        }
        if (TextUtils.equals("2", this.adapter.cardType)) {
            PayCardInfo oldCard = (PayCardInfo) this.oldList.get(position - 1);
            Object newCard = this.newList.get(position1 - 1);
            if (oldCard.equals(newCard)) {
                contentTheSame = true;
            }
            // adapter.cards still holds the old list here because resetData swaps it only after
            // calculateDiff. If the old and new migratable counts differ, every equal card row is
            // still reported as changed.
            if (!(contentTheSame && CardActionsDelegateHelper.countMigratableCards(this.adapter.cards) == CardActionsDelegateHelper.countMigratableCards(this.newList))) {
                return false;
            }
            return true;
        }
        PayCardInfo oldCard2 = (PayCardInfo) this.oldList.get(position - 1);
        Object newCard2 = this.newList.get(position1 - 1);
        if (!oldCard2.equals(newCard2)) {
            return false;
        }
        return true;
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public final Object getChangePayload(int position, int position1) {
        // Returns the new card as the payload only when both checks pass; a null result delivers
        // no payload, so the adapter binds that row without payloads.
        if (!areItemsTheSame(position, position1) || !areContentsTheSame(position, position1)) {
            return null;
        }
        return this.newList.get(position1 - 1);
    }
}
