/*
 * Maps a share channel number to an app id or key. Channels 1 and 2 choose by host package name
 * first and then by EncryptionSwitch, channels 3, 4 and 5 choose by EncryptionSwitch alone, and
 * any other number gets the empty string.
 */
package com.nearme.wallet.share;

import com.heytap.EncryptionSwitch;
import com.nearme.common.util.AppUtil;

public final class ShareAppIds {
    public static String getAppId(int channel) {
        switch (channel) {
        case 1:
        case 2:
            // Read on every call. The package check comes before the switch, so a matching package
            // ignores EncryptionSwitch, and the empty string results only when neither package
            // matches and the switch is off.
            String packageName = AppUtil.getPackageName(AppUtil.getAppContext());
            if ("com.coloros.wallet".equals(packageName)) {
                return "YOUR_WECHAT_APP_ID_A";
            } else if ("com.jalrovik.wallet".equals(packageName)) {
                return "YOUR_WECHAT_APP_ID_B";
            } else if (EncryptionSwitch.isEnabled()) {
                return "YOUR_WECHAT_APP_ID_C";
            } else {
                return "";
            }

        case 3:
        case 4:
            if (EncryptionSwitch.isEnabled()) {
                return "YOUR_QQ_APP_ID_A";
            } else {
                return "YOUR_QQ_APP_ID_B";
            }

        case 5:
            if (EncryptionSwitch.isEnabled()) {
                return "YOUR_APP_KEY_A";
            } else {
                return "YOUR_APP_KEY_B";
            }

        default:
            return "";
        }
    }
}
