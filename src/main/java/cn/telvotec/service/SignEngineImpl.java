/*
 * Serves the eID binder calls by turning the asynchronous callbacks of an EidRespApi client into
 * blocking returns. Each waiting method hands the client a callback and parks the binder thread on
 * a CountDownLatch. It resumes when that callback counts the latch down, or, for createeID and
 * sign, when an event relayed by IeIDServiceEngine does. Those two keep their latches and results
 * in fields shared with the service, and both are synchronized on this object, so at most one of
 * them runs at a time.
 */
package cn.telvotec.service;

import android.content.Context;
import android.os.Looper;
import android.os.RemoteException;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.core.EidCallbackBase;
import com.nearme.eid.core.EidRespApi;
import com.nearme.eid.core.job.EidSignEngine;

import java.util.concurrent.CountDownLatch;

public final class SignEngineImpl extends IeIDSignEngine.Stub {

    /**
     * verifyPswResult treats zero as having no session to continue.
     */
    long signSession;
    EidRespApi client;
    /**
     * Written by the openEidResult subscriber; createeID reads it to decide what a pending code
     * 500 becomes.
     */
    int openResult = 0;
    int verifyResult = 0;
    CountDownLatch createLatch;
    CountDownLatch signLatch;
    /**
     * sign returns this once signLatch opens; verifyPswResult's 503 path is one place that sets it
     * before calling signDone.
     */
    RespParams signResult;

    public SignEngineImpl(Context context) {
        this.client = new EidSignEngine(context);
    }

    /**
     * The null check lets this be called before any sign has created a latch; counting down a
     * latch already at zero has no effect.
     */
    public final void signDone() {
        if (this.signLatch != null) {
            this.signLatch.countDown();
        }
    }

    @Override
    public final RespParams eIDAvailable(String path) throws RemoteException {
        final CountDownLatch latch = new CountDownLatch(1);
        // Looper.prepare throws if the thread already has a Looper, so it is called only on
        // threads without one.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // A one-slot array lets the callback hand back its value, because the anonymous class can
        // only capture effectively final locals. onError leaves the slot null, so the binder reply
        // carries a 0 and the caller gets null.
        final RespParams[] results = new RespParams[1];
        this.client.queryRespByPath(path, new EidCallbackBase() {
            @Override
            public void onResult(Object value) {
                results[0] = (RespParams) value;
                latch.countDown();
            }

            @Override
            public void onError(String rt, String detail) {
                latch.countDown();
            }
        });
        try {
            // Blocks the binder thread with no timeout until a callback fires. If the wait is
            // interrupted, the stack trace is printed and whatever result is present, possibly
            // null, is returned.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results[0];
    }

    @Override
    public final synchronized RespParams createeID() throws RemoteException {
        createLatch = new CountDownLatch(1);
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        final RespParams[] results = new RespParams[1];
        this.client.queryResp(new EidCallbackBase() {
            @Override
            public void onResult(Object value) {
                RespParams result = (RespParams) value;
                results[0] = result;
                // 500 waits for the openEidResult event to release the latch
                if (result.resultCode != 500L) {
                    createLatch.countDown();
                }
            }

            @Override
            public void onError(String rt, String detail) {
                createLatch.countDown();
            }
        });
        try {
            // The countDown that precedes this await returning makes the main-thread write to
            // openResult visible here.
            createLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Example: callback code 500 followed by event value 1 yields RespParams(0, ...), while
        // event value 2 yields 301. No result at all also yields 301, and any other code passes
        // through unchanged.
        RespParams r = results[0];
        if (r == null) {
            r = new RespParams(301L, "开通失败");
        }
        if (r.resultCode == 500L) {
            if (openResult == 1) {
                r = new RespParams(0, "开通成功");
            } else {
                r = new RespParams(301L, "开通失败");
            }
        }
        LogUtil.d("IeIDSignEngineStub", "createeID:" + r);
        return r;
    }

    @Override
    public final RespParams geteIDDigitalId() throws RemoteException {
        final CountDownLatch latch = new CountDownLatch(1);
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        final RespParams[] results = new RespParams[1];
        this.client.sendResp(new EidCallbackBase() {
            @Override
            public void onResult(Object value) {
                results[0] = (RespParams) value;
                latch.countDown();
            }

            @Override
            public void onError(String rt, String detail) {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results[0];
    }

    @Override
    public final RespParams geteIDInfo() throws RemoteException {
        final CountDownLatch latch = new CountDownLatch(1);
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        final RespParams[] results = new RespParams[1];
        this.client.ackResp(new EidCallbackBase() {
            @Override
            public void onResult(Object value) {
                results[0] = (RespParams) value;
                latch.countDown();
            }

            @Override
            public void onError(String rt, String detail) {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results[0];
    }

    @Override
    public final synchronized RespParams sign(final String signData) throws RemoteException {
        signLatch = new CountDownLatch(1);
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // SignRetryCallback receives this engine and the data, and sign returns only once
        // something calls signDone.
        this.client.retryResp(new SignRetryCallback(this, signData));
        try {
            signLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return signResult;
    }

    @Override
    public final RespParams getVersion() throws RemoteException {
        // Returns at once, with no latch, whatever the client reports as its last response.
        return client.getLastResponse();
    }
}
