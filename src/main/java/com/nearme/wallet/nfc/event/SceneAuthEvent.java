package com.nearme.wallet.nfc.event;

/**
 * Posted when the system scene service is ready for the wallet (its permission granted).
 */
public class SceneAuthEvent {
}
