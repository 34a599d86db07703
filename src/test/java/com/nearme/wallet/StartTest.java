package com.nearme.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.main.WalletIndexActivity;
import com.nearme.wallet.main.fragment.WalletIndexFragment;
import com.nearme.wallet.pref.WalletPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;
import standin.backend.ShellApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the privacy consent on a first start, then the home screen or the end of the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void serverUp() {
        ShellApi.outage(false);
    }

    @Test
    public void firstStartShowsTheConsent() {
        SplashActivity splash = launch();
        AlertDialog consent = consent();
        assertEquals(app.getString(R.string.privacy_wallet_agreement_ok), consent.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void agreeingOpensTheHomeWithTheServersTabs() throws InterruptedException {
        neverReachedTheServer();
        SplashActivity splash = launch();
        consent().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity permissions = start(next("PermissionActivity"));
        ShadowActivity.PermissionsRequest request = shadowOf(permissions).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permissions.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        WalletIndexActivity home = (WalletIndexActivity) start(next("WalletIndexActivity"));
        assertTrue(splash.isFinishing());
        // the server's tabs are in (the home stores them as it applies them)
        waitFor(() -> !SPreferenceCommonHelper.getString("main_tab_cache", "").isEmpty() && home.bottomTabLayout.tabViews.size() == ShellApi.TABS.size());
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof WalletIndexFragment);
        // the home channels' services as the server lists them for this phone, each channel the height of its services
        waitFor(() -> shows(home.getWindow().getDecorView(), "银行卡") && shows(home.getWindow().getDecorView(), "公交地铁"));
        // the second tab is the user center (the bar takes taps again a second after a popup check): signed out, its
        // sign-in entry and the services the server gives
        waitFor(() -> !home.bottomTabLayout.clickDisabled);
        home.bottomTabLayout.tabViews.get(1).performClick();
        waitFor(() -> visible(home) instanceof com.nearme.wallet.main.fragment.WalletCenterIndexFragment
                && shows(visible(home).getView(), app.getString(R.string.login_account)) && shows(visible(home).getView(), "我的服务"));
        assertFalse(showsEmptyButton(visible(home).getView()));
        // the user signs in from there (in the account app); back on the tab, the name the server gives
        androidx.recyclerview.widget.RecyclerView center = visible(home).getView().findViewById(R.id.nrv_user_center);
        center.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rela_head).performClick(); // (the header row)
        standin.usercenter.UserCenterApp.signIn(app, "rider");
        waitFor(com.nearme.wallet.account.AccountUtils::isLoggedIn);
        home.bottomTabLayout.tabViews.get(0).performClick();
        waitFor(() -> visible(home) instanceof WalletIndexFragment && !home.bottomTabLayout.clickDisabled);
        Thread.sleep(600); // the user's next tap on the tab (a tab takes taps 500 ms apart, by the wall clock)
        home.bottomTabLayout.tabViews.get(1).performClick();
        waitFor(() -> shows(visible(home).getView(), "rider"));
        assertFalse(showsEmptyButton(visible(home).getView()));
    }

    @Test
    public void refusingEndsTheApp() {
        SplashActivity splash = launch();
        consent().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedServerShowsTheErrorState() {
        SPreferenceCommonHelper.setCtaPass(true); // agreed on an earlier start
        neverReachedTheServer();
        ShellApi.outage(true);
        ARouter.getInstance().build("/main/index").navigation(app);
        WalletIndexActivity home = (WalletIndexActivity) start(next("WalletIndexActivity"));
        waitFor(() -> {
            Fragment index = home.getSupportFragmentManager().findFragmentById(R.id.main_container);
            View error = index == null || index.getView() == null ? null : index.getView().findViewById(R.id.error_view);
            return error != null && error.getVisibility() == View.VISIBLE;
        });
        assertFalse(Backend.get().calls("/api/home/v2/index").isEmpty());
        // the app's own tabs stand in for the server's; the second is a web page
        assertEquals(app.getResources().getStringArray(R.array.tab_main_name).length, home.bottomTabLayout.tabViews.size());
        waitFor(() -> !home.bottomTabLayout.clickDisabled);
        home.bottomTabLayout.tabViews.get(1).performClick();
        waitFor(() -> visible(home) instanceof com.nearme.wallet.main.fragment.MainWebFragment);
    }

    /** At the start the app reads the phone's CPLC from its secure element and keeps it for the card services. */
    @Test
    public void theStartKeepsThePhonesCplc() {
        waitFor(() -> SecureElementDevice.get().cplc().equals(WalletPrefs.getString(app, "cplc", "")));
    }

    /** No tabs stored and no offline answers kept, as on a new phone (both outlive a test in this JVM). */
    private void neverReachedTheServer() {
        SPreferenceCommonHelper.setString("main_tab_cache", null);
        ((com.nearme.cache.DiskCache) ((com.nearme.cache.BaseCacheManager) com.nearme.ComponentManager.getInstance(app)
                .getServiceComponent("cache")).getDiskCache("offline")).cache.clear();
    }

    private static Fragment visible(WalletIndexActivity home) {
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        return shown;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A button the user sees with nothing on it. */
    private static boolean showsEmptyButton(View view) {
        if (view.isShown() && view instanceof android.widget.Button && ((android.widget.Button) view).getText().length() == 0) {
            return true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (showsEmptyButton(((android.view.ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    private static AlertDialog consent() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The next activity the app started whose class name ends so, skipping the system's own screens. */
    private Intent next(String name) {
        for (int i = 0; i < 200; i++) {
            pause();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().endsWith(name)) {
                return intent;
            }
        }
        fail("not started: " + name);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            pause();
        }
    }

    /** Lets the main looper and, for a moment, the app's worker threads run. */
    private static void pause() {
        idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
