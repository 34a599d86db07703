package com.nearme.wallet.share;

import android.app.Activity;

import com.nearme.common.util.AppUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class WeiboShareManager {
    WbShareCallback callback = new WbShareCallback() {
        @Override
        public final void onWbShareSuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public final void onWbShareCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public final void onWbShareFail() {
            if (listener != null) {
                listener.onError("");
            }
        }
    };
    public Object lock = new Object();
    public WbShareHandler shareHandler;
    public int shareType;
    public String title;
    public String content;
    public String imageUrl;
    public ArrayList<String> imageUrls;
    public String targetUrl;
    public WeakReference<Activity> activityRef;
    public ShareLauncher.ShareListener listener;

    private WeiboShareManager() {
        WbSdk.install(AppUtil.getAppContext(),
                new AuthInfo(AppUtil.getAppContext(), ShareAppIds.getAppId(5), "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog,"
                                + "invitation_write"));
    }

    public static final class WeiboShareParams {
        public int shareType;
        public String title;
        public String content;
        public String imageUrl;
        public ArrayList<String> imageUrls;
        public String targetUrl;
        public WeakReference<Activity> activityRef;
        public ShareLauncher.ShareListener listener;

        public WeiboShareParams(Activity activity) {
            if (activityRef == null || activityRef.get() != activity) {
                activityRef = new WeakReference<>(activity);
            }
        }
    }

    public static final class WeiboShareHolder {
        private static final WeiboShareManager instance = new WeiboShareManager();

        public static WeiboShareManager getInstance() {
            return instance;
        }
    }
}
