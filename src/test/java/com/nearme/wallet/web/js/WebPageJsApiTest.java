/*
 * Robolectric tests of the JS methods that H5 pages reach through the bridge, one method or method
 * pair per test. PageBridge.open(url) or PageBridge.of(fragment) gives a page; call returns the
 * JSON answer directly, while send returns an AtomicReference that is read later, once the answer
 * has arrived. Each test first shapes the device through Robolectric shadows, preferences or the
 * test backend helpers. It then checks the answer's status, msg or data fields and any screen,
 * intent or clipboard the method touched. settle() pumps the main looper between steps so that
 * asynchronous answers and dialogs have time to land.
 */
package com.nearme.wallet.web.js;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.fragment.MetroTripFragment;
import com.nearme.wallet.bus.ui.NfcTripActivity;
import com.nearme.wallet.keyguard.FingerprintHelper;
import com.nearme.wallet.nfc.NfcTestSupport;

import com.nearme.living.megvii.LoadingActivity;
import com.nearme.wallet.account.AccountManager;
import com.nearme.webview.jsbridge.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.SdksApi;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The JS APIs that wallet H5 pages call through the bridge, one job each. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJsApiTest {
    /**
     * Page URL opened by every test that opens a page by URL; the title test also opens a second
     * page.
     */
    private static final String PAGE = "https://h5.wallet.example/act/index.html";

    /**
     * Shorthand so request bodies can be written as inline literals; malformed text throws
     * JSONException and fails the test.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /** Lets the bridge's worker and the main looper finish what the last call started. */
    private static void settle() throws InterruptedException {
        // Six rounds of running the main looper's queue and sleeping 50 ms, about 300 ms of wall
        // time. The sleep lets worker threads post their results, and the next idle runs them. No
        // condition is checked, so callers that wait for an answer loop over it.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void accountTokenAndHashesOfTheSignedInUser() throws Exception {
        // Opened before any sign-in, so the first getToken sees no account.
        PageBridge page = PageBridge.open(PAGE);
        // nobody signed in: no token
        assertEquals("", page.call("JSCommondMethod", "getToken", json("{}")).getJSONObject("data").optString("token"));
        // the hashes are the account's: the same at each of its sign-ins, another account's differ
        String[] alice = hashesAfterSignIn(page, "alice");
        // Signing the same account in twice must give the same pair of hashes.
        org.junit.Assert.assertArrayEquals(alice, hashesAfterSignIn(page, "alice"));
        String[] bob = hashesAfterSignIn(page, "bob");
        // Both hashes must change with the account, so index 0 (ssoIdHash) and index 1
        // (userIdHash) are each compared.
        assertNotEquals(alice[0], bob[0]);
        assertNotEquals(alice[1], bob[1]);
    }

    /** The user signs in anew (the page gets the token) and the page reads the hashes the sign-in's auth status brings. */
    private static String[] hashesAfterSignIn(PageBridge page, String user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signing out first and waiting for the hash to clear makes sure the non-empty hash seen
        // after sign-in comes from this sign-in and not the previous one.
        UserCenterApp.signOut(app);
        NfcTestSupport.waitFor(() -> com.nearme.wallet.account.AccountUtils.getSsoIdHash().isEmpty(), 10);
        UserCenterApp.signIn(app, user);
        // getString throws if the data object has no token, which fails the test.
        String token = page.call("JSCommondMethod", "getToken", json("{}")).getJSONObject("data").getString("token");
        assertNotEquals("", token);
        // The page must get the same token the account manager holds.
        assertEquals(AccountManager.getInstance().getAuthToken(), token);
        // The SSO hash arrives some time after sign-in, so the test waits for it before asking the
        // page.
        NfcTestSupport.waitFor(() -> !com.nearme.wallet.account.AccountUtils.getSsoIdHash().isEmpty(), 10);
        String ssoIdHash = page.call("JSCommondMethod", "getSsoIdHash", json("{}")).getJSONObject("data").getString("ssoIdHash");
        // Order matters to callers: index 0 is the SSO hash, index 1 the user hash.
        return new String[] {ssoIdHash, page.call("JSCommondMethod", "getUserIdHash", json("{}")).getJSONObject("data").getString("userIdHash")};
    }

    @Test
    public void faceCheckOpensTheLivenessScreenWhichEndsWithoutALicence() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        // send, not call: the answer only comes back after the liveness screen has finished.
        java.util.concurrent.atomic.AtomicReference<String> answer =
                page.send("JSCommondMethod", "onFaceDetect", json("{\"sp\":\"\",\"detectionTypeNum\":3}"));
        // The bridge starts the liveness screen from the page's activity, so the started intent is
        // read from that activity's shadow.
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        // The detection type passes through unchanged; the default 0 would show a missing extra.
        assertEquals(3, started.getIntExtra("detectionTypeNum", 0));
        // the face SDK's licence check refuses here, so the check is cancelled and the page told it failed
        org.robolectric.Robolectric.buildActivity(LoadingActivity.class, started).setup();
        // Up to 100 settle rounds, about 30 s, stopping as soon as the answer is set.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            settle();
        }
        // Any non-zero status counts as failure; the exact code isn't checked.
        assertNotEquals(0, new JSONObject(answer.get()).getInt("status"));
    }

    @Test
    public void cplcOfThePhonesSecureElement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NFC hardware is declared present before the page opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        JSONObject answer = PageBridge.open(PAGE).call("JSCommondMethod", "getCplc", json("{}"));
        assertEquals(0, answer.getInt("status"));
        // Upper-casing both sides makes the comparison ignore letter case.
        assertEquals(SecureElementDevice.get().cplc().toUpperCase(), answer.getJSONObject("data").getString("cplc").toUpperCase());
    }

    @Test
    public void cardsPaymentCodesAreDeletedAtUnionPay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NFC on, but the wallet is not the phone's payment app: the page's card can't be removed until it is
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The adapter is switched on, so the refusal below can't come from NFC being off.
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        PageBridge nfcPhone = PageBridge.open(PAGE);
        // Answered through send because the answer waits on the dialog the bridge shows.
        java.util.concurrent.atomic.AtomicReference<String> refused =
                nfcPhone.send("JSCommondMethod", "deleteBankCardFromCup", json("{\"cardRefId\":\"nfc-77\"}"));
        // Lets the dialog appear before the test looks it up as the latest dialog.
        settle();
        ((com.heytap.nearx.uikit.widget.dialog.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button is clicked, the page is answered with the refusal.
        settle();
        // The refusal's msg is the app's own string resource for turning on the NFC feature.
        assertEquals(app.getString(com.nearme.wallet.R.string.need_open_nfc_feature), new JSONObject(refused.get()).getString("msg"));

        // a phone without NFC: the page's card goes by its QR payment codes
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        // The backend holds a QR token for each of the two virtual cards, so each deletion has
        // something to remove.
        SdksApi.holdQrToken("vc-2001");
        SdksApi.holdQrToken("vc-2002");
        PageBridge page = PageBridge.open(PAGE);
        // Each deletion returns status 0 on its own.
        assertEquals(0, page.call("JSCommondMethod", "deleteBankCardFromCup", json("{\"virtualCardRefId\":\"vc-2001\"}")).getInt("status"));
        assertEquals(0, page.call("JSCommondMethod", "deleteBankCardFromCup", json("{\"virtualCardRefId\":\"vc-2002\"}")).getInt("status"));
        // Both tokens are gone from the backend afterwards.
        assertFalse(SdksApi.holdsQrToken("vc-2001") || SdksApi.holdsQrToken("vc-2002"));
        // deleting it again: the server's message is shown and handed to the page
        JSONObject again = page.call("JSCommondMethod", "deleteBankCardFromCup", json("{\"virtualCardRefId\":\"vc-2001\"}"));
        // The server's text reaches the page unchanged in msg.
        assertEquals("No payment code for card vc-2001", again.getString("msg"));
        assertNotEquals(0, again.getInt("status"));
    }

    @Test
    public void pageSetsTheTitleOfItsScreenAndClosesIt() throws Exception {
        PageBridge bills = PageBridge.open(PAGE);
        PageBridge coupons = PageBridge.open("https://h5.wallet.example/act/coupons.html");
        // Coupons is titled first and Bills second; each title must go to its own page's activity.
        coupons.send("JSCommondMethod", "setClientTitle", json("{\"title\":\"Coupons\"}"));
        bills.send("JSCommondMethod", "setClientTitle", json("{\"title\":\"Bills\"}"));
        // The title is applied asynchronously, so the test polls for it.
        NfcTestSupport.waitFor(() -> "Bills".contentEquals(bills.activity.getTitle()), 5);
        // The later Bills call didn't overwrite the Coupons screen's title.
        assertEquals("Coupons", coupons.activity.getTitle().toString());
        coupons.send("JSCommondMethod", "onFinish", json("{\"closeOperate\":\"refresh\"}"));
        NfcTestSupport.waitFor(coupons.activity::isFinishing, 5);
        // The closeOperate value comes back as an extra in the finishing activity's result intent.
        assertEquals("refresh", shadowOf(coupons.activity).getResultIntent().getStringExtra("closeOperate"));
        // Closing one page leaves the other page's screen open.
        assertFalse(bills.activity.isFinishing());
    }

    @Test
    public void pageReadsTheClipboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PageBridge page = PageBridge.open(PAGE);
        // nothing copied yet: the page is told there is nothing
        assertNotEquals(0, page.call("JSCommondMethod", "getClipboardContent", json("{}")).getInt("status"));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("code", "QX-2048"));
        // Reads back the plain-text clip just placed on the system clipboard.
        JSONObject answer = page.call("JSCommondMethod", "getClipboardContent", json("{}"));
        assertEquals("QX-2048", answer.getJSONObject("data").getString("value"));
    }

    @Test
    public void aesEncryptThenDecryptGivesTheText() throws Exception {
        PageBridge page = PageBridge.open(PAGE);
        // The AES pair is reached through JSInterfaceMethod, not JSCommondMethod.
        JSONObject sealed = page.call("JSInterfaceMethod", "aesEncrypt", json("{\"content\":\"card 6222\"}"));
        // The bridge returns the ciphertext under encryptyStr, spelled that way.
        String cipher = sealed.getJSONObject("data").getString("encryptyStr");
        assertNotEquals("card 6222", cipher);
        // Built with put so the ciphertext is JSON-escaped rather than pasted into a literal,
        // where any quote or backslash would break the text.
        JSONObject opened = page.call("JSInterfaceMethod", "aesDecrypt", new JSONObject().put("content", cipher));
        assertEquals("card 6222", opened.getJSONObject("data").getString("decryptStr"));
        // Empty content is refused with a fixed message instead of being encrypted.
        assertEquals("content is empty", page.call("JSInterfaceMethod", "aesEncrypt", json("{\"content\":\"\"}")).getString("msg"));
    }

    @Test
    public void rechargePageDialsTheNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:95516"));
        ResolveInfo phone = new ResolveInfo();
        phone.activityInfo = new android.content.pm.ActivityInfo();
        phone.activityInfo.packageName = "com.android.dialer";
        phone.activityInfo.name = "Dialer";
        // Registers an activity for the dial intent so the package manager resolves it to a
        // handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, phone);
        PageBridge page = PageBridge.open(PAGE);
        // Dialing goes through RechargeNativeMethod, the recharge page's bridge object.
        JSONObject answer = page.call("RechargeNativeMethod", "dial", json("{\"tel\":\"95516\"}"));
        assertEquals(0, answer.getInt("status"));
        // The started intent carries the tel: URI built from the tel field.
        assertEquals(Uri.parse("tel:95516"), shadowOf(page.activity).getNextStartedActivity().getData());
        // An empty tel is refused with a message naming the empty field.
        assertEquals("param's field is empty: tel", page.call("RechargeNativeMethod", "dial", json("{\"tel\":\"\"}")).getString("msg"));
    }

    @Test
    public void metroMapPageSetsTheTripsStations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BusTestSupport.phoneReady();
        // Opens the trip screen through its route, with metro supported and tab position 1.
        ARouter.getInstance().build("/nfc/trip").withBoolean("isSupportMetro", true).withInt("tabPosition", 1).navigation(app);
        // The screen is built from the intent that the navigation started.
        ActivityController<NfcTripActivity> screen = Robolectric.buildActivity(NfcTripActivity.class, BusTestSupport.nextStarted()).setup();
        NfcTripActivity trip = screen.get();
        // Runs pending main-thread work so the screen's fragments are attached before the loop
        // looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        MetroTripFragment metro = null;
        // Keeps the MetroTripFragment among the attached fragments; the bridge is bound to that
        // fragment.
        for (Fragment f : trip.getSupportFragmentManager().getFragments()) {
            if (f instanceof MetroTripFragment) {
                metro = (MetroTripFragment) f;
            }
        }
        PageBridge map = PageBridge.of(metro);
        // type selects start or end, and value is the station name.
        JSONObject start = map.call("JSMetroMapMethod", "metroMap", json("{\"type\":\"start\",\"value\":\"Xizhimen\"}"));
        JSONObject end = map.call("JSMetroMapMethod", "metroMap", json("{\"type\":\"end\",\"value\":\"Guomao\"}"));
        assertEquals(0, start.getInt("status"));
        assertEquals(0, end.getInt("status"));
        // The station labels update on the main thread, so the queue is run before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Xizhimen", ((TextView) metro.getView().findViewById(com.nearme.bus.R.id.tv_start)).getText().toString());
        assertEquals("Guomao", ((TextView) metro.getView().findViewById(com.nearme.bus.R.id.tv_end)).getText().toString());
        // a call that names neither a station nor a kind is refused
        assertNotEquals(0, map.call("JSMetroMapMethod", "metroMap", json("{}")).getInt("status"));
        // Takes the screen through pause, stop and destroy so it doesn't outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void pageAsksForTheFingerprint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // the helper keeps the phone's fingerprint service from its first use, as a new process would make it here
        ReflectionHelpers.setStaticField(FingerprintHelper.class, "instance", null);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // Hardware is present but no finger is enrolled, so support is reported false.
        sensor.setHasEnrolledFingerprints(false);
        PageBridge page = PageBridge.open(PAGE);
        assertFalse(page.call("JSCommondMethod", "isSupportFingerprint", json("{}")).getJSONObject("data").getBoolean("isSupportFinger"));

        // The same sensor, now with a finger enrolled, reports support without reopening the page.
        sensor.setHasEnrolledFingerprints(true);
        assertTrue(page.call("JSCommondMethod", "isSupportFingerprint", json("{}")).getJSONObject("data").getBoolean("isSupportFinger"));
        // The prompt is started and settled first so that the failure below reaches a listening
        // prompt.
        java.util.concurrent.atomic.AtomicReference<String> wrongFinger = page.send("JSCommondMethod", "showFingerprint", json("{}"));
        settle();
        sensor.authenticationFails();
        settle();
        // A failed authentication answers with result false.
        assertFalse(new JSONObject(wrongFinger.get()).getJSONObject("data").getBoolean("result"));
        // A second prompt on the same page, ended by a successful match, answers with result true.
        java.util.concurrent.atomic.AtomicReference<String> owner = page.send("JSCommondMethod", "showFingerprint", json("{}"));
        settle();
        sensor.authenticationSucceeds();
        settle();
        assertTrue(new JSONObject(owner.get()).getJSONObject("data").getBoolean("result"));
    }
}
