package com.nearme.wallet.bank.openaccount.uploadidcard;

import android.content.Context;
import android.content.Intent;

/**
 * Uploading both sides of the ID card when opening a balance account.
 */
public interface UploadIdCardContract {

    interface View {
        Context getContext();

        void showLoading5();

        void hideLoading5();

        void showFrontPic(String picBase64);

        void showBackPic(String picBase64);

        void showTips(String tipsText);

        void showTitle(String title);

        void showDescription(String description);

        void setDescriptionColor(int color);

        /** "targetFront" or "targetBack": the side the user tapped last. */
        String getTargetSide();

        void setNextEnabled(boolean enable);

        void close();
    }

    interface Presenter {
        void start(Intent intent);

        void onOcrClick();

        void onNextClick();
    }
}
