/*
 * Declares the two halves of the SMS verification screen: a presenter, generic over the
 * fetch-request type T and verify-request type V, that builds and sends those requests from the
 * launching intent and the typed code, and the view it drives for loading, the phone title, input,
 * messages and closing.
 */
package com.nearme.wallet.bank.openaccount.msgverify;

import android.content.Context;
import android.content.Intent;

import com.nearme.wallet.statistic.IStatisticPageVisit;

public final class MsgVerifyContract {

    interface VerifyContractPresenter<T, V> extends IStatisticPageVisit {
        long getCountdownTime();
        void setCountdownTime(long time);
        void hideLoading();
        void initFromIntent(Intent intent);
        void verifyCode(V verifyReq);
        void requestVerifyCode(T fetchReq);
        V buildVerifyRequest(String inputMsg);
        T buildFetchRequest();
        void showExitDialog();
    }

    interface OpenAccountMsgVerifyView {

        void showLoading();
        void hideLoading();

        void showLoading2();
        void hideLoading3();
        void setTitle3(String phoneNumber);
        void clearInput();
        void showMessage(String msg);
        void finishPage();
        Context getContext();
    }

}
