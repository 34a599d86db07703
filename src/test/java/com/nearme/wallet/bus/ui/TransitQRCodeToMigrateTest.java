package com.nearme.wallet.bus.ui;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.ScanResultService;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.backend.BusApi;
import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Move cards to another phone by QR: the phone they go to shows a QR code for them; this phone, which holds them, scans
 * it with the wallet, which opens the batch move-out of the code's voucher: each card moves out, then the result.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitQRCodeToMigrateTest {

    @After
    public void leaveTheCardsAsFound() {
        BusTestSupport.removeCard(NfcApi.product("LNT"));
        BusTestSupport.removeCard(NfcApi.product("SZT"));
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void theScannedQrCodeOfTheOtherPhoneMovesTheCardsOut() {
        BusTestSupport.phoneReady();
        String cplc = SecureElementDevice.get().cplc();
        ArrayList<UserAllDeviceCardDto> cards = new ArrayList<>();
        for (String appCode : new String[]{"LNT", "SZT"}) {
            NfcApi.Product product = NfcTestSupport.issuedCard(appCode, 500);
            UserAllDeviceCardDto card = new UserAllDeviceCardDto();
            card.setAppCode(product.appCode);
            card.setAid(product.aid);
            card.setCardName(product.name);
            cards.add(card);
        }
        String qrCode = BusApi.showMigrateQrCode(cplc.substring(0, cplc.length() - 4) + "0C0D", cplc, cards);

        // what the scanner hands a decoded code to
        ScanResultService scan = (ScanResultService) ARouter.getInstance().build("/bank/scanupservice").navigation();
        scan.setContextAndUrl(AppUtil.getAppContext(), qrCode);
        scan.handleScanResult(new ScanResultService.ScanCallback() {
            @Override
            public void onScanSuccess() {
            }

            @Override
            public void onScanFailure() {
            }
        });
        TransitBatchMigrateOutActivity moving = BusTestSupport.startNext(TransitBatchMigrateOutActivity.class);
        assertWithinScreen(moving.findViewById(com.nearme.bus.R.id.tv_progress)); // the progress lies within the screen

        // the batch move-out: each card's move order, then the server's script takes its applet off the SE
        Intent result = NfcTestSupport.nextStartedActivity(60);
        assertEquals(TransitBatchMigrateCardResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, ((java.util.List<?>) result.getSerializableExtra("successList")).size());
        for (UserAllDeviceCardDto card : cards) {
            assertEquals("SHIFT_OUT", NfcApi.card(cplc, NfcApi.product(card.getAppCode())).status);
            assertTrue(!SecureElementDevice.get().applets().contains(card.getAid()));
        }
    }
}
