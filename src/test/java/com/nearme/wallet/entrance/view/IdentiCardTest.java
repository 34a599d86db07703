/*
 * Feeds tag-discovery intents to a single IdentiCardActivity and follows its title text: the
 * waiting prompt, the refusal of an encrypted card, the prompt again after retry, then a copied
 * card's detail. held presents an AccessCard under a UID inside an ACTION_TECH_DISCOVERED intent,
 * and the configured shadows send the tag's raw exchanges to that card.
 */
package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.backend.BankApi;
import standin.backend.EntranceApi;
import standin.card.AccessCard;
import standin.se.SecureElementDevice;

/**
 * Copying a physical access card, routed "/entrance/enrollIndex": an encrypted card (a sector no key opens) is
 * refused with the code's message; a plain card held next is read, issued onto the SE and its detail opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowAccessCardReader.class, ShadowAccessCardReader.Classic.class})
public class IdentiCardTest {

    static Intent held(byte[] uid, AccessCard card) {
        // The same UID goes into the tag and into EXTRA_ID. The reader shadow looks the card up by
        // the tag's ID.
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, AccessCard.present(uid, card))
                .putExtra(NfcAdapter.EXTRA_ID, uid);
    }

    @Test
    public void plainCardIsCopiedAndEncryptedCardRefused() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        BankApi.setRealName("韩梅梅", "110101199202021234");
        // Copies of encrypted cards are turned off on the server, so the encrypted card is
        // refused.
        EntranceApi.allowEncryptedCopies(false);

        ARouter.getInstance().build("/entrance/enrollIndex").withString("appCode", "door-copy").navigation(app);
        ActivityController<IdentiCardActivity> controller =
                Robolectric.buildActivity(IdentiCardActivity.class, EntranceIndexTest.next(app)).setup();
        TextView title = controller.get().findViewById(R.id.identifyingTitle);
        // The test waits for the identifying prompt before presenting a tag.
        NfcTestSupport.waitFor(() -> app.getString(R.string.identifing_text).contentEquals(title.getText()), 15);

        byte[] encryptedUid = {0x1A, 0x2B, 0x3C, 0x4D};
        // newIntent delivers the tag to the screen that is already running, as the system does
        // when a tag is held to it.
        controller.newIntent(held(encryptedUid, new AccessCard(encryptedUid, 5)));
        NfcTestSupport.waitFor(() -> app.getString(R.string.identify_encryp_text_new).contentEquals(title.getText()), 15);

        // Retry puts the title back to the identifying prompt, ready for the next card.
        controller.get().findViewById(R.id.identifyingRetryBtn).performClick();
        NfcTestSupport.waitFor(() -> app.getString(R.string.identifing_text).contentEquals(title.getText()), 15);
        byte[] uid = {0x11, 0x22, 0x33, 0x44};
        controller.newIntent(held(uid, new AccessCard(uid)));
        Intent detail = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        String aid = detail.getStringExtra("KEY_CARD_AID");
        assertTrue(SecureElementDevice.get().applets().contains(aid));
        // After issuing, the card's local record has status "SUC".
        assertEquals("SUC", AidRegistry.getCardByAid(aid).getStatus());
    }
}
