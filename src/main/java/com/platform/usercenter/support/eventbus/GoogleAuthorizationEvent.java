/*
 * Plain holder for a third-party authorization result together with the request hash; it does not
 * extend SingleSubscribeEvent, so routing relies on its own reqHashCode.
 */
package com.platform.usercenter.support.eventbus;

public class GoogleAuthorizationEvent {
    public int reqHashCode;//用这个code的值来确认dispatch的接受者
    public String thirdPartyToken;
    public String thirdPartyType;
    public String thirdPartyId;
    public String loginUsername;
    public String birthday;


    /**
     * Stores every argument as given, with no null or format checks.
     */
    public GoogleAuthorizationEvent(int reqHashCode, String thirdPartyToken, String thirdPartyType, String thirdPartyId, String loginUsername, String birthday) {
        this.reqHashCode = reqHashCode;
        this.thirdPartyToken = thirdPartyToken;
        this.thirdPartyType = thirdPartyType;
        this.thirdPartyId = thirdPartyId;
        this.loginUsername = loginUsername;
        this.birthday = birthday;
    }
}
