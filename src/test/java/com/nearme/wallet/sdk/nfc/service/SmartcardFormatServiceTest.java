package com.nearme.wallet.sdk.nfc.service;

import android.content.Intent;
import android.os.Process;

import com.alibaba.fastjson.JSONObject;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartcardFormatServiceTest {

    @Test
    public void theSystemFormatsAWhiteListedPhonesSecureElementDeletingEveryTransitCard() throws Exception {
        // a phone with no bank cards on its SE (the bank step then has nothing to wipe)
        standin.backend.BankApi.reset();
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        NfcApi.Product shenzhen = NfcTestSupport.issuedCard("SZT", 0);
        NfcApi.Product guangzhou = NfcTestSupport.issuedCard("LNT", 300);
        SecureElementDevice se = SecureElementDevice.get();
        // the caller is the system (settings' "format secure element"), bound by the service's action
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        Intent bind = new Intent(ISmartcardFormatService.class.getName());
        ISmartcardFormatService service = ISmartcardFormatService.Stub.asInterface(
                Robolectric.buildService(SmartcardIntentService.class, bind).create().get().onBind(bind));

        // a phone the service has not put on its format white list is refused before anything is deleted
        JSONObject refused = format(service, new CopyOnWriteArrayList<>());
        assertEquals(refused.toJSONString(), 10004, refused.getIntValue("resultCode"));
        String whiteListFail = RuntimeEnvironment.getApplication().getString(com.nearme.bus.R.string.format_se_white_fail);
        NfcTestSupport.waitFor(() -> ShadowToast.showedToast(whiteListFail), 10);
        assertTrue(se.applets().contains(shenzhen.aid));

        NfcApi.formatAllowed(se.cplc());
        List<String> steps = new CopyOnWriteArrayList<>();
        JSONObject done = format(service, steps);

        assertFalse(se.applets().contains(shenzhen.aid));
        assertFalse(se.applets().contains(guangzhou.aid));
        assertEquals("ALLOW_OPEN", NfcApi.card(se.cplc(), shenzhen).status);
        assertEquals("ALLOW_OPEN", NfcApi.card(se.cplc(), guangzhou).status);
        assertEquals(steps.toString(), "[1, 2, 3, 99]", steps.toString());
        // the phone is off the white list at the end: a second format needs the service again
        assertFalse(done.toJSONString(), NfcApi.formatAllowedFor(se.cplc()));
        // no bank card to wipe on this phone: the format went through
        assertEquals(done.toJSONString(), 0, done.getIntValue("resultCode"));
        String formatted = RuntimeEnvironment.getApplication().getString(com.nearme.bus.R.string.format_se_suc);
        NfcTestSupport.waitFor(() -> ShadowToast.showedToast(formatted), 10);
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent) {
        try {
            Class<? extends android.app.Activity> type = (Class<? extends android.app.Activity>)
                    Class.forName(intent.getComponent().getClassName());
            Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls formatCards from a caller's thread (it blocks) and returns what onFinished reported. */
    private static JSONObject format(ISmartcardFormatService service, List<String> steps) {
        AtomicReference<String> finished = new AtomicReference<>();
        ISmartcardFormatCallback callback = new ISmartcardFormatCallback.Stub() {
            @Override
            public void onFinished(String status) {
                finished.set(status);
            }

            @Override
            public void onProgress(String progress) {
                steps.add(JSONObject.parseObject(progress).getString("step"));
            }
        };
        new Thread(() -> {
            try {
                service.formatCards(new java.util.HashMap<>(), callback);
            } catch (Exception e) {
                finished.set("{\"resultCode\":-1,\"resultMsg\":\"" + e + "\"}");
            }
        }).start();
        // the phone starts the screens the format opens (its bank-card step, then the bank's own screen)
        Intent[] started = new Intent[1];
        long end = System.currentTimeMillis() + 90_000L;
        while (finished.get() == null && System.currentTimeMillis() < end) {
            NfcTestSupport.waitFor(() -> finished.get() != null
                    || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 90);
            if (started[0] != null && finished.get() == null) {
                launch(started[0]);
                started[0] = null;
            }
        }
        return JSONObject.parseObject(finished.get());
    }
}
