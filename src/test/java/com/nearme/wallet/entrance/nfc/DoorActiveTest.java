/*
 * Installs door applets on the secure element, saves matching EntranceCard rows in AidRegistry and
 * activates cards through the NFC operation created for service type 6, checking which card ends
 * up default. install and uninstallAll send raw commands to the SE's issuer domain and track
 * installed AIDs in INSTALLED. The @After hook, and other door test classes calling uninstallAll,
 * therefore remove whatever was put there. activate turns the asynchronous callback into a
 * returned string by polling.
 */
package com.nearme.wallet.entrance.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.view.CardDetailActivity;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.nfc.operate.NfcOperateFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.se.SecureElementDevice;

/** Door NFC activation: a door card (service type 6) made the card that answers the reader, through the routed provider. */
@RunWith(RobolectricTestRunner.class)
public class DoorActiveTest {

    static final String FIRST = "A00000063201010599";
    static final String SECOND = "A00000063201010598";

    /** The door applets the door tests installed: the SE outlives a test, and the registry the app lists to switch
     * cards holds one answer (about 14 applets), so each door test class removes them after its tests. */
    private static final java.util.Set<String> INSTALLED = new java.util.LinkedHashSet<>();

    /**
     * The command data is the AID as a length-prefixed field three times over, then fixed bytes;
     * each length byte is the hex digit count halved. For FIRST, 18 hex digits give 09, the data
     * is 72 hex digits, so the length byte after the 4-byte header is 24.
     */
    public static void install(String aid) {
        String lv = String.format("%02X", aid.length() / 2) + aid;
        String data = lv + lv + lv + "0100" + "02C900" + "00";
        SecureElementDevice.get().transmit(SecureElementDevice.hex(SecureElementDevice.ISD),
                SecureElementDevice.hex("80E60C00" + String.format("%02X", data.length() / 2) + data));
        // The LinkedHashSet keeps each AID once, in install order, however often it is installed.
        INSTALLED.add(aid);
    }

    @After
    public void leaveTheSeAsFound() {
        uninstallAll();
    }

    public static void uninstallAll() {
        for (String aid : INSTALLED) {
            // Each AID goes out as tag 4F plus its byte length; for FIRST that is 4F09 and 18
            // digits, 22 hex digits, so the length byte is 0B.
            String data = "4F" + String.format("%02X", aid.length() / 2) + aid;
            SecureElementDevice.get().transmit(SecureElementDevice.hex(SecureElementDevice.ISD),
                    SecureElementDevice.hex("80E40000" + String.format("%02X", data.length() / 2) + data));
        }
        // Cleared so that the next test, or another class calling this, starts with nothing
        // recorded.
        INSTALLED.clear();
    }

    static void save(String aid, boolean isDefault) {
        EntranceCard card = new EntranceCard();
        card.setAid(aid);
        // appCode and name end in the AID's last two digits, so FIRST gets door-99.
        card.setAppCode("door-" + aid.substring(aid.length() - 2));
        card.setCardName("门禁卡 " + aid.substring(aid.length() - 2));
        card.setIsDefault(isDefault);
        AidRegistry.saveCard(card);
    }

    static String activate(String aid) {
        // A one-element array carries the outcome out of the anonymous callback. onComplete
        // records ok with the AID it reports, onFailure records failed with its code. The wait
        // polls until either has fired.
        String[] outcome = new String[1];
        NfcOperateFactory.createOperate("6").activate(aid, "door", true, new OperateCallback() {
            @Override
            public void onComplete(String activated, String msg) {
                outcome[0] = "ok " + activated;
            }

            @Override
            public void onFailure(String code, String msg) {
                outcome[0] = "failed " + code;
            }
        });
        NfcTestSupport.waitFor(() -> outcome[0] != null, 15);
        return outcome[0];
    }

    @Test
    public void activatingADoorCardMakesItTheDefaultOne() {
        NfcTestSupport.enableNfc();
        install(FIRST);
        install(SECOND);
        save(FIRST, true);
        save(SECOND, false);

        // Switching the default from FIRST to SECOND must also clear FIRST's default flag in the
        // registry.
        assertEquals("ok " + SECOND, activate(SECOND));
        assertTrue(AidRegistry.getCardByAid(SECOND).getIsDefault());
        assertFalse(AidRegistry.getCardByAid(FIRST).getIsDefault());

        // This AID was neither installed nor saved, so activating it must report a failure.
        assertTrue(activate("A00000063201010597").startsWith("failed"));
    }

    @Test
    public void anAddedCardsDetailMakesItTheDefaultOnceActivated() {
        NfcTestSupport.enableNfc();
        install(FIRST);
        save(FIRST, false);
        // Opening the detail with KEY_ACTION add for a card that is both saved and installed must,
        // on its own, make it the default AID kept by NfcSpHelper.
        Robolectric.buildActivity(CardDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CardDetailActivity.class)
                .putExtra("KEY_ACTION", "add").putExtra("KEY_CARD_AID", FIRST).putExtra("CARD_TYPE", "3")).setup();
        NfcTestSupport.waitFor(() -> FIRST.equals(NfcSpHelper.getDefaultAid()), 15);
    }
}
