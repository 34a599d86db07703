/*
 * Partly implements the view contract: the constructor builds the root view once through
 * createView, and each showData call forwards the data to bindView together with that stored view.
 */
package com.nearme.wallet.bank.payment.carddetail;

import android.view.View;
import android.view.ViewGroup;

public abstract class CardDetailViewBinder<T> implements CardDetailContract.CardDetailView<T> {

    private View view;

    public CardDetailViewBinder(ViewGroup parent) {
        view = createView(parent);
    }

    @Override
    public final void showData(T data) {
        bindView(view, data);
    }

    protected abstract void bindView(View view, T data);
}
