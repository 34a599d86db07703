package com.nearme.wallet.nfc.ui.adapter;

public class BusCityCardAdapter {
}
