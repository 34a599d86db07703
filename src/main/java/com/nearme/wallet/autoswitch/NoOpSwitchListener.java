/*
 * Provides one shared NfcActionHandler whose callbacks all do nothing. It can be handed to code
 * that needs a handler when no reaction to NFC events is wanted.
 */
package com.nearme.wallet.autoswitch;

import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.interfaces.DataCallback;
import com.nearme.wallet.nfc.interfaces.NfcActionHandler;

public class NoOpSwitchListener extends NfcActionHandler {
    private static NoOpSwitchListener instance;

    private NoOpSwitchListener() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static NoOpSwitchListener getInstance() {
        if (instance == null) {
            synchronized (NoOpSwitchListener.class) {
                if (instance == null) {
                    instance = new NoOpSwitchListener();
                }
            }
        }
        return instance;
    }

    /**
     * Every override, including this one, has an empty body, so the given DataCallback is not
     * kept.
     */
    @Override
    public final void setDataCallback(DataCallback dataCallback) {
    }

    @Override
    public final void onData(Object o) {
    }

    @Override
    public final void onMessage(String s) {
    }

    @Override
    public final void onKeyedMessage(String s, String s1) {
    }

    @Override
    public final void onConsume(BusinessCardConsume businessCardConsume) {
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final void onError(String errorMsg) {
    }

    @Override
    public final void onKeyedData(String cardType, Object card) {

    }
}
