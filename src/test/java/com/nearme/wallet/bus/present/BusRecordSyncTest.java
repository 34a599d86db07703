package com.nearme.wallet.bus.present;

import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.BusConsumeRecords;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BusApi;
import standin.backend.NfcApi;
import standin.se.SecureElementDevice;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Trip record sync: the card's trade records are read from the SE and uploaded with the phone's CPLC. */
@RunWith(RobolectricTestRunner.class)
public class BusRecordSyncTest {

    @After
    public void leaveTheCardAsFound() {
        BusTestSupport.removeCard(NfcApi.product("SZT"));
    }

    @Test
    public void readsTheCardsRecordsAndUploadsThem() {
        BusTestSupport.phoneReady();
        BusTestSupport.seServiceUp();
        SecureElementDevice se = SecureElementDevice.get();
        String aid = NfcApi.product("SZT").aid;
        BusTestSupport.removeCard(NfcApi.product("SZT")); // a card an earlier test issued holds its records
        BusTestSupport.installApplet(aid);
        // Two rides: trade records in the card's record file (SFI 18), as the transit terminals append them.
        se.transmit(SecureElementDevice.hex(aid), SecureElementDevice.hex("00E200C017" + "0101" + "000000" + "000000C8" + "06" + "112233445566" + "20240311" + "083000"));
        se.transmit(SecureElementDevice.hex(aid), SecureElementDevice.hex("00E200C017" + "0102" + "000000" + "0000012C" + "06" + "112233445566" + "20240311" + "180000"));

        // What the top-up result screen does once the card has changed.
        // (the server may hold this phone's records of other cards, uploaded by earlier tests)
        int before = BusApi.tradeRecords(se.cplc()).size();
        BusRecordPresenter.getInstance().syncRecords(aid);
        NfcTestSupport.waitFor(() -> BusApi.tradeRecords(se.cplc()).size() >= before + 2, 15);
        assertEquals(before + 2, BusApi.tradeRecords(se.cplc()).size());
        BusTestSupport.recordUploadsDone();
    }

    @Test
    public void answersRecordsSentAgainAfterTheirUpload() {
        BusTestSupport.phoneReady();
        BusTestSupport.seServiceUp();
        List<BusConsumeRecords> records = Collections.singletonList(new BusConsumeRecords("replay-1", "1", NfcApi.product("SZT").aid,
                "0001", 0, 200, 1000, 1, 1710145800000L, "112233445566", false));
        int[] answers = new int[2];
        BusRecordUploadQueue.SingletonHolder.INSTANCE.enqueue(records, (fromCache, count) -> answers[0]++);
        NfcTestSupport.waitFor(() -> answers[0] == 1, 15);
        BusRecordUploadQueue.SingletonHolder.INSTANCE.enqueue(records, (fromCache, count) -> answers[1]++);
        NfcTestSupport.waitFor(() -> answers[1] == 1, 15);
        assertEquals(1, answers[0]);
    }
}
