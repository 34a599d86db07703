package com.nearme.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.tam.TamLastVersionRequest;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.url.UrlBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.backend.Backend;

/** How a backend request ends for its listener: business errors, HTTP errors, and no network before consent. */
@RunWith(RobolectricTestRunner.class)
public class BaseNetTransactionTest {

    /** A request to a path the backend does not serve. */
    static final class MissingRequest extends WalletGetRequest {
        @Override
        public String getUrl() {
            return UrlBuilder.buildUrl("api/missing/v1/nothing");
        }
    }

    @Test
    public void failuresReachTheListenerWithCodeAndMessage() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        // The server's business error: its code and message.
        assertEquals("400 taName and appId are required",
                run(new TamLastVersionRequest(null, "com.example", null, "v0.0", "model", "sig")));
        // An HTTP error: its status, with the generic network message.
        assertEquals("404 " + AppUtil.getAppContext().getString(com.nearme.lib.common.R.string.common_network_fail),
                run(new MissingRequest()));

        // Before the privacy consent nothing is sent.
        SPreferenceCommonHelper.setCtaPass(false);
        int calls = Backend.get().calls("/api/missing").size();
        assertEquals("0 " + AppUtil.getAppContext().getString(com.nearme.lib.common.R.string.common_network_fail),
                run(new MissingRequest()));
        assertEquals(calls, Backend.get().calls("/api/missing").size());
    }

    private static String run(com.nearme.network.request.IRequest request) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        String[] outcome = {"no answer"};
        TransactionListener<Object> listener = new TransactionListener<Object>() {
            @Override
            public void onTransactionSucess(int type, int id, Object from, Object data) {
                outcome[0] = "success " + data;
                done.countDown();
            }

            @Override
            public void onTransactionFailed(int type, int id, Object code, Object msg) {
                outcome[0] = code + " " + msg;
                done.countDown();
            }
        };
        RequestDispatcher.execute(request, listener);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return outcome[0];
    }
}
