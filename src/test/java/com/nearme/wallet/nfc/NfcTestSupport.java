package com.nearme.wallet.nfc;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the nfc tests share: a phone with NFC, and waiting for work the app hands to its worker threads (the APDU
 * engine, the network) while the main looper runs.
 */
public final class NfcTestSupport {

    private NfcTestSupport() {
    }

    /** The target phone: the maker's brand (BrandUtils' own constant), NFC and card emulation features. */
    public static void enableNfc() {
        try {
            java.lang.reflect.Field brand = com.nearme.common.util.BrandUtils.class.getDeclaredField("BRAND_OPPO");
            brand.setAccessible(true);
            org.robolectric.shadows.ShadowBuild.setBrand((String) brand.get(null));
            java.lang.reflect.Field cache = com.nearme.utils.DeviceFeatures.class.getDeclaredField("cache");
            cache.setAccessible(true);
            ((android.util.SparseArray<?>) cache.get(com.nearme.utils.DeviceFeatures.getInstance())).clear();
            // this test's app has its own database: drop the session an earlier test's app opened
            java.lang.reflect.Field session = com.nearme.wallet.utils.SessionManager.class.getDeclaredField("session");
            session.setAccessible(true);
            session.set(com.nearme.wallet.utils.SessionManager.Holder.INSTANCE, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // NfcAdapter caches whether the phone has NFC at its first use, perhaps in an earlier test's app
        org.robolectric.util.ReflectionHelpers.setStaticField(android.nfc.NfcAdapter.class, "sIsInitialized", false);
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        // the app's NfcManager keeps the adapter it found when first asked for; a worker thread an earlier test left
        // running may have asked this app for it before its phone had NFC (then it keeps none)
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.nfc.NfcManager manager = app.getSystemService(android.nfc.NfcManager.class);
        if (manager != null && manager.getDefaultAdapter() == null) {
            org.robolectric.util.ReflectionHelpers.setField(manager, "mAdapter",
                    org.robolectric.util.ReflectionHelpers.callStaticMethod(android.nfc.NfcAdapter.class, "getNfcAdapter",
                            org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, app)));
        }
    }

    /** NFC on, the embedded SE as the active card emulation and the wallet as the default payment app. */
    public static void makeNfcPaymentReady() {
        enableNfc();
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.nfc.NfcAdapter adapter = android.nfc.NfcAdapter.getDefaultAdapter(app);
        shadowOf(adapter).setEnabled(true);
        android.provider.Settings.Global.putString(app.getContentResolver(), "nfc_multise_active", "Embedded SE");
        org.robolectric.shadows.ShadowCardEmulation.setDefaultServiceForCategory(
                new android.content.ComponentName(app, com.nearme.wallet.nfc.CardService.class),
                android.nfc.cardemulation.CardEmulation.CATEGORY_PAYMENT);
    }

    /** The user agreed to the privacy terms and is signed in to the account app, and the wallet holds the token. */
    public static void signIn() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.nearme.common.lib.sp.SPreferenceCommonHelper.setCtaPass(true);
        standin.usercenter.UserCenterApp.signIn(app, "rider");
        com.nearme.wallet.account.AccountUtils.requestTokenQuietly(app);
        waitFor(com.nearme.wallet.account.AccountUtils::isLoggedIn, 10);
    }

    /**
     * A card bought and issued on this phone, then topped up (when balance > 0), through the wallet's own card
     * operator and the backend's scripts; returns its product.
     */
    public static standin.backend.NfcApi.Product issuedCard(String appCode, int balance) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String cplc = standin.se.SecureElementDevice.get().cplc();
        standin.backend.NfcApi.Product product = standin.backend.NfcApi.product(appCode);
        run(app, cplc, product, "issuecard", 0);
        if (balance > 0) {
            run(app, cplc, product, "topup", balance);
        }
        return product;
    }

    private static void run(android.app.Application app, String cplc, standin.backend.NfcApi.Product product,
                            String operation, int amount) {
        standin.backend.NfcApi.Order order = standin.backend.NfcApi.order(cplc, product.appCode, operation, amount);
        standin.backend.NfcApi.pay(order.orderNo);
        com.nearme.wallet.nfc.ui.CardOperator.OperateRequest request = new com.nearme.wallet.nfc.ui.CardOperator.OperateRequest();
        request.appCode = product.appCode;
        request.orderNo = order.orderNo;
        request.operateName = operation;
        String[] outcome = new String[1];
        new com.nearme.wallet.nfc.ui.CardOperator(app, cplc).operate(request, new com.nearme.wallet.nfc.ui.CardOperator.CardOperationListener() {
            @Override
            public void onSuccess(String result) {
                outcome[0] = "ok";
            }

            @Override
            public void onFailed(String code, String msg) {
                outcome[0] = code + " " + msg;
            }
        }, null);
        waitFor(() -> outcome[0] != null, 30);
        if (!"ok".equals(outcome[0])) {
            throw new AssertionError(operation + " failed: " + outcome[0]);
        }
    }

    /** The next activity the app starts (routes go through ARouter's interceptors on its worker threads). */
    public static android.content.Intent nextStartedActivity(int seconds) {
        android.content.Intent[] next = new android.content.Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
        return next[0];
    }

    /** The texts an activity shows, in view-tree order. */
    public static java.util.List<String> texts(android.app.Activity activity) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The texts a dialog shows, in view-tree order. */
    public static java.util.List<String> texts(android.app.Dialog dialog) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(android.view.View view, java.util.List<String> out) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds; fails after the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
