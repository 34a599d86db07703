package com.nearme.wallet.open.cp;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.nearme.wallet.CardDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The system's quick start reads the wallet's card-bag flags through the provider, and is told when they change. */
@RunWith(RobolectricTestRunner.class)
public class QuickStartFlagTest {

    @Test
    public void theSystemReadsTheQuickStartFlag() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://coloros.wallet.quickstart.flag.provider.open/" + WalletQuickStartFlagContentProvider.cardBagFlag);
        // (counted by the observer: worker threads that earlier tests left add to the resolver's list of notices)
        java.util.concurrent.atomic.AtomicInteger told = new java.util.concurrent.atomic.AtomicInteger();
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told.incrementAndGet();
            }
        };
        resolver.registerContentObserver(uri, false, observer);

        CardDbHelper.setQuickStartSupported(false);
        int before = told.get();
        CardDbHelper.setQuickStartSupported(true);

        assertTrue(told.get() > before);
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("true", cursor.getString(cursor.getColumnIndexOrThrow("SUPPORT_QUICK_START")));
        }
    }
}
