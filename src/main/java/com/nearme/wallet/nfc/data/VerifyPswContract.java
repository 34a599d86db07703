package com.nearme.wallet.nfc.data;

public class VerifyPswContract {
}
