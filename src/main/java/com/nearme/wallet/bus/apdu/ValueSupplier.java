/*
 * Declares one method that returns a String value on request.
 */
package com.nearme.wallet.bus.apdu;

public interface ValueSupplier {
    String getValue();
}
