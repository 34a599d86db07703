/*
 * Walks the auto card switch settings screen under Robolectric and checks its bus card picker on
 * its own. The first test installs two door cards and marks the transit products as open, then
 * uses the bus and door pickers. It turns switching on, leaves, and reads back what
 * AutoSwitchHelper kept. The second test drives AddSwitchBusCardFragment alone with two hand-made
 * bus cards. The helpers find and layout let the tests locate rows by their text inside dialog
 * windows, which they lay out themselves.
 */
package com.nearme.wallet.autoswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.wallet.R;
import com.nearme.wallet.autoswitch.loop.AddSwitchBusCardFragment;
import com.nearme.wallet.autoswitch.loop.LoopCardItem;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.entrance.view.EntranceIndexTest;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.testing.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * Auto card switching, routed "/nfc/cardsetting/cardAutoSwitch/new": with no transit card the bus picker gives the
 * code's message; of the phone's door cards the one picked is switched to, and leaving with the switch on keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AutoSwitchSettingTest {

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. It returns the
     * first match in child order, or null. contentEquals compares the characters of any
     * CharSequence, including styled text.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Measures at exactly 1080 px wide and at most 2000 px high, then lays the view out at its
     * measured height. A RecyclerView creates its row views only during layout, so rows can be
     * searched only after this.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
    }

    @Test
    public void pickedDoorCardIsKeptForSwitching() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        // Both location permissions are granted before the settings page opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        String cplc = SecureElementDevice.get().cplc();
        for (String transit : new String[] {"SZT", "BJT", "LNT"}) { // no transit card opened on this phone by earlier tests
            standin.backend.NfcApi.card(cplc, standin.backend.NfcApi.product(transit)).status = "ALLOW_OPEN";
        }
        EntranceApi.installed(cplc, EntranceIndexTest.card("A00000063201010561", "公司大门"));
        EntranceApi.installed(cplc, EntranceIndexTest.card("A00000063201010562", "小区东门"));

        ARouter.getInstance().build("/nfc/cardsetting/cardAutoSwitch/new").navigation(app);
        ActivityController<AutoSwitchSettingActivityNew> controller = Robolectric.buildActivity(
                AutoSwitchSettingActivityNew.class, EntranceIndexTest.next(app)).setup();
        AutoSwitchSettingActivityNew settings = controller.get();
        TextView doorHint = settings.findViewById(R.id.tv_not_door);
        // the phone's door cards are there, none picked yet
        NfcTestSupport.waitFor(() -> doorHint != null && app.getString(R.string.secret_select).contentEquals(doorHint.getText()), 20);

        settings.findViewById(R.id.cl_bus).performClick();
        // With no transit card on the phone, the bus tap shows a dialog instead of a picker.
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        View message = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(message);
        assertTrue(find(message, app.getString(R.string.no_bus_card_available)) != null);
        ShadowDialog.getLatestDialog().dismiss();

        Thread.sleep(600); // the user's next tap (taps count 500 ms apart, by the wall clock)
        settings.findViewById(R.id.cl_door).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The door picker is the dialog fragment added under the tag "mDoorCardFragment".
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("mDoorCardFragment");
        View sheet = picker.getDialog().getWindow().getDecorView();
        layout(sheet);
        View row = find(sheet, "小区东门");
        // find returns the TextView, so the loop climbs to the enclosing item_root row, which is
        // the view that takes the click.
        while (row.getId() != R.id.item_root) {
            row = (View) row.getParent();
        }
        RecyclerView cards = sheet.findViewById(R.id.rv_added_list);
        // The adapter position is read before the click, so the scroll can bring the same row back
        // into view.
        int position = cards.getChildAdapterPosition(row);
        row.performClick();
        cards.scrollToPosition(position); // the picked card stays in view (other tests' door cards share the phone)
        shadowOf(Looper.getMainLooper()).idle();
        sheet.findViewById(R.id.sure_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, doorHint.getVisibility());
        // Waits again so that the switch tap counts as a fresh tap.
        Thread.sleep(600);
        settings.findViewById(R.id.auto_switch_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // switched on, the two ways of switching show to choose from
        OnScreen.assertWithinScreen(settings.findViewById(R.id.ai_layout));
        OnScreen.assertWithinScreen(settings.findViewById(R.id.loop_layout));
        // Leaving with the switch on is what should keep the picked card. The next lines read the
        // result back through AutoSwitchHelper.
        settings.onBackPressed();
        assertTrue(AutoSwitchHelper.isAutoEnabled());
        AutoCards kept = AutoSwitchHelper.getAutoCards();
        assertEquals(1, kept.getDoorSize());
        // The kept AID is the second door card's, so the picked card is stored, not simply the
        // first one listed.
        assertEquals("A00000063201010562", kept.getCard(0).getAid());
    }

    @Test
    public void choosingNoBusCardRemovesTheOneEnabledBefore() {
        AutoCards autoCards = new AutoCards();
        List<LoopCardItem> items = new ArrayList<>();
        for (String name : new String[] {"深圳通", "北京一卡通"}) {
            LoopCardItem item = new LoopCardItem();
            item.card = new NfcCard();
            // The AID is suffixed with the list size at that point, giving ...7010 for the first
            // card and ...7011 for the second.
            item.card.setAid("A00000000386980701" + items.size());
            item.card.setDisplayName(name);
            items.add(item);
        }
        items.get(0).selected = true; // the card enabled before
        autoCards.addCard(items.get(0).card);
        // The picker starts from autoCards, which holds the one card enabled before, so its size
        // is 1 before the taps.
        AddSwitchBusCardFragment picker = AddSwitchBusCardFragment.newInstance("bus", autoCards);
        picker.updateCards(items);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        picker.show(host.getSupportFragmentManager(), "bus");
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = picker.getDialog().getWindow().getDecorView();
        layout(sheet);
        View row = find(sheet, "北京一卡通");
        while (row.getId() != R.id.item_root) {
            row = (View) row.getParent();
        }
        row.performClick(); // another row tapped, then nothing chosen
        shadowOf(Looper.getMainLooper()).idle();
        // The tv_dont_sel tap follows the row tap, so the picker ends with no bus card chosen.
        sheet.findViewById(R.id.tv_dont_sel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A size of 0 shows both that the previously enabled card was removed and that the tapped
        // row was not added.
        assertEquals(0, autoCards.getSize());
    }
}
