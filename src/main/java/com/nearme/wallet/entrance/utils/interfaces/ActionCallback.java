/*
 * Callback with three hooks: a result as code and message, an enabled-state change, and a
 * confirmation.
 */
package com.nearme.wallet.entrance.utils.interfaces;

public interface ActionCallback {
    
    void onResult(String code, String message);

    void onEnabledChanged(boolean enable);

    void onConfirm();
}
