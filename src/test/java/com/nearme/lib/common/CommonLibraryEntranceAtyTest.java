/*
 * Tests the proxy screen that the router opens for "/public/proxy", with the target given in
 * extra_path. For capturePic it starts the image-capture intent with a content URI as output, and
 * on the camera's result posts a UriHolder on the default EventBus, which this class receives in
 * onPhoto. For "/bankOcr" it shows a toast and closes when offline, passes a scan result to
 * observers of the routed proxy service, opens again for a second scan, and finishes when the
 * camera is refused yet opens once the camera is granted. The last test shows that an observer
 * which re-adds itself from update still gets the next dispatch.
 */
package com.nearme.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.lib.common.a.UriHolder;
import com.pelrofen.ccrengine.CCREngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** Photo/OCR proxy: "/public/proxy" with "capturePic" opens the camera on a file of the app and hands the photo on; "/bankOcr" hands the scan to the proxy service's observers, scan after scan. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryEntranceAtyTest {

    /**
     * Written by onPhoto while this test instance is registered on EventBus, and null until then.
     */
    private UriHolder photo;

    @Subscribe
    public void onPhoto(UriHolder holder) {
        photo = holder;
    }

    @Test
    public void capturePicOpensTheCameraAndPostsThePhoto() throws InterruptedException {
        // Granting the camera up front keeps the screen from detouring through the permission
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent proxy = open(caller, "capturePic", 1002);

        CommonLibraryEntranceAty screen = Robolectric.buildActivity(CommonLibraryEntranceAty.class, proxy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI from the app's file provider, not a raw file path.
        assertEquals("com.coloros.wallet.provider", output.getAuthority());

        // Registration covers only the result delivery. With EventBus's default posting mode the
        // subscriber runs inside the post, so photo is already set when receiveResult returns.
        EventBus.getDefault().register(this);
        try {
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(output, photo.uri);
        // Only the label's .jpg ending is checked.
        assertTrue(photo.label.endsWith(".jpg"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bankOcrOfflineSaysSoAndOnlineHandsTheScanResultToTheObservers() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // With no network the proxy says so and closes.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline check, and the
        // later steps see a connection again.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // A null active network is how the connectivity manager reports that there is no
        // connection.
        shadowOf(network).setActiveNetworkInfo(null);
        CommonLibraryEntranceAty offline = Robolectric.buildActivity(CommonLibraryEntranceAty.class, open(caller, "/bankOcr", 1001)).setup().get();
        // The app's toast helper shows it from its own thread, 50 ms after the text is set.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            // idleFor moves the looper's clock forward as well as running due tasks, which a
            // delayed toast needs.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertEquals(offline.getString(R.string.network_status_tips_no_connect), ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
        shadowOf(network).setActiveNetworkInfo(connected);

        // The card-bin screen opens the proxy and watches the routed service for the scan's answer.
        Intent proxy = open(caller, "/bankOcr", 1001);
        // The observer is added to the service the router returns, and the test relies on that
        // being the instance the screen reports to.
        CommonLibraryService service = (CommonLibraryService) ARouter.getInstance().build("/public/proxyService").navigation();
        Bundle[] seen = new Bundle[1];
        service.addObserver((o, arg) -> seen[0] = (Bundle) arg);
        CommonLibraryEntranceAty screen = Robolectric.buildActivity(CommonLibraryEntranceAty.class, proxy).setup().get();
        // The scan carries a serializable result object under EXTRA_KEY_RESULT and the card
        // number, and both come through in the Bundle the observers receive.
        Intent scanned = new Intent().putExtra("EXTRA_KEY_RESULT", new CCREngine.ResultData()).putExtra("cardNumber", "6222020200112233445");
        // onActivityResult is called directly with 1001, the request code the proxy was opened
        // with.
        screen.onActivityResult(1001, Activity.RESULT_OK, scanned);
        assertEquals("6222020200112233445", seen[0].getString("cardNumber"));
        assertTrue(seen[0].getSerializable("EXTRA_KEY_RESULT") instanceof CCREngine.ResultData);
        assertTrue(screen.isFinishing());

        // A second scan in a row opens again (the first one's result came back).
        for (int i = 0; i < 100 && com.nearme.wallet.pref.WalletPrefs.isScanActEntered(); i++) {
            Thread.sleep(20);
        }
        CommonLibraryEntranceAty again = Robolectric.buildActivity(CommonLibraryEntranceAty.class, open(caller, "/bankOcr", 1001)).setup().get();
        assertFalse(again.isFinishing());
    }

    @Test
    public void bankOcrWhoseCameraWasRefusedOpensAgainOnceAllowed() throws InterruptedException {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // There is no camera grant here, so the screen asks through PermissionActivity.
        CommonLibraryEntranceAty refused = Robolectric.buildActivity(CommonLibraryEntranceAty.class, open(caller, "/bankOcr", 1001)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(refused).getNextStartedActivity();
        String[] camera = {Manifest.permission.CAMERA};
        // Request code 1 with a denied result simulates the user refusing the camera.
        Robolectric.buildActivity(com.nearme.common.lib.permissions.PermissionActivity.class, ask).setup().get()
                .onRequestPermissionsResult(1, camera, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, a new proxy stays open, so the earlier refusal does not block later
        // scans.
        CommonLibraryEntranceAty again = Robolectric.buildActivity(CommonLibraryEntranceAty.class, open(caller, "/bankOcr", 1001)).setup().get();
        assertFalse(again.isFinishing());
    }

    @Test
    public void anObserverThatRegistersAgainFromItsUpdateGetsTheNextScanToo() {
        // The service is built directly, not through the router, and is initialised with the
        // application before use.
        CommonLibraryServiceImpl service = new CommonLibraryServiceImpl();
        service.init(RuntimeEnvironment.getApplication());
        List<String> seen = new ArrayList<>();
        service.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                seen.add(((Bundle) arg).getString("cardNumber"));
                // Re-adding itself during its own notification must neither drop the observer nor
                // stop delivery. After two dispatches the list holds exactly both numbers, in
                // order.
                service.addObserver(this);
            }
        });
        Bundle first = new Bundle();
        first.putString("cardNumber", "6222020200112233445");
        service.dispatchResult(first);
        Bundle second = new Bundle();
        second.putString("cardNumber", "6228480402564890018");
        service.dispatchResult(second);
        assertEquals(Arrays.asList("6222020200112233445", "6228480402564890018"), seen);
    }

    /** Opens the proxy route as the callers do, and returns the screen's intent once the router started it. */
    private static Intent open(AppCompatActivity caller, String path, int requestCode) throws InterruptedException {
        // Navigates with the caller activity and request code, then polls up to 500 × 20 ms, about
        // 10 seconds. It returns null if nothing started, and the callers pass that straight to
        // buildActivity.
        ARouter.getInstance().build("/public/proxy").withString("extra_path", path).navigation(caller, requestCode);
        Intent proxy = null;
        for (int i = 0; i < 500 && proxy == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            proxy = shadowOf(caller).getNextStartedActivity();
        }
        return proxy;
    }
}
