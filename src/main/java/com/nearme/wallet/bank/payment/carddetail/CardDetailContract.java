/*
 * Bundles the presenter and view interfaces of the card detail screen with the parameter holder
 * passed to loadCard. Presenters call back into the view to show data, loading, errors and
 * dialogs, and to close the page.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.view.View;
import android.view.ViewGroup;

import com.nearme.wallet.bank.base.BankBaseActivity;

public final class CardDetailContract {

    public interface CardDetailPresenter {
        void loadCard(CardDetailParams params);

        void execute();

        void onStart();

        void onStop();
    }

    public interface CardDetailView<T> {
        void showData(T data);

        View createView(ViewGroup parent);

        void showLoading();

        void hideLoading();

        void dismissDialog();

        void showError(Object msg);

        BankBaseActivity getActivity();

        void finishPage();
    }

    /**
     * Fields are package-private and read by loadCard; the balance presenter uses cardNumber, the
     * NFC presenter uses cardId and deviceCardId.
     */
    public static final class CardDetailParams {
        String cardNumber;
        String cardId;
        String deviceCardId;
        boolean nfcFlag;
    }
}
