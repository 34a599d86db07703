package com.nearme.wallet.nfc.bean;

public class BusSiteState {
}
