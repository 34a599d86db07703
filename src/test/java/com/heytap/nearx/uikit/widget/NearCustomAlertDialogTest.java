/*
 * Drives two wallet dialogs under Robolectric through their public helpers and checks what they
 * show and what the caller's listener receives. Each test builds a BaseActivity, shows the UI and
 * idles the main looper so posted layout and dismiss work runs. It then clicks a button or list
 * row and checks the recorded choice and that the UI closed.
 */
package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.lib.BaseActivity;
import com.nearme.wallet.bank.payment.dialogs.BarcodeDialogs;
import com.nearme.nfc.setting.NfcSettingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearCustomAlertDialogTest {

    /** The card screens' "turn on NFC" security dialog: it shows its message, and cancel reports the negative choice. */
    @Test
    public void nfcSetupDialogReportsCancel() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // NFC is on: the dialog asks for the default payment app (with NFC off it offers to turn NFC on)
        shadowOf(NfcAdapter.getDefaultAdapter(screen)).setEnabled(true);
        List<Integer> choices = new ArrayList<>();
        // The listener records only which button was pressed; the checked flag is ignored here.
        SecurityAlertDialog dialog = NfcSettingHelper.showNfcSetupDialog(screen, (d, which, checked) -> choices.add(which));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        TextView message = dialog.getDialog().findViewById(R.id.color_security_alertdailog_message);
        // The message is compared with the wallet's NFC tip string, resolved from the same
        // activity so the resources match.
        assertEquals(screen.getString(com.nearme.wallet.R.string.nfc_open_tips), message.getText().toString());

        // Pressing the negative button must both report BUTTON_NEGATIVE to the listener and
        // dismiss the dialog, as the two checks below require.
        dialog.getDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), choices);
        assertFalse(dialog.getDialog().isShowing());
    }

    /** The message center's long-press menu, as its list rows open it: both items listed, the second picked, the menu closes. */
    @Test
    public void longPressMenuPicksAnItem() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TextView row = new TextView(screen);
        row.setText("Card notices");
        LinearLayout list = new LinearLayout(screen);
        // The row gets a fixed height of 120 px and is set as real content, so the popup has an
        // attached, laid-out anchor to show against.
        list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        screen.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> picked = new ArrayList<>();
        // The popup is anchored on the row, and the picked position comes back through
        // picked::add.
        BarcodeDialogs.showPopupMenu(row, screen, 1, picked::add, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The helper returns no handle to the popup, so it is fetched as the latest popup recorded
        // by the application's shadow.
        PopupWindow menu = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = menu.getContentView().findViewById(R.id.popup_list_view);
        assertEquals(2, items.getAdapter().getCount());
        // The second row's view is taken from the adapter and clicked at position 1 with id 1, as
        // a tap on that item would be. The listener must get 1, and the menu must dismiss itself.
        View second = items.getAdapter().getView(1, null, items);
        assertEquals(screen.getString(com.nearme.wallet.bank.R.string.sign_readed), ((TextView) second).getText().toString());
        items.performItemClick(second, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), picked);
        assertFalse(menu.isShowing());
    }
}
