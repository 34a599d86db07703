/*
 * Checks that an app calling the TAM service with an appId and a taName gets the callback "0
 * success". The caller is made visible to the service through Robolectric. The test installs a
 * package signed with the certificate from server.p12, maps uid 10123 to that package, and sets
 * 10123 as the binder calling uid before the service is bound. The result comes through the
 * registered ITamListener rather than as a return value. The test therefore polls the shared
 * AtomicReference after getTam.
 */
package com.nearme.wallet.sdk.tam.service;

import android.content.Intent;

import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TamServiceTest {

    @Test
    public void callerAppGetsTheLatestTrustedAppInstalled() throws Exception {
        NfcTestSupport.signIn();
        // the calling app: installed, signed, and the binder call comes from its uid
        android.content.pm.PackageInfo caller = new android.content.pm.PackageInfo();
        caller.packageName = "com.example.transitapp";
        caller.applicationInfo = new android.content.pm.ApplicationInfo();
        caller.applicationInfo.packageName = caller.packageName;
        caller.applicationInfo.uid = 10123;
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        // The keystore directory comes from a system property, with target/ as the fallback root;
        // the password is fixed.
        try (java.io.InputStream in = new java.io.FileInputStream(System.getProperty("standin.dir", "target/standin") + "/server.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        // The first alias's certificate, DER-encoded, becomes the caller's only signature.
        byte[] certificate = keys.getCertificate(keys.aliases().nextElement()).getEncoded();
        caller.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(certificate)};
        android.content.pm.PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        org.robolectric.Shadows.shadowOf(pm).installPackage(caller);
        org.robolectric.Shadows.shadowOf(pm).setPackagesForUid(10123, caller.packageName);
        // Set before the service is bound and called, so the service sees 10123 as the caller.
        org.robolectric.shadows.ShadowBinder.setCallingUid(10123);
        ITamService service = ITamService.Stub.asInterface(
                Robolectric.buildService(TamService.class).create().get().onBind(new Intent(ITamService.class.getName())));
        AtomicReference<String> result = new AtomicReference<>();
        service.registerListener(new ITamListener.Stub() {
            @Override
            public void onCallback(int code, String msg) {
                // Code and message are joined with one space, so success reads "0 success".
                result.set(code + " " + msg);
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("appId", "transit-sdk");
        params.put("taName", "transitta");
        service.getTam(params);

        NfcTestSupport.waitFor(() -> result.get() != null, 30);
        assertEquals("0 success", result.get());
    }
}
