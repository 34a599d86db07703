/*
 * Lets fragments add and remove NFC reader callbacks to which the hosting activity forwards
 * discovered tags.
 */
package com.nearme.wallet.tagcard;

import android.nfc.NfcAdapter;

public interface ReaderCallbackRegistry {
    void addReaderCallback(NfcAdapter.ReaderCallback readerCallback);

    void removeReaderCallback(NfcAdapter.ReaderCallback readerCallback);
}
