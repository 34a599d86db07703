package com.nearme.wallet.bus.apdu;

import android.text.TextUtils;

import com.nearme.wallet.nfc.bean.NfcConsumeRecord;
import com.nearme.wallet.utils.WalletStringUtils;

/**
 * Parses one transaction record reply of a bus card. The record files read here (A: the
 * Lingnan card, B: most cards, C: the two station cards) all hold the 23-byte transaction record
 * that ConsumeRecordParser reads: serial 0-4, credit 4-10, amount 10-18, type 18-20, terminal
 * 20-32, time 32-46 (hex characters).
 */
final class RecordParser {

    private static final RecordParser INSTANCE = new RecordParser();

    static RecordParser getInstance() {
        return INSTANCE;
    }

    NfcConsumeRecord parseRecordA(String value) {
        return parseRecord(value);
    }

    NfcConsumeRecord parseRecordB(String value) {
        return parseRecord(value);
    }

    NfcConsumeRecord parseRecordC(String value) {
        return parseRecord(value);
    }

    /** Null for a reply shorter than one record. */
    private static NfcConsumeRecord parseRecord(String value) {
        if (TextUtils.isEmpty(value) || value.length() < 46) {
            return null;
        }
        NfcConsumeRecord record = new NfcConsumeRecord();
        record.serialNumber = value.substring(0, 4);
        record.creditLine = WalletStringUtils.bytesToInt(WalletStringUtils.hexStringToBytes(value.substring(4, 10)));
        record.amount = WalletStringUtils.bytesToInt(WalletStringUtils.hexStringToBytes(value.substring(10, 18)));
        record.transeType = value.substring(18, 20);
        record.terminalCode = value.substring(20, 32);
        record.transTime = value.substring(32, 46);
        return record;
    }
}
