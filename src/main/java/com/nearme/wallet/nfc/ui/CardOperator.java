package com.nearme.wallet.nfc.ui;

public class CardOperator {
}
