package com.nearme.wallet;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.backend.NfcApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a boot the job reads the balances of the installed transit cards from the secure element into the
 * wallet's card list, once per boot, and schedules the process's exit 10 s later. The exit (System.exit) would
 * end the test JVM: the main looper's clock is never advanced here, and the pending exit is dropped afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class TempServiceTest {

    private TempService job;

    @After
    public void dropTheExit() throws Exception {
        if (job != null) {
            exitHandler(job).removeMessages(0);
        }
        // the next test's phone answers the feature checks afresh (the cache is static)
        Field cache = com.nearme.utils.DeviceFeatures.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((android.util.SparseArray<?>) cache.get(com.nearme.utils.DeviceFeatures.getInstance())).clear();
    }

    @Test
    public void afterABootTheInstalledCardsGetTheirSecureElementBalancesOnce() throws Exception {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        NfcApi.Product beijing = NfcTestSupport.issuedCard("BJT", 1250);
        NfcApi.Product lingnan = NfcTestSupport.issuedCard("LNT", 800);
        // the wallet's list still holds the balances from before the phone was switched off
        installedWithStaleBalance(beijing.aid);
        installedWithStaleBalance(lingnan.aid);

        job = Robolectric.buildService(TempService.class).create().get();
        job.onHandleWork(new Intent());

        waitWithoutTheClock(() -> balance(beijing.aid) == 1250 && balance(lingnan.aid) == 800);
        assertTrue("the exit is scheduled", exitHandler(job).hasMessages(0));

        // a second run in the same boot leaves the list alone
        installedWithStaleBalance(beijing.aid);
        TempService again = Robolectric.buildService(TempService.class).create().get();
        try {
            again.onHandleWork(new Intent());
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(7, balance(beijing.aid));
        } finally {
            exitHandler(again).removeMessages(0);
        }
    }

    private static void installedWithStaleBalance(String aid) {
        NfcCardDetail card = NfcDbHelper.queryNfcCard(aid);
        if (card == null) {
            card = new NfcCardDetail();
            card.setAid(aid);
        }
        card.setStatus("SUC");
        card.setBalance(7);
        NfcDbHelper.insertOrUpdateNfcCard(card, false);
        assertEquals(7, balance(aid));
    }

    private static int balance(String aid) {
        NfcCardDetail card = NfcDbHelper.queryNfcCard(aid);
        return card == null ? -1 : card.getBalance();
    }

    /** Runs what is due on the main looper (never moving its clock towards the exit) until the condition holds. */
    private static void waitWithoutTheClock(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static Handler exitHandler(TempService service) throws ReflectiveOperationException {
        Field field = TempService.class.getDeclaredField("rebootCheckHandler");
        field.setAccessible(true);
        return (Handler) field.get(service);
    }
}
