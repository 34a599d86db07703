package com.nearme.wallet.entrance.view;

import android.nfc.Tag;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;

import standin.card.AccessCard;

/** The phone's NFC reader link for tag technologies (NfcA, MifareClassic): raw exchanges reach the stand-in access card held to it. */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowAccessCardReader {

    @RealObject
    private Object realTech;

    @Implementation
    protected void connect() {
    }

    @Implementation
    protected void checkConnected() {
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected byte[] transceive(byte[] data, boolean raw) throws IOException {
        Tag tag = ((android.nfc.tech.TagTechnology) realTech).getTag();
        AccessCard card = AccessCard.at(tag.getId());
        if (card == null) {
            throw new android.nfc.TagLostException();
        }
        return card.transceive(data);
    }

    /**
     * The same for the MIFARE Classic technology the wallet reads: a subclass whose shadow no test names keeps the
     * shadow it was given under an earlier test's shadows (Robolectric renews only the classes a test's shadows
     * name), and a tag read here after a test that read one would not reach this reader.
     */
    @Implements(android.nfc.tech.MifareClassic.class)
    public static class Classic extends ShadowAccessCardReader {
    }
}
