/*
 * Polls a feedback server for new replies and posts a system notification that opens
 * FeedbackActivity. query stores the app code and, when the notification URL is still unresolved,
 * first gets server addresses through CloudCtrl. It then runs ReplyQueryTask once on a Timer
 * thread. That task sends the request, parses the JSON into a ReplyModel and passes it to
 * replyHandler on the main looper. The handler saves the count through NewReplyUtil and calls
 * showNotification when the count is non-zero.
 */
package com.customer.feedback.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.R;
import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.customer.feedback.sdk.model.ReplyModel;
import com.customer.feedback.sdk.net.CloudCtrl;
import com.customer.feedback.sdk.net.NetworkManager;
import com.customer.feedback.sdk.parser.JsonParser;
import com.customer.feedback.sdk.provider.UrlProvider;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationHelper {

    private static final String TAG = "NotificationHelper";

    private static final String ICON = "feedback_notify_icon";
    private static final String ICON_LARGE = "feedback_notify_icon_large";
    private Intent mInvokeIntent;
    private NotificationManager mNM;
    private Context mContext;
    private String appName;// 自己应用名
    /**
     * Read once at construction, then rebuilt in the CloudCtrl callback; ReplyQueryTask reads it
     * on the timer thread when it runs.
     */
    private String REQUEST_URL = UrlProvider.getRequestNotificationUrl();
    private CloudCtrl mCloudCtrl;

    private int iconRes;
    private int iconResSmall;
    private Bitmap iconResLarge;

    public interface NewReplyCallback {
        void onNewReplyCallback(String mCount, int mPedn, boolean mSound);
    }

    NewReplyCallback mCallback = null;

    public NotificationHelper(Context context) {
        mContext = context.getApplicationContext();
        mInvokeIntent = new Intent(context, FeedbackActivity.class);
        mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        appName = getAppName();
        iconRes = FindRes.getDrawableRes(mContext, ICON);
        // The small icon reuses the same drawable as the main icon.
        iconResSmall = iconRes;
        // The large icon is optional: if lookup or decoding throws, iconResLarge stays null and
        // showNotification leaves out setLargeIcon.
        try {
            int mDrawableIdLarge = FindRes.getDrawableRes(mContext, ICON_LARGE);
            iconResLarge = BitmapFactory.decodeResource(context.getResources(), mDrawableIdLarge);
        } catch (Exception e) {
            LogUtil.e(TAG, "exceptionInfo：" + e);
        }
    }

    /**
     * Returns the label of the host application, or an empty string if the lookup throws; the name
     * fills the message text and, from Android O, the channel name.
     */
    private String getAppName() {
        PackageManager pm = mContext.getPackageManager();
        String name = "";
        try {
            ApplicationInfo ai = mContext.getApplicationInfo();
            name = pm.getApplicationLabel(ai).toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "exceptionInfo：" + e);
        }
        return name;
    }

    private void showNotification(String newReply, String appId) {
        LogUtil.d(TAG, "showNotification" + "  newReplyNum=" + newReply);
        // The app name and the raw count string fill the two placeholders of feedback_new_reply.
        String notifyMsg = mContext.getString(R.string.feedback_new_reply, appName, newReply);
        int mNewReply = 0;
        try {
            // A count that is not numeric leaves the badge number at 0, while the text still shows
            // the raw string.
            mNewReply = Integer.parseInt(newReply);
        } catch (Exception e) {
            LogUtil.e(TAG, "exceptionInfo：" + e);
        }
        Notification.Builder builder = new Notification.Builder(mContext);
        Notification mNotify;
        builder.setContentText(notifyMsg);
        builder.setSmallIcon(iconResSmall);

        if (iconResLarge != null) {
            builder.setLargeIcon(iconResLarge);
        }
        // Android O and later need a channel; the fixed id "100" means later calls reuse the same
        // channel rather than adding new ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String mId = "100";
            String mChannel = appName;
            NotificationChannel mNotificationChannel = new NotificationChannel(mId, mChannel, NotificationManager.IMPORTANCE_DEFAULT);
            mNM.createNotificationChannel(mNotificationChannel);
            builder.setChannelId(mId);
        }
        mNotify = builder.build();
        mNotify.icon = iconRes;
        mNotify.number = mNewReply;
        // Auto-cancel removes the notification once the user taps it.
        mNotify.flags |= Notification.FLAG_AUTO_CANCEL;
        String message = FeedbackHelper.getIntentNotifyDirect(mContext);
        // These extras tell FeedbackActivity that it was opened from the notification, which page
        // to load and which app code applies.
        mInvokeIntent.putExtra("intent_detail", message);
        mInvokeIntent.putExtra("fromNotification", true);
        mInvokeIntent.putExtra("url",UrlProvider.getQuestionListUrl());
        mInvokeIntent.putExtra("AppCode",HeaderInfoHelper.getAppCode(mContext));
        // Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse one PendingIntent whose
        // extras are replaced by the latest ones; FLAG_IMMUTABLE is added from Android M.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, mInvokeIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        mNotify.contentIntent = pendingIntent;
        // Posting under the same id each time makes a new notification replace the earlier one
        // instead of stacking.
        mNM.notify(R.string.feedback_new_reply, mNotify);
    }

    public void hideNotification() {
        mNM.cancel(FindRes.getStringRes(mContext, "feedback_new_reply"));
    }

    public void setNewReplyCallback(NewReplyCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Runs on the main thread, so results produced on the timer thread are handled there; msg.obj
     * is expected to be a ReplyModel.
     */
    private Handler replyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            ReplyModel mInfo = (ReplyModel) msg.obj;
            LogUtil.d(TAG, "handleMessage --- " + " status=" + mInfo.data.count + "   info =" + mInfo.data.id);
            // 保存新回复数量
            NewReplyUtil.saveCount(mContext, mInfo.data.count, HeaderInfoHelper.getAppCode(mContext));
            // Only a non-zero count posts a notification; a count of 0 leaves any notification
            // already shown in place.
            if (mInfo.data.count != 0) {
                showNotification(String.valueOf(mInfo.data.count), mInfo.data.id);
            }
            LogUtil.d(TAG, "COUNT =" + mInfo.data.count);
        }

    };

    public void query(String mAppCode) {
        // The app code is stored before the request, because the handler later reads it back
        // through HeaderInfoHelper.
        HeaderInfoHelper.setAppCode(mAppCode);
        // A URL that begins with "null" is treated as unresolved: the query then starts only
        // inside the CloudCtrl callback, after the server URLs are set and REQUEST_URL is rebuilt.
        if (REQUEST_URL.startsWith("null")) {
            // The CloudCtrl instance is created on first need and reused by later queries.
            if (mCloudCtrl == null) {
                mCloudCtrl = new CloudCtrl(mContext);
            }
            mCloudCtrl.init(new CloudCtrl.CloudCtrlListener() {

                @Override
                public void setUrlContent(String url, String backupUrl) {
                    UrlProvider.setServerUrl(url, backupUrl);
                    REQUEST_URL = UrlProvider.getRequestNotificationUrl();
                    // Each call creates a new daemon Timer, and delay 0 runs the task once right
                    // away.
                    new Timer(true).schedule(new ReplyQueryTask(mContext, replyHandler), 0);
                }
            });
        } else {
            new Timer(true).schedule(new ReplyQueryTask(mContext, replyHandler), 0);
        }
    }

    /**
     * Performs one blocking request on the timer thread and hands the parsed model to the given
     * handler. Any exception is only logged and no message is sent, so nothing is saved or shown.
     */
    final class ReplyQueryTask extends TimerTask {
        private Context context;
        private Handler handler;

        public ReplyQueryTask(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public final void run() {
            try {
                NetworkManager mNetworkManager = new NetworkManager(context);
                LogUtil.d(TAG, "request url=" + REQUEST_URL);
                String result = mNetworkManager.SendAndWaitResponse(REQUEST_URL, context);

                LogUtil.d(TAG, "request result=" + result);
                ReplyModel count = JsonParser.getReplyModel(result);
                Message msg = new Message();
                msg.obj = count;
                handler.sendMessage(msg);
            } catch (Exception e) {
                LogUtil.e(TAG, "QueryTask error!");
            }
        }
    }
}
