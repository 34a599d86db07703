/*
 * Process-wide singleton that forwards register ID and instant-version lookups to a delegate set
 * through setInstall. While no delegate is set, either lookup returns an empty string.
 */
package com.platform.usercenter.support.network.header;

import android.content.Context;

public class HeaderManager implements IHeader {
    private IHeader install;

    private static HeaderManager INSTANCE = new HeaderManager();

    private HeaderManager() {
    }

    public static HeaderManager getInstance() {
        return INSTANCE;
    }

    public void setInstall(IHeader install) {
        this.install = install;
    }

    /**
     * Returns true when no delegate is set, which is the case that makes both lookups return an
     * empty string.
     */
    public boolean existInstall() {
        return install == null;
    }

    @Override
    public String getRegisterID() {
        if (existInstall()) {
            return "";
        }
        return install.getRegisterID();
    }

    @Override
    public String getInstantVersion(Context context) {
        if (existInstall()) {
            return "";
        }
        return install.getInstantVersion(context);
    }
}
