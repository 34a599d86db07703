package com.nearme.wallet.bank.attachnfcpay.presenter;

import android.content.Context;
import android.content.Intent;

import com.nearme.wallet.statistic.IStatisticPageVisit;

public final class CupLoadingContract {


    public interface CupLoadingPresenter extends IStatisticPageVisit {

        void onDestroy();

        void parseIntent(Intent intent);

        // runs the navigation that was put off while the app was in the background.
        void onNoData();

        void onRetry();

        // click back button on the view.
        void onBackClick();

        void checkCupTools();

        String getRetryAction();

        void resetInstallFlag();



    }

    public interface CupLoadingView {

        Context getContext();

        void showMessage(String msg, int progress);

        void dismissLoading();

        void setStatusText(String title);

        void setSubtitle(String text);

        void setRetryButtonVisibility(int visibility);

        void setButtonText(String text);

        void updateState();

        void clearStatus();

        void finishView();

    }

}
