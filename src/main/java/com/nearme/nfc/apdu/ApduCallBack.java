package com.nearme.nfc.apdu;

public class ApduCallBack {
}
