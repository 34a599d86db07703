/*
 * Runs the automatic upgrade check through one of two paths. A self-update agent is built from the
 * context, and the check goes to it when the device supports it and the caller did not ask for the
 * market. Otherwise the check goes to the IUpgrade delegate given to setInstall, with a download
 * folder under external storage. setInstall must be called before any delegate path runs, because
 * checkUpgradeAuto calls install directly and a null delegate throws NullPointerException.
 */
package com.platform.usercenter.support.upgrade;

import android.content.Context;
import android.os.Environment;

import com.heytap.sauaar.client.SauSelfUpdateAgent;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.data.R;

/**
 * Adapter!!! for install or market
 */
public class HTOsUpgradeManager implements IUpgrade {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, when the JVM initializes
     * this class, and class initialization is thread-safe.
     */
    static class SingletonHolder {
        private static HTOsUpgradeManager INSTANCE = new HTOsUpgradeManager();

        private SingletonHolder() {
        }
    }

    private HTOsUpgradeManager() {
    }

    public static HTOsUpgradeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private IUpgrade install;

    public void setInstall(IUpgrade install) {
        this.install = install;
    }

    public void existInstall() {
        if (install == null) {
        }
    }

    /**
     * auto check upgrade
     */
    public void autoCheckUpgrade(Context context, boolean isUpgradeByMarket) {
        SauSelfUpdateAgent sauSelfUpdateAgent
                = new SauSelfUpdateAgent.SauSelfUpdateBuilder(context, R.style.NXTheme_ColorSupport_Dialog_Alert)
                .build();
        boolean result = sauSelfUpdateAgent.isSupportSauUpdate();
        UCLogUtil.i("support sauUpdate result = " + result + " , isUpgradeByMarket = " + isUpgradeByMarket);
        // The delegate is used when the market is requested or the agent is unsupported; only
        // supported with no market request uses the agent.
        if (isUpgradeByMarket || !result) {
            checkUpgradeAuto(context.getApplicationContext(), Environment.getExternalStorageDirectory() + "/ColorOS/.UserCenter");
        } else {
            sauSelfUpdateAgent.sauCheckSelfUpdate();
        }
    }

    @Override
    public void checkUpgradeAuto(Context context, String downPath) {
        existInstall();
        install.checkUpgradeAuto(context, downPath);
    }
}
