package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.nearme.common.lib.BaseActivity;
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
        SecurityAlertDialog dialog = NfcSettingHelper.showNfcSetupDialog(screen, (d, which, checked) -> choices.add(which));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        TextView message = dialog.getDialog().findViewById(R.id.color_security_alertdailog_message);
        assertEquals(screen.getString(com.nearme.wallet.R.string.nfc_open_tips), message.getText().toString());

        dialog.getDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), choices);
        assertFalse(dialog.getDialog().isShowing());
    }
}
