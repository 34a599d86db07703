/*
 * Supplies the device OUID through a callback, reading the copy saved in shared preferences first
 * and asking the HeyTap ID SDK only when none is saved. A fetched OUID and GUID are both saved, so
 * later calls answer from storage.
 */
package com.nearme.wallet.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.heytap.EncryptionSwitch;
import com.heytap.openid.sdk.HeytapIDSDK;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;
import com.nearme.wallet.openid.OpenIdManager;

public final class OuidHelper {
    /**
     * callback must not be null when an id is saved, since it is called directly; an empty saved
     * value always triggers a fetch.
     */
    public static void requestOuid(final OpenIdManager.OuidCallback callback) {
        String savedOuid = getSavedOuid();
        if (TextUtils.isEmpty(savedOuid)) {
            fetchOuid(callback);
        } else {
            callback.onOuidResult(savedOuid);
        }
    }

    /**
     * SDK calls are moved off the main thread with ThreadUtils; the lock covers only this
     * dispatch, not a storeIds running in the background. Without SDK support the callback gets an
     * empty string, except when EncryptionSwitch is enabled on a phone BrandUtils calls outer,
     * where no result is delivered.
     */
    private static synchronized void fetchOuid(final OpenIdManager.OuidCallback callback) {
        try {
            if (HeytapIDSDK.isSupported()) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public final void run() {
                            OuidHelper.storeIds(callback);
                        }
                    });
                } else {
                    storeIds(callback);
                }
            } else if ((!EncryptionSwitch.isEnabled() || !BrandUtils.isOuterPhone(AppUtil.getAppContext())) && callback != null) {
                callback.onOuidResult("");
            }
        } catch (RuntimeException e) {
            // A RuntimeException re-initialises the SDK before answering with an empty string; any
            // other exception just answers empty.
            HeytapIDSDK.init(AppUtil.getAppContext());
            if (callback != null) {
                callback.onOuidResult("");
            }
        } catch (Exception e2) {
            if (callback != null) {
                callback.onOuidResult("");
            }
        }
    }

    /**
     * Saves empty strings in place of missing values, but passes the raw OUID to the callback,
     * which can be null or empty.
     */
    static void storeIds(OpenIdManager.OuidCallback callback) {
        String ouid = HeytapIDSDK.getOUID(AppUtil.getAppContext());
        String guid = HeytapIDSDK.getGUID(AppUtil.getAppContext());
        SPreferenceCommonHelper.setString(AppUtil.getAppContext(), "KEY_OUID", TextUtils.isEmpty(ouid) ? "" : ouid);
        SPreferenceCommonHelper.setString(AppUtil.getAppContext(), "KEY_GUID", TextUtils.isEmpty(guid) ? "" : guid);
        LogUtil.i("ouid=" + ouid + " guid=" + guid);
        if (callback != null) {
            callback.onOuidResult(ouid);
        }
    }

    /**
     * Returns an empty string when nothing has been saved.
     */
    public static String getSavedOuid() {
        return SPreferenceCommonHelper.getString(AppUtil.getAppContext(), "KEY_OUID", "");
    }
}
