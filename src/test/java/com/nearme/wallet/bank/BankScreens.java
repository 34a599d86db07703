package com.nearme.wallet.bank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.account.AccountUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.usercenter.UserCenterApp;

/** Opens the bank part's screens as the app routes to them and waits for what they load. */
final class BankScreens {

    private BankScreens() {
    }

    /** Navigates the route as the app does and starts the activity that the router asked for. */
    static Activity open(String route, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        consent();
        ARouter.getInstance().build(route).with(extras).navigation(app);
        return startNext();
    }

    /** Starts the activity the app asked for last, as the system would. */
    static Activity startNext() {
        Intent next = nextIntent();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user has agreed to the privacy statement (the app uses the network only after that). */
    static void consent() {
        SPreferenceCommonHelper.setCtaPass(true);
        // ARouter is initialised once per JVM and keeps that test's Application for context-less navigation.
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user signs in through the account app, as the app asks for a token. */
    static void signIn(String user) {
        Application app = RuntimeEnvironment.getApplication();
        consent();
        AccountUtils.requestToken(app);
        idle();
        UserCenterApp.signIn(app, user);
        idle();
    }

    /** The phone has UnionPay's TSM app (the version the wallet asks for) and lets the wallet read the phone state. */
    static void installTsmApp() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo tsm = new android.content.pm.PackageInfo();
        tsm.packageName = "com.unionpay.tsmservice";
        tsm.versionCode = 90000;
        tsm.setLongVersionCode(90000);
        tsm.applicationInfo = new android.content.pm.ApplicationInfo();
        tsm.applicationInfo.packageName = tsm.packageName;
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(tsm);
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    /** The phone's CPLC as the app reads it (it keeps the first one it read). */
    static String phoneCplc() {
        String[] cplc = new String[1];
        new com.nearme.nfc.callback.GetCplcTask() {
            @Override
            protected void onCplcResult(String result) {
                cplc[0] = result;
            }
        }.start();
        waitFor(() -> cplc[0] != null);
        return cplc[0];
    }

    /** The intent of the next activity the app asks the system to start. */
    static Intent nextIntent() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The shown dialog that holds a view with the id, or null. */
    static Dialog shownDialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the main looper run until the condition holds (requests answer on worker threads). */
    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 15000);
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                StringBuilder calls = new StringBuilder("timed out; last backend calls:");
                java.util.List<standin.backend.Backend.Request> all = standin.backend.Backend.get().calls("/");
                for (standin.backend.Backend.Request r : all.subList(Math.max(0, all.size() - 8), all.size())) {
                    calls.append(' ').append(r.path);
                }
                throw new AssertionError(calls.toString());
            }
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible text views under the view, joined by new lines. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
