/*
 * Collects device, account and app fields into a new map on each onCommon call: package name, NFC
 * support flag, login state as "true" or "false", the cplc preference and the version code as a
 * decimal string. NfcStatisticExtraInfo can wrap it and override cplc.
 */
package com.nearme.wallet.statistic;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.account.AccountManager;

import java.util.HashMap;

public class CommonStatisticsExtraInfo implements IStatisticsExtraInfo {

    @Override
    public HashMap<String, String> onCommon() {
        HashMap<String, String> map = new HashMap<>();
        map.put("reqpkg", AppUtil.getPackageName(AppUtil.getAppContext()));
        map.put("supportNFC", DeviceFeatures.Holder.INSTANCE.getNfcSupportFlag());
        map.put("isLogin", String.valueOf(AccountManager.InstanceHolder.INSTANCE.isLoggedIn()));
        map.put("cplc", WalletPrefs.getString(BaseApplication.mContext, "cplc"));
        map.put("vCode", "" + AppUtil.getAppVersionCode(AppUtil.getAppContext()));
        return map;
    }
}
