package com.nearme.wallet.bus.apdu;

/**
 * Builds the APDU handler for the cards of one issuer, by card AID.
 */
public interface CommandFactory {

    ApduProcessor createCommand(String aid);
}
