/*
 * Tests the app's self-upgrade against a local test backend. Each test publishes a release
 * relative to the installed versionCode and runs a manual check through UpgradeMonitorService. It
 * then follows what the check leaves: a PositionEvent on EventBus, started services, dialogs and
 * the downloaded file. The test object is registered on EventBus only around the check, so
 * positions holds that check's events. Work continues off the main thread, so each wait idles the
 * main looper and sleeps within a bounded loop.
 */
package com.nearme.wallet.update;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import com.heytap.upgrade.service.UpgradeDownloadService;
import com.heytap.upgrade.util.CommonUtils;
import com.heytap.upgrade.util.UpgradePrefs;
import com.nearme.wallet.R;
import com.nearme.wallet.event.PositionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;
import standin.backend.SdksApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest {
    /**
     * Filled by onPosition as EventBus delivers; manualCheck stops waiting at its first entry, and
     * the tests read only index 0.
     */
    private final List<Integer> positions = new ArrayList<>();

    @Subscribe
    public void onPosition(PositionEvent event) {
        positions.add(event.position);
    }

    /**
     * Throws IndexOutOfBoundsException when no request was recorded.
     */
    private static Backend.Request last(List<Backend.Request> calls) {
        return calls.get(calls.size() - 1);
    }

    /** Runs a manual check (command 13) as the settings screen starts it; the service it leaves is returned. */
    private UpgradeMonitorService manualCheck(Application app) throws Exception {
        // onHandleIntent is called directly on the created service, so the check's own work runs
        // on the test thread.
        UpgradeMonitorService service = Robolectric.buildService(UpgradeMonitorService.class).create().get();
        service.onHandleIntent(new Intent(app, UpgradeMonitorService.class).putExtra("extra.cmd", 13)
                .putExtra("extra.file", new File(app.getFilesDir(), "upgrade").getPath()));
        // Up to 100 rounds of 50 ms (about 5 s) for the first PositionEvent; on timeout it returns
        // anyway, and the caller's positions.get(0) throws.
        for (int i = 0; i < 100 && positions.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return service;
    }

    /** The next started service of the upgrade's, past others (the SE service the start binds for the CPLC). */
    private static Intent nextUpgradeService(Application app) {
        // Each call consumes one started service; those whose class name lacks "Upgrade" are
        // dropped, and null means none of the upgrade's was started.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().contains("Upgrade")) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    @Test
    public void manualCheckWithoutANewerReleaseSaysSoAndOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // A release at exactly the installed versionCode is not newer than the app.
        SdksApi.publishRelease(installed, "same", "", new byte[]{1});
        EventBus.getDefault().register(this);
        try {
            manualCheck(app);
            // The check posted position 1, and no service whose class name contains "Upgrade" was
            // started.
            assertEquals(1, (int) positions.get(0));
            assertEquals(null, nextUpgradeService(app));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void manualCheckFindsTheNewReleaseAndOpensTheUpgradeDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // One above the installed versionCode, so the published release is newer.
        SdksApi.publishRelease(installed + 1, "9.9.9", "Faster card top-up", new byte[]{0x50, 0x4b, 3, 4, 20});
        EventBus.getDefault().register(this);
        try {
            UpgradeMonitorService service = manualCheck(app);
            assertEquals(0, (int) positions.get(0));
            // The latest request to /upgrade/v3/inner carried the installed versionCode as its
            // versionCode query parameter.
            assertEquals(String.valueOf(installed), last(Backend.get().calls("/upgrade/v3/inner")).query.get("versionCode"));
            Intent ui = nextUpgradeService(app);
            // The started upgrade service carries command 10, the value this test expects after a
            // newer release is found.
            assertEquals(10, ui.getIntExtra("extra.cmd", -1));
            assertTrue(service.upgradeManager.upgradeInfo.apkUrl.endsWith("/upgrade/apk"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void updateNowDownloadsTheReleaseChecksItsMd5AndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        byte[] apk = "PK new wallet build".getBytes(StandardCharsets.UTF_8);
        SdksApi.publishRelease(installed + 2, "10.0.0", "", apk);
        EventBus.getDefault().register(this);
        try {
            manualCheck(app);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // UpgradeActivity is built directly with these extras; the offer it shows is then the
        // latest dialog.
        Intent dialog = new Intent(app, UpgradeActivity.class).putExtra("extra.is.cmd", 2).putExtra("extra.dialog.id", 1001);
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, dialog).setup().get();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The positive button starts the download service; other services started meanwhile are
        // skipped by class-name suffix.
        Intent download = shadowOf(app).getNextStartedService();
        while (download != null && !download.getComponent().getClassName().endsWith("UpgradeDownloadService")) {
            download = shadowOf(app).getNextStartedService();
        }
        // The wallet ships as a system app that may install packages: it installs through a package session.
        shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
        // The download service is created and given start id 1 with the intent the button started.
        Robolectric.buildService(UpgradeDownloadService.class, download).create().startCommand(0, 1);
        File file = new File(CommonUtils.getApkFilePath(app));
        Dialog shown = null;
        // Up to 100 rounds of 50 ms until a showing dialog other than the offer has the
        // install-now text on its positive button; if the wait times out, the assertion below
        // fails on the same text.
        for (int i = 0; i < 100 && (shown == null || shown == offer || !shown.isShowing()
                || !((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).getText()
                .toString().equals(screen.getString(R.string.upgrade_install_now))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        assertEquals(screen.getString(R.string.upgrade_install_now),
                ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // the downloaded apk went into an installer session, not to the system's install screen
        List<PackageInstaller.SessionInfo> sessions = app.getPackageManager().getPackageInstaller().getAllSessions();
        // Exactly one installer session exists and no activity was started.
        assertEquals(1, sessions.size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPausedDownloadResumesToTheWholeRelease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Bytes run as i mod 251, so byte 4096 holds 80; a resume at the wrong offset would shift
        // the pattern and fail the byte comparison.
        byte[] apk = new byte[8192];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i % 251);
        }
        SdksApi.publishRelease(installed + 3, "10.1.0", "", apk);
        EventBus.getDefault().register(this);
        try {
            manualCheck(app);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // A download paused halfway leaves its first half on disk and its size and status (1) in the prefs.
        File file = new File(CommonUtils.getApkFilePath(app));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.copyOf(apk, 4096));
        UpgradePrefs.saveDownloadSize(app, "4096");
        // The total size is saved under a key built from the library's key prefix, the same way as
        // the status key read in the wait below.
        UpgradePrefs.saveString(app, CommonUtils.getKeyPrefix(app) + ".upgrade.download.file.size", "8192");
        UpgradePrefs.saveDownloadStatus(app, "1");

        // Resuming: the server answers the range request with the whole file (200).
        shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
        // Built without an intent, so only the prefs and the partial file describe the download.
        Robolectric.buildService(UpgradeDownloadService.class).create().startCommand(0, 1);
        // until the download has ended: its end reaches the main thread after its status is saved (else it stays running)
        for (int i = 0; i < 200 && (UpgradeDownloadService.isRunning()
                || !"2".equals(UpgradePrefs.getString(app, CommonUtils.getKeyPrefix(app) + ".upgrade.download.status", ""))); i++) {
            // Up to 200 rounds of 50 ms (about 10 s); the loop ends early only once the service
            // has stopped and the saved status reads 2.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Equality with all 8192 bytes shows the full answer replaced the partial file; appended
        // after its 4096 bytes, it would have made 12288.
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
    }
}
