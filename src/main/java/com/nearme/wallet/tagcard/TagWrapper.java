/*
 * Wraps an Android Tag, caching its UID (converted by WalletStringUtils.bytesToHexUpper) and each
 * NFC technology object once obtained. getUid and getTechnology both work lazily: nothing is read
 * from the tag until first asked, and later calls reuse the stored value. The technology cache is
 * a ConcurrentHashMap, so concurrent lookups and stores don't corrupt it.
 */
package com.nearme.wallet.tagcard;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcBarcode;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;

import com.nearme.wallet.utils.WalletStringUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class TagWrapper {

    private String uid;
    private Tag tag;
    private ConcurrentHashMap<Integer, TagTechnology> technologies = new ConcurrentHashMap<>(10);

    public TagWrapper(Tag tag) {
        this.tag = tag;
    }

    public final String getUid() {
        if (uid != null) {
            return uid;
        }
        // A missing tag or an empty id leaves uid null, and null is not cached, so the id is read
        // again on the next call.
        if (uid == null && tag != null) {
            byte[] id = tag.getId();
            if (id != null && id.length > 0) {
                uid = WalletStringUtils.bytesToHexUpper(tag.getId());
            }
        }
        return uid;
    }

    public final <T extends TagTechnology> T getTechnology(int techType) {
        TagTechnology techTech = technologies.get(techType);

        // Only non-null technologies are stored, since ConcurrentHashMap rejects null values; a
        // technology the tag lacks (its get method returns null) is looked up again on every call.
        if (techTech == null) {
            if (tag != null) {
                TagTechnology tech = null;
                // Keys 1 to 10 map to NfcA, NfcB, IsoDep, NfcF, NfcV, Ndef, NdefFormatable,
                // MifareClassic, MifareUltralight and NfcBarcode; any other key gives null.
                switch (techType) {
                    case 1: {
                        tech = NfcA.get(tag);
                    }
                    break;
                    case 2: {
                        tech = NfcB.get(tag);
                    }
                    break;
                    case 3: {
                        tech = IsoDep.get(tag);
                    }
                    break;
                    case 4: {
                        tech = NfcF.get(tag);
                    }
                    break;
                    case 5: {
                        tech = NfcV.get(tag);
                    }
                    break;
                    case 6: {
                        tech = Ndef.get(tag);
                    }
                    break;
                    case 7: {
                        tech = NdefFormatable.get(tag);
                    }
                    break;
                    case 8: {
                        tech = MifareClassic.get(tag);
                    }
                    break;
                    case 9: {
                        tech = MifareUltralight.get(tag);
                    }
                    break;
                    case 10: {
                        tech = NfcBarcode.get(tag);
                    }
                    break;
                }
                techTech = tech;
            }
            if (techTech != null) {
                technologies.put(techType, techTech);
            }
        }
        // Unchecked cast: asking for the wrong T only fails, with ClassCastException, where the
        // caller assigns the result.
        return (T) techTech;
    }

}
