package com.nearme.wallet.nfc.unlock;

public class AidUnlockExecutor {
}
