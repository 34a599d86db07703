package com.platform.usercenter.support.protocol;

import com.platform.usercenter.support.network.UCURLProvider;

/**
 * The usercenter's documents on its server (terms, privacy policy, family share, the register
 * terms page); the in-app usercenter installs it in {@link ProtocolManager} when it starts.
 */
public class UCDocProtocol implements IProtocol {

    @Override
    public String getUserTerm() {
        return UCURLProvider.getUserCenterDoc() + "userTerm.html";
    }

    @Override
    public String getMoreAboutFamilyShare() {
        return UCURLProvider.getUserCenterDoc() + "familyShare.html";
    }

    /** The register terms page; the parameter tells the page whether the device has two SIM cards. */
    @Override
    public String getShowRegisterTermPage(String param) {
        return UCURLProvider.getUserCenterDoc() + "registerTerm.html?isTwoSim=" + param;
    }

    @Override
    public String getPrivacyPolicyTerm() {
        return UCURLProvider.getUserCenterDoc() + "privacyPolicy.html";
    }

    @Override
    public String getCreditMarketPrivacy() {
        return UCURLProvider.getUserCenterDoc() + "creditMarketPrivacy.html";
    }
}
