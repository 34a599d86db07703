package com.nearme.wallet.nfc.event;

public class SceneAuthEvent {
}
