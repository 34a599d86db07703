package com.platform.usercenter.support.protocol;

/**
 * The documents the usercenter links to (terms, privacy), given by the host app.
 */
public interface IProtocol {
    String getUserTerm();

    String getMoreAboutFamilyShare();

    String getShowRegisterTermPage(String param);

    String getPrivacyPolicyTerm();

    String getCreditMarketPrivacy();
}
