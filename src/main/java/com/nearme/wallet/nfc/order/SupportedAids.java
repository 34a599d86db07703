package com.nearme.wallet.nfc.order;

public class SupportedAids {
}
