/*
 * Runs one BaseTransaction through RequestDispatcher and waits on a latch until its listener
 * answers; the transaction body records its thread, writes to a named disk cache and reports
 * success. The checks then cover the listener's data, that the body ran off the main thread, and
 * that a fresh AppCacheManager reads the stored value.
 */
package com.nearme.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;

import com.nearme.ComponentManager;
import com.nearme.cache.AppCacheManager;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Background transactions run on the scheduler's worker and report to their listener; disk caches keep values by name. */
@RunWith(RobolectricTestRunner.class)
public class TransactionManagerTest {

    @Test
    public void transactionRunsInBackgroundAndCachesKeepValuesByName() throws Exception {
        AppCacheManager caches = (AppCacheManager) ComponentManager.getInstance(AppUtil.getAppContext()).getServiceComponent("cache");
        CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the anonymous classes write values the test reads, since captured
        // locals must be effectively final.
        Thread[] ranOn = new Thread[1];
        String[] result = new String[1];
        TransactionListener<String> listener = new TransactionListener<String>() {
            @Override
            public void onTransactionSucess(int type, int id, Object from, String data) {
                result[0] = data;
                done.countDown();
            }

            @Override
            public void onTransactionFailed(int type, int id, Object code, Object from) {
                // Counting down on failure too ends the wait early; a failed transaction then
                // shows as a null result.
                done.countDown();
            }
        };
        BaseTransaction<String> transaction = new BaseTransaction<String>(0, BaseTransaction.Priority.HIGH) {
            @Override
            protected String getDefaultCache() {
                ranOn[0] = Thread.currentThread();
                caches.getDiskCache("transaction-test").put("answer", "42");
                notifySuccess("stored", 1);
                return null;
            }
        };
        RequestDispatcher.execute(transaction, listener);
        // The boolean from await is ignored: a timeout leaves result[0] null and fails the next
        // assertion.
        done.await(5, TimeUnit.SECONDS);

        assertEquals("stored", result[0]);
        assertNotEquals(Looper.getMainLooper().getThread(), ranOn[0]);
        // Another manager over the same disk folder reads what the transaction stored.
        assertEquals("42", new AppCacheManager().getDiskCache("transaction-test").get("answer"));
    }
}
