/*
 * Contract between the card binding screen and its presenter. The presenter side reacts to
 * lifecycle calls, card BIN checks, binding and submission, and supplies page-visit statistics
 * through IStatisticPageVisit. The view side exposes the form fields as getters and setters, with
 * visibility and editability toggles. It also has loading, error, retry and reset hooks for the
 * presenter to drive.
 */
package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Context;
import android.text.SpannableString;

import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;
import com.nearme.wallet.statistic.IStatisticPageVisit;

public interface CardBindContract {

    interface CardBindPresenter extends IStatisticPageVisit {
        void onStart();

        void onResume();

        void onPause();

        void bindCard(String dpSeValue, String certificationValue);

        void onSubmit();

        /**
         * Receives the holder details typed into the form, together with card information already
         * returned as a CardBinCheckRspVoV2.
         */
        void checkCardBin(String certNo, String realName, String phoneNo, CardBinCheckRspVoV2 cardInfo, String appId, String channel);

        SpannableString getTipText();
    }


    interface CardBindView {

        Context getContext();

        void initCardInfo();

        void initNextButton();

        void hideLoading2();

        void showCardHolder();

        void initPhoneInput();

        void resetForm();

        void initAgreement();

        void initExpiryInput();

        /**
         * The identity number and real name fields can each be locked against editing, apart from
         * whether they are shown.
         */
        void setIdNoEditable(boolean editable);

        void setLoading(boolean loading);

        void setCvnVisibility(int visibility);

        void setMaskedMobile(String maskedMobile);

        void setMobile(String mobile);

        void setIdNo(String idNo);

        void setExpiryVisibility(int visibility);

        String getInputCode();

        void setRealName(String realName);

        void setIdNoVisibility(int visibility);

        String getCardExpiry();

        String getCertNo();

        String getExpiry();

        String getRealName();

        String getPhoneNo();

        String getCvn2();

        void onRetryClick();

        void initIdNoInput();

        void initNameInput();

        void setPasswordVisibility(int visibility);

        void setNameVisibility(int visibility);

        void initCvnInput();

        void setIdTypeVisibility(int visibility);

        void setRealNameEditable(boolean editable);

        void setErrorText(String error);

        void initPasswordInput();

        void showUnknownCardType();

        void clearInput();
    }
}
