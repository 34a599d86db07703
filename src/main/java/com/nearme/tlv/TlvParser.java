package com.nearme.tlv;

import com.nearme.utils.HexUtil;
import com.welrotec.handsetdev.hdlib.hex.HexUtils;
import com.welrotec.handsetdev.hdlib.tlv.Tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a hex string of BER-TLV records (the card lists the secure element answers) into its records.
 */
public final class TlvParser {

    private TlvParser() {
    }

    /**
     * Reads records until the data ends; a record whose length runs past the end stops the scan.
     */
    public static List<Tlv> parse(String hex) {
        List<Tlv> list = new ArrayList<>();
        byte[] data = HexUtils.fromHex(hex);
        int i = 0;
        while (i < data.length) {
            int tag = data[i++] & 0xff;
            if ((tag & 0x1f) == 0x1f) {
                // Multi-byte tag: following bytes continue while their high bit is set.
                do {
                    if (i >= data.length) {
                        return list;
                    }
                    tag = (tag << 8) | (data[i] & 0xff);
                } while ((data[i++] & 0x80) != 0);
            }
            if (i >= data.length) {
                break;
            }
            int length = data[i++] & 0xff;
            if ((length & 0x80) != 0) {
                int count = length & 0x7f;
                length = 0;
                for (int k = 0; k < count && i < data.length; k++) {
                    length = (length << 8) | (data[i++] & 0xff);
                }
            }
            if (i + length > data.length) {
                break;
            }
            byte[] value = new byte[length];
            System.arraycopy(data, i, value, 0, length);
            i += length;
            list.add(new Tlv(tag, value));
        }
        return list;
    }

    public static String toHex(byte[] bytes) {
        return HexUtil.bytesToHex(bytes).toUpperCase();
    }
}
