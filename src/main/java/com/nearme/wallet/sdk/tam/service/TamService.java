/*
 * An Android bound service that takes request maps over ITamService and starts an asynchronous
 * download through TamManager. It installs the downloaded file with PrivacyTee and reports the
 * outcome to listeners as an int code and a message. Clients first call registerListener, which
 * stores the caller's uid as that listener's cookie. getTam captures its caller's uid, and each
 * result it produces goes only to listeners registered under that uid, so a client that has not
 * registered receives nothing. One callback list is shared by all callers, and both broadcast
 * methods are synchronized because RemoteCallbackList allows only one broadcast at a time.
 */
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
    /**
     * Holds remote listeners keyed by their binders; each entry's cookie is the registering uid,
     * which the uid-filtered broadcastCallback compares.
     */
    private RemoteCallbackList<ITamListener> callbacks = new RemoteCallbackList<>();
    /**
     * Assigned anew by each getTam call.
     */
    TamManager tamManager;

    private ITamService.Stub binder = new ITamService.Stub() {
        @Override
        public final void getTam(Map map) throws RemoteException {
            String appId;
            String appPackage;
            String taName;
            String md5;
            String signature = null;
            // Read here because Binder.getCallingUid identifies the caller only while the incoming
            // transaction is being handled; the download callbacks run later and use this captured
            // value.
            final int callingUid = Binder.getCallingUid();
            if (map != null) {
                String requestedAppId = (String) map.get("appId");
                String requestedTaName = (String) map.get("taName");
                // The package name and the signature digests are looked up from the caller's uid
                // rather than read from the map; only appId and taName come from the request.
                String callingPackage = TamService.getCallingPackage(TamService.this);
                md5 = AppInfoUtil.getSignatureMd5(callingPackage, TamService.this);
                String signatureSha1 = AppInfoUtil.getSignatureSha1(TamService.this, callingPackage);
                taName = requestedTaName;
                appId = requestedAppId;
                appPackage = callingPackage;
                signature = signatureSha1;
            } else {
                taName = null;
                appId = null;
                appPackage = null;
                md5 = null;
            }
            // md5 is only logged, not required. A null map, a caller with no package, or a missing
            // key all end here with code -1, sent to that uid's listeners; a non-String value
            // under appId or taName instead throws ClassCastException at the casts above.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(taName) || TextUtils.isEmpty(signature)) {
                TamService.this.broadcastCallback(callingUid, -1, "params is not right");
                return;
            }
            LogUtil.w("TamService", "getTa:" + appId + "---appPackage:" + appPackage + "---taName:" + taName + "---md5:" + md5 + "---signature:" + signature);
            // kept until it answers: the network transactions hold their listeners weakly
            tamManager = new TamManager();
            tamManager.start(appId, appPackage, taName, signature, new TamDownloadCallback() {
                @Override
                public final void onSuccess(String fileUrl) {
                    LogUtil.d("TamService", "getTaVersion---fileUrl:".concat(String.valueOf(fileUrl)));
                    // An installTa result of 0 is reported as "success". Any other value is passed
                    // on as the code, together with the message of ResultCode.CODE_RPMB_FAIL.
                    int installResult = PrivacyTee.installTa(fileUrl);
                    TamService.this.broadcastCallback(callingUid, installResult, installResult == 0 ? "success" : ResultCode.CODE_RPMB_FAIL.getMsg());
                }

                @Override
                public final void onFailure(int code, String msg) {
                    // Download failures pass TamManager's code and message through unchanged.
                    TamService.this.broadcastCallback(callingUid, code, msg);
                }
            });
        }

        @Override
        public final void registerListener(ITamListener listener) throws RemoteException {
            // The caller's uid is stored as the cookie, and it is what routes getTam results back
            // to this client.
            TamService.this.callbacks.register(listener, Binder.getCallingUid());
        }

        @Override
        public final void unRegisterListener(ITamListener listener) throws RemoteException {
            // Removal matches on the listener's binder, so passing the listener that was
            // registered earlier is enough.
            TamService.this.callbacks.unregister(listener);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same Stub, so all callers share one callback list.
        return binder;
    }

    // Returns the first package that belongs to the calling uid.
    private static String getCallingPackage(Context context) {
        try {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
            // A uid with no packages, or a lookup that throws, yields null, which getTam then
            // rejects as an empty appPackage.
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return null;
            }
            // Several packages can share one uid; this only logs how many there are.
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
        // finishBroadcast runs in the finally block, so the list is released even if a listener
        // throws something other than RemoteException.
        int beginBroadcast = this.callbacks.beginBroadcast();
        LogUtil.w("TamService", "setCallBack----len:" + beginBroadcast + "---code:" + result + "---msg:" + error);
        if (beginBroadcast != 0) {
            try {
                for (int i = 0; i < beginBroadcast; i++) {
                    Object cookie = this.callbacks.getBroadcastCookie(i);
                    // Only listeners whose cookie equals this uid are called; for example, a
                    // result for uid 10123 skips a listener registered by uid 10200.
                    if (!(cookie instanceof Integer) || ((Integer) cookie).intValue() != uid) {
                        continue;
                    }
                    try {
                        this.callbacks.getBroadcastItem(i).onCallback(result, error);
                    } catch (RemoteException e) {
                        // A dead or failing listener is skipped, so the remaining listeners still
                        // get the result.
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
        // Unlike the uid-filtered overload, this one ignores cookies and calls every listener.
        // finishBroadcast is called before rethrowing on the Throwable path, and after the loop
        // otherwise.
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
