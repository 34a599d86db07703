/*
 * Pairs an NFC card with whether it is selected in a card list.
 */
package com.nearme.wallet.autoswitch.loop;

import com.nearme.wallet.db.NfcCard;

public final class LoopCardItem {

    public NfcCard card;
    public boolean selected;

}
