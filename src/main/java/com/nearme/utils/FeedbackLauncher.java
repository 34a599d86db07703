package com.nearme.utils;

import android.content.Context;

import com.customer.feedback.sdk.FeedbackHelper;
import com.heytap.EncryptionSwitch;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;

public class FeedbackLauncher {

    private static FeedbackLauncher instance;

    /**
     * Lazily creates one shared instance using a double check around the lock.
     */
    public static FeedbackLauncher getInstance() {
        if (instance == null) {
            synchronized (FeedbackLauncher.class) {
                if (instance == null) {
                    instance = new FeedbackLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * The checks run in order and the first match wins, so EncryptionSwitch beats every brand
     * check. Network consent and the CN data area are set before any branch opens feedback.
     */
    public static void openFeedbackByBrand(Context context) {
        FeedbackHelper.setNetworkUserAgree(AppUtil.isCtaPass());
        FeedbackHelper.setDataSavedCountry(FeedbackHelper.FbAreaCode.CN);

        if (EncryptionSwitch.isEnabled()) {
            FeedbackHelper.getInstance(AppUtil.getAppContext());
            FeedbackHelper.openFeedbackWithCode(context, "20193");
        } else if (BrandUtils.isOOBrand()) {
            FeedbackHelper.getInstance(AppUtil.getAppContext());
            FeedbackHelper.openFeedbackWithCode(context, "40010");
        } else if (BrandUtils.isOP(context)) {
            FeedbackHelper.getInstance(AppUtil.getAppContext());
            FeedbackHelper.openFeedbackWithCode(context, "20185");
        } else if (BrandUtils.isRMBrand()) {
            FeedbackHelper.getInstance(AppUtil.getAppContext());
            FeedbackHelper.openFeedbackWithCode(context, "20184");
        } else {
            // Brands that match no case open feedback without a code.
            FeedbackHelper.getInstance(AppUtil.getAppContext());
            FeedbackHelper.openFeedback(context);
        }
    }

}
