/*
 * Drives DispatcherActivity with VIEW intents for tsmclient links and checks what it starts and
 * the result it gives its caller. Each test builds the dispatcher with Robolectric and reads the
 * activity it started for a result from its shadow. It then feeds that screen's result back with
 * receiveResult, so the dispatcher's own result code can be checked. The issuing outcome reaches
 * the dispatcher in between, either through an issue run in BusOpenActivity or through a
 * CardDetailEvent posted on the default EventBus. Consent preferences are process state that each
 * test sets or leaves unset first.
 */
package com.nearme.wallet.component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.event.CardDetailEvent;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.nfc.ui.BusOpenActivity;
import com.nearme.wallet.pref.WalletPrefs;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** tsmclient://...?type=BMAC&action=issue: the card choice opens, and the caller learns whether a card was issued. */
@RunWith(RobolectricTestRunner.class)
public class TsmDeepLinkTest {

    /**
     * A BMAC issue link shared by all tests; the first two copy it before setting a component on
     * the copy.
     */
    private static final Intent LINK = new Intent(Intent.ACTION_VIEW, Uri.parse("tsmclient://wallet?type=BMAC&action=issue"));

    @Test
    public void anIssuedCardIsReportedToTheCaller() {
        // Payment readiness, sign-in and privacy consent are set up before the link arrives, so
        // the dispatcher can go straight to the card choice.
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        WalletPrefs.setPrivacyAgreed();
        NfcApi.Product beijing = NfcApi.product("BJT");
        BusTestSupport.removeCard(beijing); // (an earlier test in this JVM may have issued it)
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(LINK);
        // resolveActivity returns null when no manifest filter accepts the link, which would fail
        // the test right here; the resolved component makes the intent explicit for the activity
        // built next.
        link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, link).setup().get();
        // The card choice is started for a result, so the dispatcher stays open waiting for it
        // instead of finishing.
        ShadowActivity.IntentForResult chooser = shadowOf(dispatcher).getNextStartedActivityForResult();
        assertEquals("com.nearme.wallet.nfc.ui.BusCityListActivity", chooser.intent.getComponent().getClassName());
        assertFalse(dispatcher.isFinishing());

        // the user buys the card, the wallet issues it to the phone, then the user leaves the card choice
        NfcApi.Order order = NfcApi.order(SecureElementDevice.get().cplc(), beijing.appCode, "issuecard", 0);
        NfcApi.pay(order.orderNo);
        // BusOpenActivity gets the paid order's number with commandType 1; the issue runs
        // asynchronously after setup returns.
        Robolectric.buildActivity(BusOpenActivity.class, new Intent(app, BusOpenActivity.class)
                .putExtra("appCode", beijing.appCode).putExtra("aid", beijing.aid).putExtra("commandType", 1)
                .putExtra("mobile", "13800000000").putExtra("orderNO", order.orderNo)).setup();
        // Issuing counts as done only once the card's row exists and its status is SUC; the row is
        // read a second time because the first read may still be null.
        NfcTestSupport.waitFor(() -> BusNfcDbHelper.queryNfcCardDetail(beijing.aid) != null
                && "SUC".equals(BusNfcDbHelper.queryNfcCardDetail(beijing.aid).getStatus()), 30);
        // The chooser itself answers RESULT_CANCELED, yet the dispatcher must answer RESULT_OK, so
        // its result follows whether a card was issued meanwhile and not the chooser's code.
        shadowOf(dispatcher).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);

        assertTrue(dispatcher.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dispatcher).getResultCode());
    }

    @Test
    public void aFailedCardIsNotReportedAsIssued() {
        // No sign-in here; only a failure event for the card arrives before the chooser is left.
        NfcTestSupport.makeNfcPaymentReady();
        WalletPrefs.setPrivacyAgreed();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(LINK);
        link.setComponent(app.getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, link).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(dispatcher).getNextStartedActivityForResult();

        // the wallet reports the Beijing card (its second AID) as failed, then the user leaves the card choice
        NfcCardDetail card = new NfcCardDetail();
        card.setAid("A0000006320101050101100020080201");
        card.setStatus("FAIL");
        // A FAIL status posted for this AID must leave the dispatcher's result at RESULT_CANCELED
        // after the same canceled chooser result as in the first test.
        EventBus.getDefault().post(new CardDetailEvent(card));
        shadowOf(dispatcher).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(dispatcher).getResultCode());
    }

    @Test
    public void onAFirstStartTheLinkGoesThroughTheConsent() throws Exception {
        // No consent preferences are set, so the dispatcher reaches the splash screen
        // asynchronously.
        Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, LINK).setup().get();
        Intent splash = null;
        // Idles the main looper and sleeps 20 ms per round, up to 300 rounds (about six seconds of
        // sleeping), until a started activity appears.
        for (int i = 0; i < 300 && splash == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(dispatcher).getNextStartedActivityForResult();
            splash = started == null ? null : started.intent;
            Thread.sleep(20);
        }
        assertNotNull(splash);
        assertEquals("com.nearme.wallet.SplashActivity", splash.getComponent().getClassName());
        // Instead of the chooser, the splash receives the card-choice route as push_path with
        // fromPush set.
        assertEquals("/nfc/chooseCard", splash.getStringExtra("push_path"));
        assertTrue(splash.getBooleanExtra("fromPush", false));
    }

    @Test
    public void aLinkOfAnotherCardTypeOpensNothing() {
        // Consent is fully given, so finishing with nothing started and RESULT_CANCELED is due to
        // the SPTC type alone.
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("tsmclient://wallet?type=SPTC&action=issue"));
        Activity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, other).setup().get();
        assertTrue(dispatcher.isFinishing());
        assertEquals(null, shadowOf(dispatcher).getNextStartedActivityForResult());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dispatcher).getResultCode());
    }
}
