package com.nearme.nfc;

public class NfcIntentHandler {
}
