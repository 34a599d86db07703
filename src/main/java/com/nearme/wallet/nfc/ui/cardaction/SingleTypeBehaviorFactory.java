package com.nearme.wallet.nfc.ui.cardaction;

public class SingleTypeBehaviorFactory {
}
