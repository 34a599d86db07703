package com.nearme.wallet.bus.util.interfaces;

/**
 * Told when the help popup is closed.
 */
public interface BusHelpDialogListener {

    void onTimeout();
}
