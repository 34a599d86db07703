/*
 * Supplies the shared parameters attached to statistics events, built once from the parent
 * dispatcher's parameters plus device identifiers, a hashed MAC address and fixed channel and
 * system ids. Callers reach the single instance through getInstance, and each getCommonParams call
 * refreshes the gc30 account token entry on the cached map.
 */
package com.nearme.stat;

import android.text.TextUtils;

import com.jalrovik.stat.StatDispatcher;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.Singleton;
import com.nearme.utils.Sha256Utils;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.common.util.UCDeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计通用参数
 */
public final class CommonStatParams extends StatDispatcher {

    /**
     * Lazily built copy of the parent's parameters; it stays null until the first getCommonParams
     * call and is then reused and returned directly, not copied.
     */
    private Map<String, Object> commonParams2;

    private static Singleton<CommonStatParams, Void> singleton =
            new Singleton<CommonStatParams, Void>() {
                @Override
                public final CommonStatParams create(Void p) {
                    return new CommonStatParams();
                }
            };

    private CommonStatParams() {
        super();
    }

    public static CommonStatParams getInstance() {
        // The Void parameter of create can only be null, so null is passed.
        return singleton.getInstance(null);
    }

    @Override
    public final Map<String, Object> getCommonParams() {
        if (commonParams2 == null) {
            commonParams2 = new HashMap<String, Object>(super.getCommonParams());
            commonParams2.put("uuid", Utilities.getGuidFromCache());
            commonParams2.put("oaid", Utilities.getOuidFromCache());
            commonParams2.put("mac", Sha256Utils.sha256(UCDeviceInfoUtil.getMacAddress(AppUtil.getAppContext())));
            commonParams2.put("chan", "WALLET");
            commonParams2.put("sysid", "20175");
        }
        final String gc30 = AccountManager.AccountManagerHolder.instance.authToken;
        // The token entry is only added or overwritten here, never removed, so an empty token
        // leaves any earlier value in place.
        if (!TextUtils.isEmpty(gc30)) {
            commonParams2.put("gc30", gc30);
        }
        return commonParams2;
    }
}
