package com.nearme.wallet.sdk.tam.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.settings.privacy.sdk.PrivacyTee;
import com.nearme.tam.ResultCode;
import com.nearme.tam.TamDownloadCallback;
import com.nearme.tam.TamManager;
import com.nearme.wallet.common.hepler.AppInfoUtil;

import java.util.Map;

public class TamService extends Service {
    private RemoteCallbackList<ITamListener> callbacks = new RemoteCallbackList<>();
    TamManager tamManager;

    private ITamService.Stub binder = new ITamService.Stub() {
        @Override
        public final void getTam(Map map) throws RemoteException {
            String str;
            String str2;
            String str3;
            String str4;
            String str5 = null;
            final int callingUid = Binder.getCallingUid();
            if (map != null) {
                String str6 = (String) map.get("appId");
                String str7 = (String) map.get("taName");
                String callingPackage = TamService.getCallingPackage(TamService.this);
                str4 = AppInfoUtil.getSignatureMd5(callingPackage, TamService.this);
                String signatureSha1 = AppInfoUtil.getSignatureSha1(TamService.this, callingPackage);
                str3 = str7;
                str = str6;
                str2 = callingPackage;
                str5 = signatureSha1;
            } else {
                str3 = null;
                str = null;
                str2 = null;
                str4 = null;
            }
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3) || TextUtils.isEmpty(str5)) {
                TamService.this.broadcastCallback(callingUid, -1, "params is not right");
                return;
            }
            LogUtil.w("TamService", "getTa:" + str + "---appPackage:" + str2 + "---taName:" + str3 + "---md5:" + str4 + "---signature:" + str5);
            // kept until it answers: the network transactions hold their listeners weakly
            tamManager = new TamManager();
            tamManager.start(str, str2, str3, str5, new TamDownloadCallback() {
                @Override
                public final void onSuccess(String str) {
                    LogUtil.d("TamService", "getTaVersion---fileUrl:".concat(String.valueOf(str)));
                    int parse = PrivacyTee.installTa(str);
                    TamService.this.broadcastCallback(callingUid, parse, parse == 0 ? "success" : ResultCode.CODE_RPMB_FAIL.getMsg());
                }

                @Override
                public final void onFailure(int i, String str) {
                    TamService.this.broadcastCallback(callingUid, i, str);
                }
            });
        }

        @Override
        public final void registerListener(ITamListener listener) throws RemoteException {
            TamService.this.callbacks.register(listener, Binder.getCallingUid());
        }

        @Override
        public final void unRegisterListener(ITamListener listener) throws RemoteException {
            TamService.this.callbacks.unregister(listener);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Returns the first package that belongs to the calling uid.
    private static String getCallingPackage(Context context) {
        try {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return null;
            }
            if (packagesForUid.length > 1) {
                LogUtil.w("get Mul PackageName size:" + packagesForUid.length);
            }
            return packagesForUid[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Passes the result to the listeners registered by the given uid.
    private synchronized void broadcastCallback(int uid, int result, String error) {
        int beginBroadcast = this.callbacks.beginBroadcast();
        LogUtil.w("TamService", "setCallBack----len:" + beginBroadcast + "---code:" + result + "---msg:" + error);
        if (beginBroadcast != 0) {
            try {
                for (int i = 0; i < beginBroadcast; i++) {
                    Object cookie = this.callbacks.getBroadcastCookie(i);
                    if (!(cookie instanceof Integer) || ((Integer) cookie).intValue() != uid) {
                        continue;
                    }
                    try {
                        this.callbacks.getBroadcastItem(i).onCallback(result, error);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                this.callbacks.finishBroadcast();
            }
        }
    }

    // Passes the result to every registered listener.
    public final synchronized void broadcastCallback(int result, String error) {
        int beginBroadcast = this.callbacks.beginBroadcast();
        LogUtil.w("TamService", "setCallBack----len:" + beginBroadcast + "---code:" + result + "---msg:" + error);
        if (beginBroadcast != 0) {
            for (int i = 0; i < beginBroadcast; i++) {
                try {
                    this.callbacks.getBroadcastItem(i).onCallback(result, error);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Throwable th) {
                    this.callbacks.finishBroadcast();
                    throw th;
                }
            }
            this.callbacks.finishBroadcast();
        }
    }
}
