/*
 * Contract for eSE access: open or reuse basic channels by AID, close them, and release session
 * and service.
 */
package com.nearme.nfc.oma;

public interface SecureElement {

    ApduChannel getAnyBasicChannel();

    ApduChannel openBasicChannel(String channelId);

    ApduChannel openBasicChannelSwitched(String channelId, boolean needSwitch);

    void closeAllChannels();

    boolean isConnected();

    void releaseSession();

    void release();

}
