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

        void checkCardBin(String certNo, String realName, String phoneNo, CardBinCheckRspVoV2 cardInfo, String appId, String channel);

        SpannableString getTipText();
    }


    interface CardBindView {

        Context getContext();

        void initCardInfo();

        void initNextButton();

        void hideLoading2();

        void showSuccess();

        void initPhoneInput();

        void resetForm();

        void initAgreement();

        void initExpiryInput();

        void setAgreementChecked(boolean checked);

        void setNextEnabled(boolean enabled);

        void setCvnVisibility(int visibility);

        void setTitle3(String title);

        void setHint(String hit);

        void setSubText(String text);

        void setExpiryVisibility(int visibility);

        String getInputCode();

        void setInputText(String inputText);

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

        void setSubmitEnabled(boolean submitEnabled);

        void setErrorText(String error);

        void initPasswordInput();

        void showUnknownCardType();

        void clearInput();
    }
}
