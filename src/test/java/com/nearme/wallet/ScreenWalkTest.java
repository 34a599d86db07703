package com.nearme.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.cta.PermissionConfig;
import com.nearme.wallet.main.WalletIndexActivity;
import com.nearme.wallet.pref.WalletPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Supplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The ways in from the start, by touch, on a 360x740dp phone: what each screen's user taps or reads lies on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWaysInFromTheStartLieOnTheScreen() {
        // a start after the user agreed to the privacy terms and allowed the phone permissions
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        SPreferenceCommonHelper.setNetPermission();
        shadowOf(app).grantPermissions(PermissionConfig.permissions);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, SplashActivity.class.getName())).setup();
        WalletIndexActivity home = (WalletIndexActivity) next("WalletIndexActivity");
        // the home's entries, each with its icon
        for (String entry : new String[]{"交通卡", "门卡", "银行卡", "余额", "公交地铁", "电子身份证"}) {
            View name = waitFor(() -> AppLauncher.withText(home.getWindow().getDecorView(), entry));
            onScreen(entry, name);
            onScreen(entry + " icon", ((View) name.getParent()).findViewById(R.id.menu_image));
        }
        // 门卡, a page of the base layout: what it offers starts right below the app bar that lies over it
        tap("门卡", (View) AppLauncher.withText(home.getWindow().getDecorView(), "门卡").getParent());
        Activity doors = next("EntranceIndexActivity");
        View bar = doors.findViewById(R.id.actionBarLayout);
        View open = waitFor(() -> doors.findViewById(R.id.openRightNow));
        onScreen("门卡's Activate now", open);
        int[] barAt = new int[2], openAt = new int[2];
        bar.getLocationOnScreen(barAt);
        open.getLocationOnScreen(openAt);
        assertTrue("Activate now lies at " + openAt[1] + ", the app bar ends at " + (barAt[1] + bar.getHeight()),
                openAt[1] >= barAt[1] + bar.getHeight() && openAt[1] < barAt[1] + 2 * bar.getHeight());
        // the second tab, the user center: its message and settings entries, the sign-in row and the services
        waitFor(() -> home.bottomTabLayout.clickDisabled ? null : home);
        tap("tab 我的", home.bottomTabLayout.tabViews.get(1));
        View signIn = waitFor(() -> AppLauncher.withText(home.getWindow().getDecorView(), app.getString(R.string.login_account)));
        onScreen("messages", home.findViewById(R.id.iv_center_msg));
        onScreen("settings", home.findViewById(R.id.iv_center_setting));
        onScreen("sign-in", signIn);
        View service = waitFor(() -> AppLauncher.withText(home.findViewById(R.id.nrv_user_center), "交通卡"));
        onScreen("the user center's 交通卡 icon", ((View) service.getParent()).findViewById(R.id.service_img));
        // the settings, whose rows the user taps: repair cards among them
        tap("settings", home.findViewById(R.id.iv_center_setting));
        Activity settings = next("WalletSettingActivity");
        onScreen("settings' Repair cards", waitFor(() -> settings.findViewById(R.id.cl_one_click_repair)));
    }

    /** A tap on a control the user sees whole on the screen. */
    private static void tap(String what, View control) {
        onScreen(what, control);
        control.performClick();
    }

    private static void onScreen(String what, View view) {
        assertTrue(what + " is not shown", view != null && view.isShown());
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View screen = view.getRootView();
        assertTrue(what + " is " + view.getWidth() + "x" + view.getHeight() + " px at " + at[0] + "," + at[1] + " on a "
                        + screen.getWidth() + "x" + screen.getHeight() + " px screen",
                view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight());
    }

    /** The activity the app started next whose class name ends so (the system's permission screens pass by). */
    private Activity next(String name) {
        Intent intent = waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            return started == null || started.getComponent() == null || !started.getComponent().getClassName().endsWith(name) ? null : started;
        });
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the app's worker threads run until the value is there: a touch that reaches nothing fails. */
    private static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        for (T found = value.get(); ; found = value.get()) {
            if (found != null) {
                return found;
            }
            if (System.currentTimeMillis() > end) {
                fail("not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
