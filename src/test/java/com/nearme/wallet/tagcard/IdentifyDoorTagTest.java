/*
 * Checks that a tag reporting NFC-A and MIFARE Classic is handled as a door card on two routes.
 * First the tag reaches TagcardProxyActivity in a tech-discovered intent, and TagcardActivity then
 * shows IdentifyFragment with the door-card title, a visible retry button and an on-screen hint;
 * retry starts EntranceCategoryActivity. Then the same tag is sent to the home activity as a new
 * intent. The dialog that appears offers an add-door-card button laid out inside its parent, and
 * that button also starts EntranceCategoryActivity. The qualifier fixes a 360x640 dp xhdpi screen
 * for the layout checks.
 */
package com.nearme.wallet.tagcard;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nearme.bus.R;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.testing.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Identify door tag: a MIFARE Classic tag (no transit application) is recognised as a door card and leads to adding one, on its own page or through the home screen's entrance sheet. */
@RunWith(RobolectricTestRunner.class)
public class IdentifyDoorTagTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void mifareTagIsOfferedAsDoorCard() {
        BusTestSupport.phoneReady();
        BusTestSupport.noTagScreenOpen();
        // NFC-A extras, sak and atqa, given to the first technology.
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        // Extras line up with technologies by index: nfcA goes with NFC_A and an empty bundle with
        // MIFARE_CLASSIC; the last argument is passed as 0.
        Tag tag = Tag.createMockTag(new byte[]{(byte) 0xA1, 0x02, 0x03, 0x04},
                new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC}, new Bundle[]{nfcA, new Bundle()}, 0);

        // The explicit class sends the intent straight to TagcardProxyActivity.
        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .setClass(RuntimeEnvironment.getApplication(), TagcardProxyActivity.class);
        Robolectric.buildActivity(TagcardProxyActivity.class, discovered).setup();
        // The proxy does not show the page itself; the test builds the TagcardActivity it started.
        TagcardActivity activity = BusTestSupport.startNext(TagcardActivity.class);
        Fragment identify = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(IdentifyFragment.class, identify.getClass());
        View retry = identify.getView().findViewById(R.id.identifyingRetryBtn);
        TextView title = identify.getView().findViewById(R.id.identifyingTitle);
        // the page shows the detection's result in its title (the retry button shows from the start)
        NfcTestSupport.waitFor(() -> title.getText().length() > 0, 10);
        assertEquals(activity.getString(R.string.detect_entrance_card_title), title.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        OnScreen.assertWithinScreen(identify.getView().findViewById(R.id.tv_entrance_hint));

        // The retry button must lead to the entrance category screen, not to another detection.
        retry.performClick();
        Intent next = BusTestSupport.nextStarted();
        assertEquals("com.nearme.wallet.entrance.view.EntranceCategoryActivity", next.getComponent().getClassName());
        activity.finish();

        // On the home screen the tag comes through its foreground dispatch: the entrance sheet lays out its button.
        org.robolectric.android.controller.ActivityController<com.nearme.wallet.main.WalletIndexActivity> home =
                Robolectric.buildActivity(com.nearme.wallet.main.WalletIndexActivity.class).setup();
        // Hands the tag to the running home activity as a new intent, the route a foreground
        // dispatch takes.
        home.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // Waits until the latest dialog is showing and its copy button has a non-zero height, so
        // the button is laid out before its bounds are checked.
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy_card) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy_card).getHeight() > 0, 10);
        View copy = ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy_card);
        assertEquals(activity.getString(R.string.tagcard_add_door_card), ((TextView) copy).getText().toString());
        // The button's bottom must not pass its parent's height, so it is not cut off.
        assertTrue(copy.getBottom() <= ((View) copy.getParent()).getHeight());
        copy.performClick();
        assertEquals("com.nearme.wallet.entrance.view.EntranceCategoryActivity", BusTestSupport.nextStarted().getComponent().getClassName());
        // Tears the home activity down through pause, stop and destroy.
        home.pause().stop().destroy();
    }
}
