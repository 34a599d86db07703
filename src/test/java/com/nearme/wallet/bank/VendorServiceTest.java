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
}
