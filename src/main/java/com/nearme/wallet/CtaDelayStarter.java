/*
 * Runs deferred startup work once the privacy agreement, the CTA check and network permission have
 * all been cleared. Each call logs all four flags, then does nothing unless WalletPrefs, AppUtil
 * and SPreferenceCommonHelper all report the gates passed. On a passing call, a one-time block
 * guarded by the static startComplete flag runs first, then the main-process CDN degrade list
 * fetch.
 */
package com.nearme.wallet;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.offline.respo.CdnDegradeManager;
import com.nearme.wallet.pref.WalletPrefs;

public final class CtaDelayStarter {

    /**
     * Set true by the first call that passes all three gates and never reset, so the one-time
     * block is skipped from then on.
     */
    private static volatile boolean startComplete;

    public static void startWhenCtaPassed() {
        LogUtil.w("CtaDelayStartManager",
                "BaseSPHelper.needPrivacyAgreementDialog:" + WalletPrefs.needsPrivacyAgreement()
                        + "\n AppUtil.isCtaPass:" + AppUtil.isCtaPass()
                        + "\n SPreferenceCommonHelper.getNetPermission:" + SPreferenceCommonHelper.getNetPermission()
                        + "\n startComplete(已经尝试做过start了):" + startComplete);
        if (!WalletPrefs.needsPrivacyAgreement()
                && AppUtil.isCtaPass()
                && SPreferenceCommonHelper.getNetPermission()) {

            if (!startComplete) {
                // Marked before the block's work, so later calls do not retry it even if that work
                // fails.
                startComplete = true;
                LogUtil.w("CtaDelayStartManager", "doWhenNetPermissionGet start");
                if (AppUtil.isMainProcess(AppUtil.getAppContext())) {
                    LogUtil.w("CtaDelayStartManager", "BuglyHelper.init");
                }
                LogUtil.w("CtaDelayStartManager", "doWhenNetPermissionGet complete");

            }

            LogUtil.w("CtaDelayStartManager", "doWhenAppWakedUp start");
            // Unlike the block above, this fetch repeats on every call that passes the gates, but
            // only in the main process.
            if (AppUtil.isMainProcess(AppUtil.getAppContext())) {
                LogUtil.w("CtaDelayStartManager", "CdnDegradeManager.getInstance().getCdnDegradeList");
                CdnDegradeManager.getInstance().getCdnDegradeList();
            }

            LogUtil.w("CtaDelayStartManager", "doWhenAppWakedUp complete");
        }
    }
}
