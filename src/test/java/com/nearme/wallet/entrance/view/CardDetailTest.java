package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.DoorActiveTest;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.routing.BusServiceLocator;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * A door card's detail, opened from the card package through the routed door-card service: the server's name of the
 * card, renamed by the user (an empty name is not saved); its cover changed to a theme picked on the cover screen;
 * deleted through its menu (after the confirmation).
 */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest {

    @Test
    public void detailShowsTheServersNameOfTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        EntranceCard card = EntranceIndexTest.card("A00000063201010521", "车库门禁");
        card.setAppCode("door-garage");
        EntranceApi.installed(SecureElementDevice.get().cplc(), card);

        Activity cardPackage = Robolectric.buildActivity(Activity.class).setup().get();
        BusServiceLocator.getInstance().getEntranceOperateService(app)
                .startPayWithOrder(cardPackage, "door-garage", "A00000063201010521", "6");
        Intent started = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), started.getComponent().getClassName());
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, started).setup().get();
        TextView name = detail.findViewById(R.id.tv_card_name);
        NfcTestSupport.waitFor(() -> "车库门禁".contentEquals(name.getText()), 15);
        assertEquals("车库门禁", name.getText().toString());

        // renaming: an empty name is not saved, a typed one is the server's new name of the card
        rename(detail, "");
        assertEquals("车库门禁", name.getText().toString());
        rename(detail, "地下车库");
        NfcTestSupport.waitFor(() -> "地下车库".contentEquals(name.getText()), 15);
        assertEquals("地下车库", EntranceApi.installedCard(SecureElementDevice.get().cplc(), "door-garage", null).getCardName());
    }

    @Test
    public void deleteInTheMenuTakesTheCardOffThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        DoorActiveTest.install("A00000063201010581");
        EntranceCard card = EntranceIndexTest.card("A00000063201010581", "仓库门禁");
        card.setAppCode("door-store");
        String cplc = SecureElementDevice.get().cplc();
        EntranceApi.installed(cplc, card);

        BusServiceLocator.getInstance().getEntranceOperateService(app)
                .startPayWithOrder(Robolectric.buildActivity(Activity.class).setup().get(), "door-store", "A00000063201010581", "6");
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, EntranceIndexTest.next(app)).setup().get();
        NfcTestSupport.waitFor(() -> "仓库门禁".contentEquals(((TextView) detail.findViewById(R.id.tv_card_name)).getText()), 15);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the toolbar's menu is made

        // the confirmation's cancel keeps the card; delete runs the delete script on the SE
        deleteDialog(detail).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(SecureElementDevice.get().applets().contains("A00000063201010581"));
        deleteDialog(detail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NfcTestSupport.waitFor(detail::isFinishing, 20);
        assertFalse(SecureElementDevice.get().applets().contains("A00000063201010581"));
        assertNull(EntranceApi.installedCard(cplc, "door-store", null));
    }

    @Test
    public void aCoverThemePickedBecomesTheCardsImage() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        EntranceApi.offerTheme("风景", 11, "https://img.example/theme/lake.png");
        EntranceApi.offerTheme("风景", 12, "https://img.example/theme/hill.png");
        EntranceApi.offerTheme("纯色", 21, "https://img.example/theme/blue.png");
        EntranceCard card = EntranceIndexTest.card("A00000063201010611", "工作室门禁");
        card.setAppCode("door-studio");
        card.setCardImgUrl("https://img.example/theme/lake.png");
        String cplc = SecureElementDevice.get().cplc();
        EntranceApi.installed(cplc, card);

        BusServiceLocator.getInstance().getEntranceOperateService(app)
                .startPayWithOrder(Robolectric.buildActivity(Activity.class).setup().get(), "door-studio", "A00000063201010611", "6");
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, EntranceIndexTest.next(app)).setup().get();
        NfcTestSupport.waitFor(() -> "工作室门禁".contentEquals(((TextView) detail.findViewById(R.id.tv_card_name)).getText()), 15);
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            // screens started before (the detail itself, for its caller's result)
        }
        Thread.sleep(600); // the user's next tap (taps count 500 ms apart, by the wall clock)
        detail.findViewById(R.id.lay_card_style).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        NfcTestSupport.waitFor(() -> (started[0] = shadowOf(detail).getNextStartedActivityForResult()) != null, 15);
        ShadowActivity.IntentForResult opened = started[0];
        assertEquals(CardThemeActivity.class.getName(), opened.intent.getComponent().getClassName());

        CardThemeActivity theme = Robolectric.buildActivity(CardThemeActivity.class, opened.intent).setup().get();
        NfcTestSupport.waitFor(() -> theme.adapter.getCount() == 2, 15);
        CardShareListTest.layout(theme.getWindow().getDecorView());
        ViewGroup landscapes = ((ListView) theme.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.themeGroupGv);
        landscapes.getChildAt(1).performClick(); // the hill
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the toolbar's menu is made
        theme.getNearToolbar().getMenu().performIdentifierAction(R.id.select_all, 0);
        NfcTestSupport.waitFor(theme::isFinishing, 15);
        shadowOf(detail).receiveResult(opened.intent, shadowOf(theme).getResultCode(), shadowOf(theme).getResultIntent());
        assertEquals("https://img.example/theme/hill.png", shadowOf(theme).getResultIntent().getStringExtra("KEY_THEME_IMG"));
        assertEquals("https://img.example/theme/hill.png", EntranceApi.installedCard(cplc, "door-studio", null).getCardImgUrl());
    }

    static AlertDialog deleteDialog(CardDetailActivity detail) {
        ((NearToolbar) detail.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.actionDelete, 0);
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 15);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void rename(CardDetailActivity detail, String typed) {
        try {
            Thread.sleep(600); // the user's next tap (taps count 500 ms apart, by the wall clock)
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        detail.findViewById(R.id.lay_card_name).performClick();
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.commonNearEditText)).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
