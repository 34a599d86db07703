/*
 * Checks from outside the app that its content provider lists installed transit cards. The test
 * writes two cards into the wallet database, one with an empty status and one marked INSTALLING.
 * It then queries the provider's URI through the ContentResolver and expects only the first card
 * back. The @After method deletes both rows by AID so they don't carry into later tests that share
 * the database.
 */
package com.nearme.wallet.utils;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.WalletSPHelper;

import org.junit.After;
import com.nearme.wallet.db.NfcCardDetailDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Other apps read the installed transit cards from content://<package>/card/traffic/installed; cards still being issued are left out. */
@RunWith(RobolectricTestRunner.class)
public class InstalledCardsProviderTest {

    /** The wallet's database outlives the test: its cards go. */
    @After
    public void removeCards() {
        // Deletes only the two AIDs this test inserts, straight in the database through a greenDAO
        // delete query, leaving other rows alone.
        SessionManager.Holder.INSTANCE.getSession().getNfcCardDetailDao().queryBuilder()
                .where(NfcCardDetailDao.Properties.Aid.in("A000000632010105AAAA", "A000000632010105BBBB"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Test
    public void listsTheInstalledTransitCards() {
        Application app = RuntimeEnvironment.getApplication();
        WalletSPHelper.setAppInit();
        NfcDbHelper.insertOrUpdateNfcCard(card("A000000632010105AAAA", ""), false);
        // The second card differs from the first only in its INSTALLING status, so a count of one
        // shows that status is what excludes it.
        NfcDbHelper.insertOrUpdateNfcCard(card("A000000632010105BBBB", "INSTALLING"), false);

        Uri uri = Uri.parse("content://" + app.getPackageName() + "/card/traffic/installed");
        // try-with-resources closes the cursor even when an assertion inside fails.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // getColumnIndexOrThrow fails the test outright if the provider has no AID column.
            assertEquals("A000000632010105AAAA", cursor.getString(cursor.getColumnIndexOrThrow("AID")));
        }
    }

    /**
     * Builds a card with only AID and status set, the other fields left at the entity's defaults.
     */
    private static NfcCardDetail card(String aid, String status) {
        NfcCardDetail card = new NfcCardDetail();
        card.setAid(aid);
        card.setStatus(status);
        return card;
    }
}
