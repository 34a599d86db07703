/*
 * Checks that RouterUtils.logOut removes only the bank cards from the local card database. The
 * test saves one bank card and one transit card, logs out, and expects only the transit card to
 * remain. An @After step deletes both cards by their business id.
 */
package com.nearme.wallet.routing;

import com.nearme.utils.RouterUtils;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.db.NfcCard;

import org.junit.After;
import com.nearme.wallet.db.NfcDbHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Logging out (the "/bank/snd" service) clears the bank cards kept on the phone; other cards stay. */
@RunWith(RobolectricTestRunner.class)
public class LogoutCleanupTest {

    /** The wallet's database outlives the test: its cards go. */
    @After
    public void removeCards() {
        NfcDbHelper.deleteBankCardByBizId("bank-1");
        NfcDbHelper.deleteBankCardByBizId("transit-1");
    }

    @Test
    public void logoutClearsTheLocalBankCards() {
        CardDbHelper.saveNfcCard(card("bank-1", "1"));
        CardDbHelper.saveNfcCard(card("transit-1", "5"));
        // This count assumes the database held no cards before the test.
        assertEquals(2, CardDbHelper.getNfcCards().size());

        RouterUtils.logOut();

        assertNull(CardDbHelper.getNfcCardByBizId("bank-1"));
        assertNotNull(CardDbHelper.getNfcCardByBizId("transit-1"));
    }

    /**
     * Type "1" is used for the bank card and "5" for the transit card that must survive logout.
     */
    private static NfcCard card(String bizId, String type) {
        NfcCard card = new NfcCard();
        card.setBizId(bizId);
        card.setCardType(type);
        // The AID ends with the length of the business id, so "bank-1" gets 6 and "transit-1" gets
        // 9, which keeps the two AIDs distinct.
        card.setAid("A0000003330101" + bizId.length());
        return card;
    }
}
