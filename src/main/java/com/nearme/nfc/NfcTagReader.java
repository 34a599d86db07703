/*
 * Reads an identifier from an NFC tag carried in an intent and reports it through a callback.
 * readTag connects through IsoDep, sends fixed command sequences, turns the reply into lowercase
 * hex and passes it to parseTagData. That method takes the value that follows a single "5a"
 * marker, using the length byte after the marker. The callback gets onResult only for a non-empty
 * value made entirely of digits; otherwise it gets onNoResult.
 */
package com.nearme.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.HexUtil;

import java.io.IOException;
import java.math.BigInteger;

public final class NfcTagReader {
	public static void readTag(Intent intent, NfcResultCallback callback) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // A tag with no id or an empty id is ignored, and neither callback runs.
        if (tag != null && tag.getId() != null && tag.getId().length > 0) {
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep == null) {
                //不支持IsoDep时回调onNoResult
                callback.onNoResult();
                return;
            }
            String tagId = "";
            try {
                if(!isoDep.isConnected()) {
                    isoDep.connect();
                }
                // If the first reply equals "6a82", a second command is sent and the record is
                // read only when that reply differs; otherwise tagId stays empty and onNoResult
                // follows. Any other first reply leads straight to the record read.
                byte[] id = isoDep.transceive(HexUtil.hexToBytes("00A4040008A000000333010102"));
                if ("6a82".equals(HexUtil.bytesToHex(id))) {
                    if (!"6a82".equals(HexUtil.bytesToHex(isoDep.transceive(HexUtil.hexToBytes("00A4040008A000000333010101"))))) {
                        byte[] tempId = isoDep.transceive(HexUtil.hexToBytes("00B2011400"));
                        tagId = parseTagData(HexUtil.bytesToHex(tempId).toLowerCase());
                    }
                } else {
                    byte[] tempId = isoDep.transceive(HexUtil.hexToBytes("00B2011400"));
                    tagId = parseTagData(HexUtil.bytesToHex(tempId).toLowerCase());
                }
                //如果文本内容为空回调onNoResult
                if (TextUtils.isEmpty(tagId)) {
                    callback.onNoResult();
                } else {
                    //文本内容不为空，再判断是否全是数字
                    boolean isAllNum = true;
                    // Any character that is not a digit, such as a hex letter left in the value,
                    // leads to onNoResult.
                    for (int i = tagId.length() - 1; i >= 0; i--) {
                        if (!Character.isDigit(tagId.charAt(i))) {
                            isAllNum = false;
                            break;
                        }
                    }
                    if (isAllNum) {
                        callback.onResult(tagId);
                    } else {
                        callback.onNoResult();
                    }
                }
            } catch (IOException e) {
                // A failed exchange is only logged, so neither callback is called; the finally
                // block still closes the connection.
                LogUtil.w("HandNewIntentResultManager", "IOException");
            } finally {
                try {
                    isoDep.close();
                } catch (IOException e) {
                    LogUtil.w("HandNewIntentResultManager", "IOException");
                }
            }
        }
    }

    private static String parseTagData(String tagData) {
        try {
            if (TextUtils.isEmpty(tagData)) {
                return "";
            }
            if (tagData.contains("5a")) {
                // Counts matches in the hex text, where a match may straddle two bytes, as in
                // "05a1". The value is extracted only when exactly one match is found; otherwise
                // the method returns "".
                int count = 0;
                String temp = tagData;
                while (temp.contains("5a")) {
                    temp = temp.substring(temp.indexOf("5a") + 1);
                    count++;
                }
                if (count == 1) {
                    // Example: "aa5a0312345f" has its marker at index 2, and the length byte "03"
                    // gives 3. data3 is then characters 6 to 12, "12345f", and dropping the
                    // trailing f returns "12345".
                    int index1 = tagData.indexOf("5a");
                    String data1 = tagData.substring(0, index1);
                    String data2 = tagData.substring(data1.length() + 2, data1.length() + 4);
                    BigInteger bigInteger = new BigInteger(data2, 16);
                    int data3Len = bigInteger.intValue();
                    int data3Start = data1.length() + 2 + 2;
                    int data3End = data3Start + data3Len * 2;
                    String data3 = tagData.substring(data3Start, data3End);
                    if (data3.endsWith("f")) {
                        data3 = data3.substring(0, data3.length() - 1);
                    }
                    return data3;
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            // A length that runs past the end of the text, or a marker too close to the end,
            // throws here and returns "".
            LogUtil.e("HandNewIntentResultManager", "error: " + e.getMessage());
        }
        return "";
    }
    
    public interface NfcResultCallback {
    	void onResult(String text);

    	void onNoResult();
    }
}
