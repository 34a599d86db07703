/*
 * Exercises the eID service that BusServiceLocator hands out, first installing the eID applet
 * through EidStepRequest and issuing it on the server side. A QR session from the service must
 * then deliver a code, and queryResult must remove the applet from the secure element. A second
 * test calls the presenter's app-code listener directly with a failure that carries no message.
 * Callbacks write into one-slot arrays that NfcTestSupport.waitFor polls.
 */
package com.nearme.eid.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidStepRequest;
import com.nearme.wallet.eid.util.interfaces.EidOperateService;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.routing.BusServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.EidApi;
import standin.se.SecureElementDevice;

/** The eID routed service other parts use: a QR session for their own screens, and revoking the phone's eID. */
@RunWith(RobolectricTestRunner.class)
public class EidOperateServiceTest {

    @Test
    public void qrSessionShowsTheCodeAndQueryResultRevokesTheEid() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        String cplc = SecureElementDevice.get().cplc();
        // A one-slot array lets the anonymous callback write a result, since captured locals must
        // be effectively final.
        String[] installed = new String[1];
        // onError stores the message, so a failure shows up in the assert. A null message,
        // however, leaves the slot empty until waitFor gives up.
        new EidStepRequest(cplc, 1).start(new EidStepRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                installed[0] = "ok";
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                installed[0] = errorMessage;
            }
        }, null);
        NfcTestSupport.waitFor(() -> installed[0] != null, 30);
        assertEquals("ok", installed[0]);
        // The applet must be present on the secure element before the server issue and the session
        // can go ahead.
        assertTrue(SecureElementDevice.get().applets().contains("A000000003454944"));
        EidApi.issue(cplc, "user-3");

        EidOperateService service = BusServiceLocator.getInstance().getEidOperateService(AppUtil.getAppContext());
        Bitmap[] qr = new Bitmap[1];
        // Only showQrCode records anything; the other view methods do nothing, and getActivity3
        // returns null.
        EidCardOperations session = service.startSession(new MyQrView() {
            public void showQrCode(Bitmap qrCode) { qr[0] = qrCode; }
            public void showError(String msg) { }
            public void showLoading() { }
            public void hideLoading() { }
            public void finish2() { }
            public android.app.Activity getActivity3() { return null; }
        });
        // The QR bitmap arrives asynchronously after start, hence the wait that follows.
        session.start();
        NfcTestSupport.waitFor(() -> qr[0] != null, 30);
        assertNotNull(qr[0]);

        String[] revoked = new String[1];
        service.queryResult(cplc, new EidCallback<String>() {
            @Override
            public void onResult(String result) {
                revoked[0] = "ok";
            }

            @Override
            public void onError(String code, String msg) {
                revoked[0] = msg;
            }
        });
        NfcTestSupport.waitFor(() -> revoked[0] != null, 30);
        assertEquals("ok", revoked[0]);
        assertFalse(SecureElementDevice.get().applets().contains("A000000003454944"));
    }

    @Test
    public void appCodeFailureWithoutAMessageEndsTheLoadingWithTheError() {
        // Records the order of the view calls, not just whether they happened.
        java.util.List<String> seen = new java.util.ArrayList<>();
        MyQrContract.MyQrPresenterImpl presenter = new MyQrContract.MyQrPresenterImpl(new MyQrView() {
            public void showQrCode(Bitmap qrCode) { }
            public void showError(String msg) { seen.add("error"); }
            public void showLoading() { }
            public void hideLoading() { seen.add("hidden"); }
            public void finish2() { }
            public android.app.Activity getActivity3() { return null; }
        });
        // the server's error answer carried no message
        presenter.appCodeListener.onTransactionFailedUI(0, 0, null, null);
        // Loading is hidden before the error is shown, even though the failure result is null.
        assertEquals(java.util.Arrays.asList("hidden", "error"), seen);
    }
}
