/*
 * Checks push registration through the system push app. Installing a package named com.heytap.mcs
 * makes PushUtils report push support, and register must start a service in that package. A
 * registration answer delivered to WalletPushService must then reach the callback given to
 * getRegisterID; the callback is registered before the answer is delivered.
 */
package com.nearme.common.lib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.heytap.mcssdk.McsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration: the register command goes to the system push app, and its answer reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {

    @Test
    public void registerIdFromThePushAppReachesTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pushApp = new PackageInfo();
        pushApp.packageName = "com.heytap.mcs";
        pushApp.versionCode = 1012;
        shadowOf(app.getPackageManager()).installPackage(pushApp);

        PushUtils.init(app);
        assertTrue(PushUtils.isSupportPush());
        PushUtils.register(app);
        assertEquals("com.heytap.mcs", shadowOf(app).getNextStartedService().getPackage());

        String[] answer = new String[1];
        PushUtils.getRegisterID(new RegisterCallback() {
            @Override
            public void onSuccess(String id) {
                answer[0] = id;
            }

            @Override
            public void onFail(int code, String msg) {
                answer[0] = "failed " + code;
            }
        });
        // The push app answers with its action to the app's package: the manifest's push service takes it.
        Intent registered = new Intent(McsService.getMcsAction(app)).setPackage(app.getPackageName())
                .putExtra("type", 12289).putExtra("code", 0).putExtra("content", "reg-42");
        // Resolving through the package manager proves that the manifest declares
        // WalletPushService for the push action, not only that the class can handle the intent.
        ServiceInfo receiver = app.getPackageManager().resolveService(registered, 0).serviceInfo;
        assertEquals(WalletPushService.class.getName(), receiver.name);
        // The service is created and given the intent as a start command; idling the main looper
        // afterwards lets the answer reach the callback before the assertion.
        Robolectric.buildService(WalletPushService.class, registered).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reg-42", answer[0]);
    }
}
