package com.nearme.wallet.bank.attachnfcpay;

public class KeyboardHelper {
}
