package com.nearme.wallet.sdk.nfc.service;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.se.SecureElementDevice;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmartcardOpenServiceTest {

    @Test
    public void otherAppReadsThePhonesCplcThroughTheTransitService() throws Exception {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        Intent bind = new Intent(ISmartcardOpenService.class.getName());
        ISmartcardOpenService service = ISmartcardOpenService.Stub.asInterface(
                Robolectric.buildService(SmartcardIntentService.class, bind).create().get().onBind(bind));

        AtomicReference<String> answer = new AtomicReference<>();
        Thread caller = new Thread(() -> {
            try {
                answer.set(service.queryCplc());
            } catch (Exception e) {
                answer.set(String.valueOf(e));
            }
        });
        caller.start();
        NfcTestSupport.waitFor(() -> answer.get() != null, 30);

        JSONObject result = JSONObject.parseObject(answer.get());
        assertEquals(answer.get(), 0, result.getIntValue("resultCode"));
        assertEquals(SecureElementDevice.get().cplc(), result.getJSONObject("data").getString("cplc"));
    }
}
