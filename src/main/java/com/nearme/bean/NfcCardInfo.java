/*
 * Holds what was read from an NFC card: its identifiers, card flags, type, size, validity and
 * sectors. toString prints only the first five fields.
 */
package com.nearme.bean;

import android.util.SparseArray;

public final class NfcCardInfo {
    public String id;
    public String sak;
    public String atqa;
    public boolean isCpuCard;
    public boolean isEncrypt;

    public SparseArray<CardSector> sectors;
    public int cardType;
    public int cardSize;
    public boolean isValid;

    @Override
    public String toString() {
        return "id=" + id + " sak=" + sak + " atqa=" + atqa + " isCpuCard=" + isCpuCard + " isEncrypt=" + isEncrypt;
    }
}
