/*
 * Process-wide singleton that forwards requests for term and policy page strings to an IProtocol
 * delegate registered through setInstall. Until a delegate is set, or after null is set, every
 * getter returns an empty string instead of calling through.
 */
package com.platform.usercenter.support.protocol;

public class ProtocolManager implements IProtocol {
    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    static class SingletonHolder {
        private static ProtocolManager INSTANCE = new ProtocolManager();

        private SingletonHolder() {
        }
    }

    private ProtocolManager() {
    }

    public static ProtocolManager getInstance() {
        return ProtocolManager.SingletonHolder.INSTANCE;
    }

    private IProtocol install;

    public void setInstall(IProtocol install) {
        this.install = install;
    }

    /**
     * Returns true when no delegate is registered; in that case each getter takes the empty-string
     * branch.
     */
    private boolean existInstall() {
        return install == null;
    }

    @Override
    public String getUserTerm() {
        if (existInstall()) {
            return "";
        }
        return install.getUserTerm();
    }


    @Override
    public String getMoreAboutFamilyShare() {
        if (existInstall()) {
            return "";
        }
        return install.getMoreAboutFamilyShare();
    }


    @Override
    public String getShowRegisterTermPage(String param) {
        if (existInstall()) {
            return "";
        }
        return install.getShowRegisterTermPage(param);
    }

    @Override
    public String getPrivacyPolicyTerm() {
        if (existInstall()) {
            return "";
        }
        return install.getPrivacyPolicyTerm();
    }


    @Override
    public String getCreditMarketPrivacy() {
        if (existInstall()) {
            return "";
        }
        return install.getCreditMarketPrivacy();
    }
}
