/*
 * Exercises the smartcard open service the way another app would. Each test prepares NFC payment
 * and a signed-in user, binds SmartcardIntentService through Robolectric with an intent named
 * after ISmartcardOpenService, and wraps the returned binder with the AIDL stub. Every service
 * call runs on a separate thread while the test waits, because the calls block. Any exception is
 * stored as its string, so the wait still ends. Answers are JSON strings whose resultCode is 0 on
 * success. The tests check them against the secure element's CPLC, applets and balances, and
 * against the backend's card and order records.
 */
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmartcardOpenServiceTest {

    @Test
    public void otherAppReadsThePhonesCplcThroughTheTransitService() throws Exception {
        // NFC payment and the sign-in are prepared before the service is created, so the service
        // exists only in that state.
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        Intent bind = new Intent(ISmartcardOpenService.class.getName());
        // asInterface on the binder from onBind gives the same proxy a calling app would hold; the
        // service is created but never started.
        ISmartcardOpenService service = ISmartcardOpenService.Stub.asInterface(
                Robolectric.buildService(SmartcardIntentService.class, bind).create().get().onBind(bind));

        AtomicReference<String> answer = new AtomicReference<>();
        // queryCplc blocks, so it runs on its own thread; on an exception the text is stored so
        // answer never stays null.
        Thread caller = new Thread(() -> {
            try {
                answer.set(service.queryCplc());
            } catch (Exception e) {
                answer.set(String.valueOf(e));
            }
        });
        caller.start();
        // Polls until any answer is stored, with 30 as waitFor's limit.
        NfcTestSupport.waitFor(() -> answer.get() != null, 30);

        JSONObject result = JSONObject.parseObject(answer.get());
        // The raw answer is the assertion message, so a failure shows the whole reply or the
        // exception text.
        assertEquals(answer.get(), 0, result.getIntValue("resultCode"));
        // The CPLC in data must equal the one the secure element reports.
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
        // Type 3 is 1|2, so one call asks for both the card number and the balance; the balance
        // must be the 2300 given to issuedCard.
        assertEquals(info.toJSONString(), 0, info.getIntValue("resultCode"));
        assertEquals(2300, info.getJSONObject("data").getIntValue("balance"));
        // The card number must match the backend's record for this CPLC and product.
        assertEquals(standin.backend.NfcApi.card(SecureElementDevice.get().cplc(), product).cardNo,
                info.getJSONObject("data").getString("cardNo"));

        // may the app top the card up? and a service the wallet does not offer
        java.util.Map<String, String> recharge = new java.util.HashMap<>();
        recharge.put("serviceID", "rechargeService");
        recharge.put("issuerID", issuer);
        JSONObject rechargeable = JSONObject.parseObject(call(() -> service.checkServiceStatus(recharge)));
        assertEquals(rechargeable.toJSONString(), 0, rechargeable.getIntValue("resultCode"));
        // Copying recharge keeps issuerID, so only serviceID differs between the two checks.
        java.util.Map<String, String> other = new java.util.HashMap<>(recharge);
        other.put("serviceID", "lendService");
        JSONObject refused = JSONObject.parseObject(call(() -> service.checkServiceStatus(other)));
        // A service the wallet does not offer is answered with 10001 instead of 0.
        assertEquals(refused.toJSONString(), 10001, refused.getIntValue("resultCode"));

        // a type the service does not know
        JSONObject unknown = JSONObject.parseObject(call(() -> service.queryTrafficCardInfo(issuer, 16)));
        // 16 sets neither bit 1 nor bit 2, and the service refuses it with 10203.
        assertEquals(unknown.toJSONString(), 10203, unknown.getIntValue("resultCode"));
        assertEquals("type unknown", unknown.getString("resultMsg"));
    }

    @Test
    public void otherAppPreIssuesIssuesTopsUpAndDeletesACardByItsPaidOrders() throws Exception {
        NfcTestSupport.makeNfcPaymentReady();
        NfcTestSupport.signIn();
        SecureElementDevice se = SecureElementDevice.get();
        standin.backend.NfcApi.Product product = standin.backend.NfcApi.product("SZT");
        Intent bind = new Intent(ISmartcardOpenService.class.getName());
        ISmartcardOpenService service = ISmartcardOpenService.Stub.asInterface(
                Robolectric.buildService(SmartcardIntentService.class, bind).create().get().onBind(bind));
        // One map is reused and changed between calls, so each call sees the keys added so far:
        // none, then issuerID, then orderNo and mobileNo.
        java.util.Map<String, String> params = new java.util.HashMap<>();

        // the app names no issuer
        JSONObject noIssuer = JSONObject.parseObject(call(() -> service.preIssueCard(params)));
        // With the map still empty, pre-issue is refused; the message keeps its trailing space and
        // is compared exactly.
        assertEquals(noIssuer.toJSONString(), 10001, noIssuer.getIntValue("resultCode"));
        assertEquals("issuerID is null ", noIssuer.getString("resultMsg"));

        // pre-issue installs the applet
        params.put("issuerID", "kw_shenzhen_union");
        JSONObject preIssued = JSONObject.parseObject(call(() -> service.preIssueCard(params)));
        assertEquals(preIssued.toJSONString(), 0, preIssued.getIntValue("resultCode"));
        // Pre-issue alone must install the product's applet on the secure element.
        assertTrue(se.applets().contains(product.aid));

        // issue and top-up carry the app's paid orders
        params.put("orderNo", paidOrder(se.cplc(), "issuecard", 1200));
        params.put("mobileNo", "13800000000");
        // Issue takes a paid issue order of 1200, so the backend card turns SUC and the applet's
        // balance becomes 1200.
        JSONObject issued = JSONObject.parseObject(call(() -> service.issueCard(params)));
        assertEquals(issued.toJSONString(), 0, issued.getIntValue("resultCode"));
        assertEquals("SUC", standin.backend.NfcApi.card(se.cplc(), product).status);
        assertEquals(1200, se.balance(product.aid));
        // A paid top-up of 500 then raises the balance to 1700 (1200 + 500).
        params.put("orderNo", paidOrder(se.cplc(), "topup", 500));
        JSONObject recharged = JSONObject.parseObject(call(() -> service.recharge(params)));
        assertEquals(recharged.toJSONString(), 0, recharged.getIntValue("resultCode"));
        assertEquals(1700, se.balance(product.aid));

        // Deletion is sent without an order number; the applet must leave the element and the
        // backend card must return to ALLOW_OPEN.
        params.remove("orderNo");
        JSONObject deleted = JSONObject.parseObject(call(() -> service.deleteCard(params)));
        assertEquals(deleted.toJSONString(), 0, deleted.getIntValue("resultCode"));
        assertFalse(se.applets().contains(product.aid));
        assertEquals("ALLOW_OPEN", standin.backend.NfcApi.card(se.cplc(), product).status);
    }

    /** The calling app's order for Shenzhen Tong, paid through its own channel. */
    private static String paidOrder(String cplc, String kind, int amount) {
        // Creates the order for this CPLC with the backend, then marks it paid, so the service
        // receives an order that is already settled.
        String orderNo = standin.backend.NfcApi.order(cplc, "SZT", kind, amount).orderNo;
        standin.backend.NfcApi.pay(orderNo);
        return orderNo;
    }

    /**
     * Lets call() take service methods that throw checked exceptions.
     */
    interface Call {
        String run() throws Exception;
    }

    /** Calls the service from a caller's thread (the calls block) while the main looper runs. */
    private static String call(Call call) {
        // Used by every call in the second and third tests; as in the first test, an exception is
        // stored as its string so the wait ends.
        AtomicReference<String> answer = new AtomicReference<>();
        new Thread(() -> {
            try {
                answer.set(call.run());
            } catch (Exception e) {
                answer.set(String.valueOf(e));
            }
        }).start();
        // Uses 90 as waitFor's limit, longer than the 30 in the CPLC test.
        NfcTestSupport.waitFor(() -> answer.get() != null, 90);
        return answer.get();
    }
}
