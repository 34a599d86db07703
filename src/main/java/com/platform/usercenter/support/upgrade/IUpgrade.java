package com.platform.usercenter.support.upgrade;

import android.content.Context;

/**
 * Checks for a newer version of the app and downloads it to the given path.
 */
public interface IUpgrade {
    void checkUpgradeAuto(Context context, String downPath);
}
