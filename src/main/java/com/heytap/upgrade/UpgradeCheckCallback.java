/*
 * Callbacks reporting when an update check starts, completes with its outcome, or fails.
 */
package com.heytap.upgrade;

import com.heytap.upgrade.model.UpgradeInfo;

public interface UpgradeCheckCallback {


    void onCheckStart();

    void onCheckComplete(int type, boolean isNewVersion, UpgradeInfo info);

    void onCheckError();

}
