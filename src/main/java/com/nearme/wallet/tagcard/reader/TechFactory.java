/*
 * Maps a numeric id to a tech handler: 2 gives IsoDepTech, 4 gives MifareClassicTech, and any
 * other id returns null, which callers must check.
 */
package com.nearme.wallet.tagcard.reader;

import com.nearme.wallet.tagcard.TagWrapper;

public final class TechFactory {
    private static final TechFactory INSTANCE = new TechFactory();

    public static TechFactory getInstance() {
        return INSTANCE;
    }

    private TechFactory() {
    }

    public static TechHandler createTech(int aid, TagWrapper tagWrapper) {
        if (aid == 2) {
            return new IsoDepTech(tagWrapper);
        } else if (aid == 4) {
            return new MifareClassicTech(tagWrapper);
        } else {
            return null;
        }
    }
}
