/*
 * Event payload holding one NfcCardDetail in a public field that callers assign.
 */
package com.nearme.wallet.event;

import com.nearme.wallet.db.NfcCardDetail;

public final class CardHolderEvent {
    public NfcCardDetail card;
}
