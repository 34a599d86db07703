/*
 * Looks up the tag's MifareClassic technology with getTechnology(8); isAvailable is false when the
 * wrapper is null or the tag lacks it.
 */
package com.nearme.wallet.tagcard.reader;

import android.nfc.tech.MifareClassic;

import com.nearme.wallet.tagcard.TagWrapper;

public final class MifareClassicTech extends TechHandler {

    protected MifareClassic mifareClassic;
    public MifareClassicTech(TagWrapper tagWrapper) {
        super(tagWrapper);
        if (tagGateway != null) {
            mifareClassic = (MifareClassic) tagGateway.getTechnology(8);
        }
    }

    public final boolean isAvailable() throws java.io.IOException {
        return mifareClassic != null;
    }
}
