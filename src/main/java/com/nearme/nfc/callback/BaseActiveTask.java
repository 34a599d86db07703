package com.nearme.nfc.callback;

public class BaseActiveTask {
}
