/*
 * Decides whether an NFC-related feature applies on this device: the device must pass one of three
 * brand checks and report the system NFC feature. The NFC answer is computed once and kept in a
 * per-instance cache as the string "true" or "false". Callers reach one shared instance through
 * either holder class.
 */
package com.nearme.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.Version;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.BrandUtils;

public final class DeviceFeatures {

    private SparseArray<String> cache = new SparseArray<>();

    public static DeviceFeatures getInstance() {
        return Holder.INSTANCE;
    }

    public final boolean isFeatureEnabled() {
        boolean targetDevice = BrandUtils.isOOBrand() || BrandUtils.isOPBrand(AppUtil.getAppContext()) || BrandUtils.isRMBrand();
        return targetDevice && Boolean.parseBoolean(getNfcSupportFlag());
    }

    public final String getNfcSupportFlag() {
        // Key 0 holds the cached flag; an empty lookup triggers a single check, after which the
        // stored string is returned.
        String nfcFlag = cache.get(0);
        if (TextUtils.isEmpty(nfcFlag)) {
            nfcFlag = String.valueOf(hasNfcFeature(BaseApplication.mContext));
            cache.append(0, nfcFlag);
        }
        return nfcFlag;
    }

    public static boolean hasNfcFeature(Context context) {
        return Version.hasO() && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    public static final class Holder {
        public static final DeviceFeatures INSTANCE = new DeviceFeatures();
    }

    /** The same instance, under the name part of the callers use. */
    public static final class InstanceHolder {
        public static final DeviceFeatures INSTANCE = Holder.INSTANCE;
    }
}
