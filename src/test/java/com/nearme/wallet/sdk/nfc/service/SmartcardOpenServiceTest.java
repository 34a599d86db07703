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

    @Test
    public void otherAppReadsAnIssuedCardsNumberAndBalanceAndAnUnknownQueryTypeIsRefused() throws Exception {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        // Shenzhen Tong, whose issuer the transit app names by the wallet's card config (kw_shenzhen_union)
        standin.backend.NfcApi.Product product = NfcTestSupport.issuedCard("SZT", 2300);
        String issuer = "kw_shenzhen_union";
        Intent bind = new Intent(ISmartcardOpenService.class.getName());
        ISmartcardOpenService service = ISmartcardOpenService.Stub.asInterface(
                Robolectric.buildService(SmartcardIntentService.class, bind).create().get().onBind(bind));

        // type 1|2: the card number and the balance
        JSONObject info = JSONObject.parseObject(call(() -> service.queryTrafficCardInfo(issuer, 3)));
        assertEquals(info.toJSONString(), 0, info.getIntValue("resultCode"));
        assertEquals(2300, info.getJSONObject("data").getIntValue("balance"));
        assertEquals(standin.backend.NfcApi.card(SecureElementDevice.get().cplc(), product).cardNo,
                info.getJSONObject("data").getString("cardNo"));

        // may the app top the card up? and a service the wallet does not offer
        java.util.Map<String, String> recharge = new java.util.HashMap<>();
        recharge.put("serviceID", "rechargeService");
        recharge.put("issuerID", issuer);
        JSONObject rechargeable = JSONObject.parseObject(call(() -> service.checkServiceStatus(recharge)));
        assertEquals(rechargeable.toJSONString(), 0, rechargeable.getIntValue("resultCode"));
        java.util.Map<String, String> other = new java.util.HashMap<>(recharge);
        other.put("serviceID", "lendService");
        JSONObject refused = JSONObject.parseObject(call(() -> service.checkServiceStatus(other)));
        assertEquals(refused.toJSONString(), 10001, refused.getIntValue("resultCode"));

        // a type the service does not know
        JSONObject unknown = JSONObject.parseObject(call(() -> service.queryTrafficCardInfo(issuer, 16)));
        assertEquals(unknown.toJSONString(), 10203, unknown.getIntValue("resultCode"));
        assertEquals("type unknown", unknown.getString("resultMsg"));
    }

    interface Call {
        String run() throws Exception;
    }

    /** Calls the service from a caller's thread (the calls block) while the main looper runs. */
    private static String call(Call call) {
        AtomicReference<String> answer = new AtomicReference<>();
        new Thread(() -> {
            try {
                answer.set(call.run());
            } catch (Exception e) {
                answer.set(String.valueOf(e));
            }
        }).start();
        NfcTestSupport.waitFor(() -> answer.get() != null, 90);
        return answer.get();
    }
}
