/*
 * Wraps either a platform OMA Channel or a SIMalliance one and forwards APDU commands to whichever
 * matches the running Android version.
 */
package com.nearme.nfc.oma;

import android.os.Build;
import android.se.omapi.Channel;

import java.io.IOException;

/**
 * Transmits APDU commands over an OMA channel.
 */
public final class ApduChannel {

    public org.simalliance.openmobileapi.Channel beforePChannel;
    public Channel pChannel;

    public ApduChannel(org.simalliance.openmobileapi.Channel channel) {
        this.beforePChannel = channel;
    }

    public ApduChannel(Channel channel) {
        this.pChannel = channel;
    }

    /**
     * The branch follows the SDK level, not which constructor ran, so a wrapper built with the
     * other channel type, or with null, throws IllegalArgumentException.
     */
    public final synchronized byte[] transmit(byte[] command) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if(pChannel != null) {
                return pChannel.transmit(command);
            } else {
                throw new IllegalArgumentException("pChannel is null");
            }
        } else {
            if(beforePChannel != null) {
                return beforePChannel.transmit(command);
            } else {
                throw new IllegalArgumentException("beforePChannel is null");
            }
        }
    }
}
