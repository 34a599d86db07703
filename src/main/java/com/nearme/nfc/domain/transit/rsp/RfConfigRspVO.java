/*
 * Protostuff-serialized holder of a single RF configuration string, null until it is set or
 * decoded.
 */
package com.nearme.nfc.domain.transit.rsp;

import io.protostuff.Tag;

/**
 * RF parameter configuration of the device.
 */
public class RfConfigRspVO {
    @Tag(1)
    private String rfConfig;

    public String getRfConfig() {
        return rfConfig;
    }

    public void setRfConfig(String rfConfig) {
        this.rfConfig = rfConfig;
    }
}
