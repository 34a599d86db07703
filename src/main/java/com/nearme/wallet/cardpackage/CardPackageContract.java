/*
 * Declares the two sides of the card package screen: a presenter that exposes the list adapter and
 * handles add, remove, detail and refresh requests, and a view that reports its context and card
 * count, toggles two buttons and loading, and receives each card load as a success flag plus the
 * cards.
 */
package com.nearme.wallet.cardpackage;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;

import java.util.List;

public interface CardPackageContract {
    interface CardPackagePresenter {
        void addCard();

        RecyclerView.Adapter getAdapter();

        void notifyDataChanged();

        void refresh();

        void removeCard();

        void showDetail();
    }

    interface CardPackageView {
        int getCardCount();

        Context getContext();

        void setButtonsEnabled(boolean firstEnabled, boolean secondEnabled);

        void showLoading(boolean show);

        void updateCards(boolean success, List<UserAllDeviceCardDto> cards);
    }
}
