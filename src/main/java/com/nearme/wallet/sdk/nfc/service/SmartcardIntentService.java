package com.nearme.wallet.sdk.nfc.service;

public class SmartcardIntentService {
}
