/*
 * Pairs a presenter and a view for the card details page. The view hands back what the user typed
 * (name, expiry, ID number, code, phone, CVN2) and takes setters for field visibility, loading,
 * errors and phone. The presenter offers lifecycle hooks, card-bin checking, enrolling and
 * binding.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Context;
import android.text.SpannableString;

import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;
import com.nearme.wallet.statistic.IStatisticPageVisit;

/**
 * The card details page of binding a card for NFC pay on a device with NFC: which fields the card
 * type asks for, and enrolling the card.
 */
public interface NfcPayInfoContract {

    interface CardBindPresenter extends IStatisticPageVisit {
        void onStart();

        void onResume();

        void onDestroy();

        void enrollCard();

        /**
         * Takes both the plain and the masked mobile, which match the view's separate setMobile
         * and setMaskedMobile.
         */
        void checkCardBin(String cardType, String virtualCardNo, String bankCardNo, CardBinCheckRspVoV2 cardBinInfo,
                          String mobile, String maskedMobile);

        /**
         * Only two strings come in here; the other inputs are exposed through the view's getters.
         */
        void bindCard(String optional, String psw);

        SpannableString getTipText();
    }

    interface CardBindView {
        Context getContext();

        void clearInput();

        void hideLoading2();

        void setMaskedMobile(String maskedMobile);

        void setMobile(String mobile);

        void setErrorText(String error);

        void setLoading(boolean loading);

        String getRealName();

        String getCardExpiry();

        String getCertNo();

        String getInputCode();

        String getPhoneNo();

        String getCvn2();

        void initCardInfo();

        void initPhoneInput();

        void initCvnInput();

        void initExpiryInput();

        void initPasswordInput();

        void initAgreement();

        void initNextButton();

        /**
         * Each visibility setter takes an int rather than a boolean, with one setter per optional
         * field.
         */
        void setCvnVisibility(int visibility);

        void setExpiryVisibility(int visibility);

        void setIdNoVisibility(int visibility);

        void setIdTypeVisibility(int visibility);

        void setNameVisibility(int visibility);

        void setPasswordVisibility(int visibility);

        void showUnknownCardType();
    }
}
