package com.customer.feedback.sdk;

import android.content.Context;
import android.content.Intent;

import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.customer.feedback.sdk.util.HeaderInfoHelper;

/**
 * Entry of the feedback SDK: opens the feedback pages for an app code, in the region whose
 * server keeps the data, once the user has agreed to network use.
 */
public class FeedbackHelper {
    /** Region whose feedback server keeps the data. */
    public enum FbAreaCode {
        CN, IN, VN, SG, FR
    }

    public static final String EXTRA_APP_CODE = "AppCode";
    public static final String EXTRA_DETAIL = "intent_detail";
    /** intent_detail of a page opened from a new-reply notification: the list of the user's questions. */
    static final String DETAIL_QUESTION_LIST = "question_list";
    private static final String FEEDBACK_VERSION = "2.0";
    private static final String DEFAULT_APP_CODE = "20008";

    public static FbAreaCode mAreaCode = FbAreaCode.CN;
    private static volatile boolean sNetworkUserAgree;
    private static volatile FeedbackHelper sInstance;
    private final Context mContext;

    private FeedbackHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FeedbackHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FeedbackHelper.class) {
                if (sInstance == null) {
                    sInstance = new FeedbackHelper(context);
                }
            }
        }
        return sInstance;
    }

    public static void setNetworkUserAgree(boolean agree) {
        sNetworkUserAgree = agree;
    }

    public static boolean isNetworkUserAgree() {
        return sNetworkUserAgree;
    }

    public static void setDataSavedCountry(FbAreaCode areaCode) {
        if (areaCode != null) {
            mAreaCode = areaCode;
        }
    }

    public static String getFeedbackVersion() {
        return FEEDBACK_VERSION;
    }

    public static String getIntentNotifyDirect(Context context) {
        return DETAIL_QUESTION_LIST;
    }

    public static void openFeedback(Context context) {
        openFeedbackWithCode(context, DEFAULT_APP_CODE);
    }

    public static void openFeedbackWithCode(Context context, String appCode) {
        HeaderInfoHelper.setAppCode(appCode);
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(EXTRA_APP_CODE, appCode);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
