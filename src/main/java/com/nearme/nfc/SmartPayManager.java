package com.nearme.nfc;

public class SmartPayManager {
}
