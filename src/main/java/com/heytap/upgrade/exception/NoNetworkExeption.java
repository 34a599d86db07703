/*
 * Upgrade exception whose message shows an optional stored appearance cause.
 */
package com.heytap.upgrade.exception;

public class NoNetworkExeption extends UpgradeException {

    /**
     * Kept in its own field and passed to no superclass constructor; only getMessage and the
     * accessors use it.
     */
    private Throwable appearanceCause;

    public NoNetworkExeption() {

    }

    public NoNetworkExeption(Throwable throwable) {
        appearanceCause = throwable;
    }

    @Override
    public String getMessage() {
        // No cause gives an empty message; otherwise the message is " AppearanceCause : " plus the
        // cause's toString.
        if (appearanceCause == null) {
            return "";
        } else {
            return " AppearanceCause : " + appearanceCause.toString();
        }
    }

    public void setAppearanceCause(Throwable throwable) {
        this.appearanceCause = throwable;
    }

    public Throwable getAppearanceCause() {
        return appearanceCause;
    }
}
