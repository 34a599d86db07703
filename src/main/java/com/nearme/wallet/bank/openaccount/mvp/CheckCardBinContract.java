/*
 * Declares the card number page's view (loading, closing, activity, context and input method) and
 * the opening presenter it drives. The presenter takes the launching intent in start and follows
 * the page through onResume, onPause and onDestroy. It also receives user actions such as
 * submitting card details, OCR, supported banks and back.
 */
package com.nearme.wallet.bank.openaccount.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nearme.wallet.statistic.IStatisticPageVisit;

/**
 * The card number page and its two presenters: opening a balance account and binding a card for
 * payment.
 */
public final class CheckCardBinContract {

    public interface OpenAccountView {
        void setLoading(boolean show);

        void closePage();

        void finish();

        Activity getActivity();

        Context getContext();

        String getInputMethod();
    }

    public interface OpenAccountPresenter extends IStatisticPageVisit {
        void start(Intent intent);

        void onResume();

        void onPause();

        void onDestroy();

        void requestRealName();

        void fetchCplc();

        void submitCardInfo(String cardNo, String virtualCardNo, String phone, String maskPhone, String lastDigits);

        void onSupportBankClick();

        void onBackClick();

        void onReturnClick();

        void onOcrClick();
    }
}
