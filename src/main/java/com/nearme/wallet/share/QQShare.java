/*
 * Sends a share request through the Tencent open SDK. A Builder copies its fields onto the single
 * QQShare instance, and share() turns those fields into a Bundle whose keys depend on channel and
 * reqType. share() first scans the installed packages for the target app; if the app is absent it
 * shows a toast and returns. Channel 4 goes to the Qzone calls and every other channel goes to
 * shareToQQ, with each SDK call posted to the main handler. Results come back through qqListener,
 * which forwards them to the ShareCallback.ShareListener set by the latest build(), and
 * WalletShareActivity routes activity results into that same listener.
 */
package com.nearme.wallet.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.customcompenents.R;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;
import com.platform.usercenter.common.lib.utils.CustomToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton. Builder.build() overwrites its fields, so concurrent builds
 * share one state, and share() reads whatever was set last.
 */
public final class QQShare   {
    /**
     * Serializes share() so two callers do not clear and refill the reused params Bundle at the
     * same time.
     */
    private final Object lock = new Object();
     /**
      * Copied from Builder. A value of 4 selects the Qzone branch in share(); any other value,
      * including the default 0, selects the shareToQQ branch.
      */
     int channel;
     /**
      * Copied from Builder, where setShareType always sets it to 1. share() changes its keys for
      * the values 1, 2, 4, 5 and 7.
      */
     int reqType;
     String title;
     String summary;
     String targetUrl;
     String imageUrl;
     String imageLocalUrl;
     String mediaUrl;
     ShareCallback.ShareListener listener;
     String miniProgramAppId;
     String miniProgramPath;
     String miniProgramType;
     /**
      * Image list for the Qzone branch. share() may create it from imageUrl, and that list stays
      * on the instance until the next build() replaces it.
      */
     ArrayList<String> imageUrls;
     String extraScene;
     String callBack;
    private String appName;
    /**
     * Never changed from 0 here. It is sent as cflag, but only on the shareToQQ path.
     */
    private int flag = 0;
    /**
     * Created on the first share(), then cleared and refilled on each later call. The posted
     * Runnables receive this same Bundle object.
     */
    private Bundle params;
    /**
     * Created once with the id that ShareAppIds returns for channel 3, whatever channel a later
     * share uses.
     */
    Tencent tencentApi = Tencent.createInstance(ShareAppIds.getAppId(3),
            AppUtil.getAppContext());

    /**
     * The one SDK callback for every share. It reads the listener field when the event arrives, so
     * results go to the listener set by the latest build(). Each event is also logged.
     */
    IUiListener qqListener = new IUiListener() {

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
            LogUtil.d("QQShare", "QQShare cancel:");
        }

        @Override
        public void onError(UiError uiError) {
            if (listener != null) {
                listener.onError(uiError.errorMessage);
            }
            LogUtil.e("QQShare", "QQShare error:" + uiError.toString());
        }

        @Override
        public void onComplete(Object response) {
            if (listener != null) {
                listener.onSuccess();
            }
            LogUtil.d("QQShare", "QQShare success");
        }
    };


    /**
     * Private, so InstanceHolder.INSTANCE is the only instance. The app name is read once here and
     * put into each shareToQQ bundle.
     */
    private QQShare() {
        appName = AppUtil.getApplicationName();
        LogUtil.d("QQShare", "QQShare init success");
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first access to this class.
     */
    static final class InstanceHolder {

        public static final QQShare INSTANCE = new QQShare();
    }




    /**
     * Reads the fields last written by Builder.build(), so build() must run first. With no build,
     * every string is null and becomes empty, and channel and reqType are 0, which takes the
     * shareToQQ path.
     */
    public final void share(Activity act) {
        PackageManager packageManager = act.getPackageManager();
        boolean appInstalled = false;
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    appInstalled = true;
                    break;
                }
            }
        }
        LogUtil.d("openSDK_LOG.Tencent", "isQQInstalled() installed=".concat(String.valueOf(appInstalled)));
        // When the package is missing, no SDK call is made and the listener gets no callback at
        // all.
        if (!appInstalled) {
            CustomToast.showToast(act, R.string.share_not_install);
            return;
        }
        synchronized (lock) {
            if (channel != 4) {
                // Clearing the reused Bundle stops keys from the previous share leaking into this
                // one.
                if (params == null) {
                    params = new Bundle();
                } else {
                    params.clear();
                }
                // reqType 5 sends only imageLocalUrl, in place of title, targetUrl, summary and
                // imageUrl.
                if (reqType != 5) {
                    params.putString("title", emptyIfNull(title));
                    params.putString("targetUrl", emptyIfNull(targetUrl));
                    params.putString("summary", emptyIfNull(summary));
                }
                if (reqType == 5) {
                    params.putString("imageLocalUrl", emptyIfNull(imageLocalUrl));
                } else {
                    params.putString("imageUrl", emptyIfNull(imageUrl));
                }
                params.putString("appName", appName);
                params.putInt("req_type", reqType);
                params.putInt("cflag", flag);
                if (reqType == 2) {
                    params.putString("audio_url", emptyIfNull(mediaUrl));
                }

                // reqType 7 throws away everything set above, including appName and cflag. It
                // sends only the text keys, imageUrl, the mini_program keys and req_type.
                if (reqType == 7) {
                    params.clear();
                    params.putString("title", emptyIfNull(title));
                    params.putString("targetUrl", emptyIfNull(targetUrl));
                    params.putString("summary", emptyIfNull(summary));
                    params.putString("imageUrl", emptyIfNull(imageUrl));
                    params.putString("mini_program_appid", emptyIfNull(miniProgramAppId));
                    params.putString("mini_program_path", emptyIfNull(miniProgramPath));
                    params.putString("mini_program_type", emptyIfNull(miniProgramType));
                    params.putInt("req_type", reqType);
                }
                // Copied into finals for the posted Runnable. The SDK call runs on the main thread
                // after share() has returned and the lock has been released.
                final Activity activity = act;
                final Bundle qqParams = params;
                BackgroundExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        LogUtil.d("openSDK_LOG.Tencent", "shareToQQ()");
                        tencentApi.shareToQQ(activity, qqParams, qqListener);
                    }
                });
            } else {
                if (params == null) {
                    params = new Bundle();
                } else {
                    params.clear();
                }
                params.putInt("req_type", reqType);
                params.putString("title", emptyIfNull(title));
                params.putString("summary", emptyIfNull(summary));
                params.putString("targetUrl", emptyIfNull(targetUrl));
                // For example, imageUrls null with imageUrl set gives a one-item list. imageUrls
                // null with imageUrl empty puts a null list under imageUrl.
                if (null == imageUrls && !TextUtils.isEmpty(imageUrl)) {
                    imageUrls = new ArrayList<>(1);
                    imageUrls.add(imageUrl);
                }
                params.putStringArrayList("imageUrl", imageUrls);
                // extMap carries the two hulian_ values, as empty strings when they are unset.
                Bundle extMap = new Bundle();
                extMap.putString("hulian_extra_scene", emptyIfNull(extraScene));
                extMap.putString("hulian_call_back", emptyIfNull(callBack));
                params.putBundle("extMap", extMap);
                // reqType 7 clears the bundle, dropping extMap, and rebuilds it with the
                // mini_program keys. The imageUrl list is put only if imageUrls was already
                // non-null.
                if (reqType == 7) {
                    params.clear();
                    params.putString("title", emptyIfNull(title));
                    params.putString("summary", emptyIfNull(summary));
                    params.putString("targetUrl", emptyIfNull(targetUrl));
                    params.putString("mini_program_appid", emptyIfNull(miniProgramAppId));
                    params.putString("mini_program_path", emptyIfNull(miniProgramPath));
                    params.putString("mini_program_type", emptyIfNull(miniProgramType));
                    params.putInt("req_type", reqType);
                    if (imageUrls != null) {
                        params.putStringArrayList("imageUrl", imageUrls);
                    } else if (!TextUtils.isEmpty(imageUrl)) {
                        imageUrls = new ArrayList<>(1);
                        imageUrls.add(imageUrl);
                    }
                    shareToQzone2(act, params);
                } else {
                    // reqType 4 adds videoPath from mediaUrl. reqType 1 goes to shareToQzone, and
                    // any other value goes to publishToQzone.
                    if (reqType == 4) {
                        params.putString("videoPath", emptyIfNull(mediaUrl));
                    }
                    if (reqType == 1) {
                        shareToQzone2(act, params);
                    } else {
                        final Activity activity = act;
                        final Bundle qzoneParams = params;
                        BackgroundExecutor.getMainHandler().post(new Runnable() {
                            @Override
                            public final void run() {
                                LogUtil.d("openSDK_LOG.Tencent", "publishToQzone()");
                                tencentApi.publishToQzone(activity, qzoneParams, qqListener);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Uses TextUtils.isEmpty, so both null and empty yield the empty literal and other strings
     * pass through unchanged. Bundle string values built with it are therefore never null.
     */
    private static String emptyIfNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Posts shareToQzone to the main handler, the same thread the other SDK calls use, with
     * qqListener as the callback.
     */
    private void shareToQzone2(Activity act, final Bundle bundle) {
        BackgroundExecutor.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                LogUtil.d("openSDK_LOG.Tencent", "shareToQzone()");
                tencentApi.shareToQzone(act, bundle, qqListener);
            }
        });
    }

    /**
     * Only the public fields and setShareType can be set from outside. build() copies every field,
     * including unset ones as null or 0.
     */
    public static final class Builder {
        public ShareCallback.ShareListener listener;
        public String title;
        public String summary;
        public String targetUrl;
        public String imageUrl;
        public ArrayList<String> imageUrls;
        private int channel;
        private String imageLocalUrl;
        private String mediaUrl;
        private String miniProgramAppId;
        private String miniProgramPath;
        private String miniProgramType;
        private int reqType;
        private String extraScene;
        private String callBack;

        public Builder() {
        }

        /**
         * Sets the channel and resets reqType to 1. For example, channel 4 then reaches
         * shareToQzone through the reqType 1 check, while channel 3 reaches shareToQQ with
         * req_type 1.
         */
        public final Builder setShareType(int i) {
            this.channel = i;
            this.reqType = 1;
            return this;
        }

        /**
         * Overwrites every share field on the single instance, nulls included, so only params,
         * appName and flag carry over from earlier shares. It returns that same instance.
         */
        public final QQShare build() {
            QQShare quack = QQShare.InstanceHolder.INSTANCE;

            quack.channel = this.channel;
            quack.reqType = this.reqType;
            quack.title = this.title;
            quack.summary = this.summary;
            quack.targetUrl = this.targetUrl;
            quack.imageUrl = this.imageUrl;
            quack.imageLocalUrl = this.imageLocalUrl;
            quack.mediaUrl = this.mediaUrl;
            quack.listener = this.listener;
            quack.miniProgramAppId = this.miniProgramAppId;
            quack.miniProgramPath = this.miniProgramPath;
            quack.miniProgramType = this.miniProgramType;
            quack.imageUrls = this.imageUrls;
            quack.extraScene = this.extraScene;
            quack.callBack = this.callBack;

            return InstanceHolder.INSTANCE;
        }
    }


}
