/*
 * Checks the wallet's vendor service as UnionPay's TSM sees it, through the binder interface
 * returned from onBind. One test asks for the CPLC with NFC present and expects the secure
 * element's CPLC in the callback's bundle. The other asks to add a card while offline and signed
 * in, and expects an error with code 0011 and the common network failure text. Each callback
 * stores its outcome in a one-element array that the test polls.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import com.nearme.wallet.bank.attachnfcpay.VendorService;
import com.unionpay.tsm.vendorservice.IVendorTsmCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.se.SecureElementDevice;

@RunWith(RobolectricTestRunner.class)
public class VendorServiceTest {

    @Test
    public void unionPayGetsTheCplcOfThePhonesSecureElement() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        IVendorTsmService service = (IVendorTsmService) Robolectric.buildService(VendorService.class).create().get()
                .onBind(new Intent());
        Bundle[] answer = new Bundle[1];
        service.getCPLC(new IVendorTsmCallback() {
            @Override
            public void onResult(Bundle result) {
                answer[0] = result;
            }

            @Override
            public void onError(String code, String desc) {
                // An error stores an empty bundle so the wait ends and the assertion fails on the
                // missing value instead of timing out.
                answer[0] = new Bundle();
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
        BankScreens.waitFor(() -> answer[0] != null);
        assertEquals(SecureElementDevice.get().cplc(), answer[0].getString(""));
    }

    /** Offline, before the wallet has read its CPLC: UnionPay's add-card request is refused with the reason. */
    @Test(timeout = 60000)
    public void addCardOfflineIsRefusedWithTheReason() throws Exception {
        com.nearme.wallet.bus.BusTestSupport.phoneReady();
        BankScreens.signIn("vendor-user");
        com.nearme.wallet.pref.WalletPrefs.setString("cplc", "");
        // Clearing the active network info makes the device appear offline to the service.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IVendorTsmService service = (IVendorTsmService) Robolectric.buildService(VendorService.class).create().get()
                .onBind(new Intent());
        // Counting earlier calls to this endpoint lets the wait below detect a new request even if
        // setup or earlier tests already called it.
        int asked = standin.backend.Backend.get().calls("/qp/nfc/v1/third-partner").size();
        String[] refused = new String[1];
        service.addCard(new IVendorTsmCallback() {
            @Override
            public void onResult(Bundle result) {
                refused[0] = "added";
            }

            @Override
            public void onError(String code, String desc) {
                refused[0] = code + ":" + desc;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        }, null, new Bundle());
        // (the wallet reads the phone's CPLC, then asks the server whether a card can be added)
        BankScreens.waitFor(() -> standin.backend.Backend.get().calls("/qp/nfc/v1/third-partner").size() > asked);
        // Waiting on the call count first shows that the wallet reached the server request before
        // the refusal was recorded.
        BankScreens.waitFor(() -> refused[0] != null);
        assertEquals("0011:" + RuntimeEnvironment.getApplication().getString(com.nearme.lib.common.R.string.common_network_fail),
                refused[0]);
    }
}
