/*
 * Robolectric shadow for IsoDep that sends each transceive to the TransitCard registered under the
 * tag's ID. The constructor shadow keeps the tag so transceive can look the card up on every
 * exchange. With no tag, or no card at that ID, the exchange fails with TagLostException.
 */
package com.nearme.wallet.tagcard;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

import standin.card.TransitCard;

/** The phone's NFC reader link (robolectric.properties): IsoDep exchanges reach the stand-in card held to it. */
@Implements(IsoDep.class)
public class ShadowTransitCardIsoDep extends ShadowIsoDep {

    private Tag tag;

    @Override
    @Implementation
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Override
    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        TransitCard card = tag == null ? null : TransitCard.at(tag.getId());
        if (card == null) {
            throw new android.nfc.TagLostException();
        }
        return card.transceive(data);
    }
}
