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

        void hideKeyboard();

        void showProgress();

        void hideLoading2();

        void showSuccess();

        void showFailure();

        void resetForm();

        void showAgreement();

        void startVerify();

        void setAgreementChecked(boolean checked);

        void setNextEnabled(boolean enabled);

        void setTitleRes(int res);

        void setTitle3(String title);

        void setHint(String hit);

        void setSubText(String text);

        void setTextColor(int color);

        String getInputCode();

        void setInputText(String inputText);

        void setMaxLength(int maxLength);

        String getCardExpiry();

        String getCertNo();

        String getExpiry();

        String getRealName();

        String getPhoneNo();

        String getCvn2();

        void onRetryClick();

        void onCancel();

        void onSubmitClick();

        void setIconRes(int iconRes);

        void setVisibility2(int visible);

        void openSupport();

        void setVisibilityMode(int visibilityMode);

        void setSubmitEnabled(boolean submitEnabled);

        void setErrorText(String error);

        void onDone();

        void goBack();

        void clearInput();
    }
}
