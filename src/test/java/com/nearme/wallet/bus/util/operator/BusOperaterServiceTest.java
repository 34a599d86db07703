/*
 * Tests the bus service that other modules reach through routing. The first test opens the city
 * list and the delete screen, uploads trip records read from the card's applet, and shows the
 * dialog for a card waiting to be collected. The second test checks that a swipe reply missing its
 * transaction-type field parses to null. The card rows and the applet that a test creates are
 * removed after each test.
 */
package com.nearme.wallet.bus.util.operator;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.WalletSpHelper;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.bus.ui.BusDeleteCardActivity;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.routing.BusServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BusApi;
import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bus service for other modules: the routed provider opens the card picker and the delete-card screen (with the card's number), uploads a card's trip records and shows the reminder of a card waiting to be collected. */
@RunWith(RobolectricTestRunner.class)
public class BusOperaterServiceTest {

    /**
     * Undoes both stores the first test writes to: the card kept by the backend and secure
     * element, and the local database row added so that the delete screen can find the card
     * number.
     */
    @After
    public void leaveTheCardAsFound() {
        // Runs after every test, including the parse test, which adds no card.
        BusTestSupport.removeCard(NfcApi.product("LNT"));
        BusNfcDbHelper.deleteNfcCard(NfcApi.product("LNT").aid);
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void routedServiceOpensAddCardAndDeleteCard() {
        BusTestSupport.phoneReady();
        // The locator has to hand back the implementation itself, not some other provider, or the
        // later calls would test the wrong code.
        BusOperaterService service = BusServiceLocator.getInstance().getBusOperateService(AppUtil.getAppContext());
        assertTrue(service instanceof BusOperaterServiceImp);

        service.openAddCard(AppUtil.getAppContext());
        Intent chooseCard = BusTestSupport.nextStarted();
        // The city list is compared by its class name as a string, not by a class literal.
        assertEquals("com.nearme.wallet.nfc.ui.BusCityListActivity", chooseCard.getComponent().getClassName());

        NfcApi.Product product = NfcApi.product("LNT");
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode(product.appCode);
        card.setAid(product.aid);
        card.setCardNo("3100000000000777");
        BusNfcDbHelper.insertOrUpdateNfcCard(card, false);
        service.deleteCard(AppUtil.getAppContext(), product.aid, product.appCode);
        Intent delete = BusTestSupport.nextStarted();
        assertEquals(BusDeleteCardActivity.class.getName(), delete.getComponent().getClassName());
        assertEquals(product.appCode, delete.getStringExtra("appCode"));
        assertEquals("3100000000000777", delete.getStringExtra("NFCCardNo"));
        assertTrue(delete.getBooleanExtra("directDelete", false));

        // Trip records of the card by its app code: read from the card's applet and uploaded.
        SecureElementDevice se = SecureElementDevice.get();
        // The applet is installed before anything is sent, so the command on the next line reaches
        // an applet that can keep a record for uploadRecords to read.
        BusTestSupport.installApplet(product.aid);
        se.transmit(SecureElementDevice.hex(product.aid), SecureElementDevice.hex("00E200C017" + "0003" + "000000" + "00000190" + "06" + "112233445566" + "20240305" + "083000"));
        // The count is taken first because the backend may already hold records for this cplc; the
        // wait then looks for any growth, not for an exact total.
        int before = BusApi.tradeRecords(se.cplc()).size();
        service.uploadRecords(product.appCode);
        NfcTestSupport.waitFor(() -> BusApi.tradeRecords(se.cplc()).size() > before, 15);
        BusTestSupport.recordUploadsDone();

        // The reminder of a card waiting to be collected: its Open now button lies within the dialog on the screen.
        WalletSpHelper.setBusObtainCard("{\"appCode\":\"LNT\"}");
        // showObtainCardDialog needs a real activity, so one is built by Robolectric; it returns
        // true here because a pending card for LNT was stored just before.
        assertTrue(service.showObtainCardDialog(Robolectric.buildActivity(AppCompatActivity.class).setup().get()));
        assertWithinScreen(ShadowDialog.getLatestDialog().findViewById(com.nearme.bus.R.id.ok));
    }

    @Test
    public void aSwipeReplyWithoutItsTypeIsNotTakenAsAConsume() {
        BusOperaterService service = BusServiceLocator.getInstance().getBusOperateService(AppUtil.getAppContext());
        String aid = "A0000006320101050113581058000000";
        String fields = "9F7906000000001000" + "9F0206000000000200" + "9A03240305" + "9F2103083000" + "9F1C081122334455667788";
        // The only difference between the two calls is the trailing field. With it the reply
        // parses to a consume, and without it the result is null.
        assertNotNull(service.parseConsume(AppUtil.getAppContext(), aid, "E30190000000" + fields + "9C0100"));
        // the same reply with no transaction type field
        assertNull(service.parseConsume(AppUtil.getAppContext(), aid, "E30190000000" + fields));
    }
}
