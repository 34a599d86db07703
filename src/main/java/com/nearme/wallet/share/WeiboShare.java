package com.nearme.wallet.share;

import android.app.Activity;

import com.nearme.common.util.AppUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Process-wide Weibo share state. The share panel copies a Builder's values onto the singleton,
 * (re)creates shareHandler for the hosting activity and sends the message; the activity passes its
 * result intent to shareHandler.doResultIntent with shareCallback, which forwards to listener.
 */
public final class WeiboShare {
    public WbShareCallback shareCallback = new WbShareCallback() {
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
    /** The message last handed to shareHandler; cleared when its activity goes away. */
    public WeiboMultiMessage shareMessage;
    public int shareType;
    public String title;
    public String summary;
    public String imageUrl;
    public ArrayList<String> imageUrls;
    public String targetUrl;
    public String extraData;
    public WeakReference<Activity> activityRef;
    public ShareCallback.ShareListener listener;

    private WeiboShare() {
        WbSdk.install(AppUtil.getAppContext(),
                new AuthInfo(AppUtil.getAppContext(), ShareAppIds.getAppId(5), "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog,"
                                + "invitation_write"));
    }

    /** One share request; shareType 100 sends a web page card, anything else text (+ image). */
    public static final class Builder {
        public int shareType;
        public String title;
        public String summary;
        public String imageUrl;
        public ArrayList<String> imageUrls;
        public String targetUrl;
        public String extraData;
        public WeakReference<Activity> activityRef;
        public ShareCallback.ShareListener listener;

        public Builder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    public static final class InstanceHolder {
        private static final WeiboShare instance = new WeiboShare();

        public static WeiboShare getInstance() {
            return instance;
        }
    }
}
