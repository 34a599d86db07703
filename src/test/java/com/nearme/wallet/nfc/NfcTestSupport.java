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
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
    }

    /** NFC on, the embedded SE as the active card emulation and the wallet as the default payment app. */
    public static void makeNfcPaymentReady() {
        enableNfc();
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.nfc.NfcAdapter adapter = android.nfc.NfcAdapter.getDefaultAdapter(app);
        shadowOf(adapter).setEnabled(true);
        android.provider.Settings.Global.putString(app.getContentResolver(), "nfc_multise_active", "Embedded SE");
        ((org.robolectric.shadows.ShadowCardEmulation) org.robolectric.shadow.api.Shadow.extract(
                android.nfc.cardemulation.CardEmulation.getInstance(adapter))).setDefaultServiceForCategory(
                new android.content.ComponentName(app, com.nearme.wallet.nfc.CardService.class),
                android.nfc.cardemulation.CardEmulation.CATEGORY_PAYMENT);
    }

    /** The next activity the app starts (routes go through ARouter's interceptors on its worker threads). */
    public static android.content.Intent nextStartedActivity(int seconds) {
        android.content.Intent[] next = new android.content.Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, seconds);
        return next[0];
    }

    /** Runs the main looper until the condition holds; fails after the given seconds. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
