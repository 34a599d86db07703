/*
 * Holds one purse transaction read from a transit card and passes it between components as a
 * Parcelable. getBusConsumeRecords turns it into the BusConsumeRecords row that the card list
 * stores. The parcel constructor reads the fields in the order writeToParcel writes them, so the
 * two must change together.
 */
package com.nearme.wallet.nfc.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nearme.wallet.db.BusConsumeRecords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A transaction record of a transit card's purse: serial number, overdraft limit and amount (in
 * fen), transaction type (06 and 09 are purchases, 02 a load), terminal and time (yyyyMMddHHmmss).
 */
public class NfcConsumeRecord implements Parcelable {

    public String serialNumber;
    public int creditLine;
    public int amount;
    public String transeType;
    public String terminalCode;
    public String transTime;

    public NfcConsumeRecord() {
    }

    /**
     * Reads in the exact order of writeToParcel: serial number, credit line, amount, type,
     * terminal, time. Reordering one side without the other puts values into the wrong fields.
     */
    protected NfcConsumeRecord(Parcel in) {
        serialNumber = in.readString();
        creditLine = in.readInt();
        amount = in.readInt();
        transeType = in.readString();
        terminalCode = in.readString();
        transTime = in.readString();
    }

    /**
     * Only the two purchase codes count as purchases. Any other value, null included, is stored as
     * a load by getBusConsumeRecords.
     */
    public boolean isConsume() {
        return "06".equals(transeType) || "09".equals(transeType);
    }

    /**
     * The record as stored for the card list: type 1 for a purchase, 2 for a load.
     */
    public static BusConsumeRecords getBusConsumeRecords(String cardNo, String aid, NfcConsumeRecord record) {
        // A record without a time yields null. So does one whose time does not parse, so callers
        // have to skip null results.
        if (record == null || TextUtils.isEmpty(record.transTime)) {
            return null;
        }
        long time;
        try {
            // Parsed in the device's default time zone into epoch milliseconds. Text that does not
            // match the pattern throws, which makes the whole result null.
            time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(record.transTime).getTime();
        } catch (ParseException e) {
            return null;
        }
        // The key joins aid, serial number and time with underscores, so the same transaction read
        // twice gets the same key. The stored type is 1 for a purchase and 2 for anything else.
        return new BusConsumeRecords(aid + "_" + record.serialNumber + "_" + record.transTime, cardNo, aid,
                record.serialNumber, record.creditLine, record.amount, null, record.isConsume() ? 1 : 2, time,
                record.terminalCode, false);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNumber);
        dest.writeInt(creditLine);
        dest.writeInt(amount);
        dest.writeString(transeType);
        dest.writeString(terminalCode);
        dest.writeString(transTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NfcConsumeRecord> CREATOR = new Creator<NfcConsumeRecord>() {
        @Override
        public NfcConsumeRecord createFromParcel(Parcel in) {
            return new NfcConsumeRecord(in);
        }

        @Override
        public NfcConsumeRecord[] newArray(int size) {
            return new NfcConsumeRecord[size];
        }
    };
}
