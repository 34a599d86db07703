/*
 * Wraps one NfcCardDetail, given at construction, as an event payload.
 */
package com.nearme.wallet.event;

import com.nearme.wallet.db.NfcCardDetail;

public final class CardDetailEvent {
    public NfcCardDetail card;

    public CardDetailEvent(NfcCardDetail card) {
        this.card = card;
    }
}
