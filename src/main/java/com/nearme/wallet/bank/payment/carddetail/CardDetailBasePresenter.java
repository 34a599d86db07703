/*
 * Base for the card detail presenters: it keeps the view only through a WeakReference, so
 * subclasses must null-check viewRef.get() on every use.
 */
package com.nearme.wallet.bank.payment.carddetail;

import java.lang.ref.WeakReference;

public abstract class CardDetailBasePresenter implements CardDetailContract.CardDetailPresenter {

    protected WeakReference<CardDetailContract.CardDetailView> viewRef;

    public CardDetailBasePresenter(CardDetailContract.CardDetailView viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
    }
}
