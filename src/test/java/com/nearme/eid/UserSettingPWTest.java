package com.nearme.eid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.bank.payment.SettingSecretActivity;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.ui.PassWordEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BankApi;
import standin.backend.EidApi;
import standin.se.SecureElementDevice;

/**
 * The eID PIN screen (route "/user/password/setting"), reached from opening an eID when no payment password is set:
 * the PIN is typed twice, the server checks its rules and sets it, then the secret question comes.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingPWTest {

    private EidOpenCardActivity opening;

    @Before
    public void openingWithoutPayPassword() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        EidApi.revoke(SecureElementDevice.get().cplc());
        BankApi.setPayPassword(null);
        opening = (EidOpenCardActivity) EidMyCardTest.route("/eid/opencard");
        EidMyCardTest.waitFor(() -> opening.findViewById(R.id.btn_eid_open).isEnabled());
        opening.findViewById(R.id.btn_eid_open).performClick();
    }

    @Test
    public void pinTypedTwiceIsSetAndOpeningGoesOn() throws Exception {
        UserSettingPWActivity pinScreen = (UserSettingPWActivity) EidMyCardTest.started();
        TextView description = pinScreen.findViewById(R.id.tvDescription);
        type(pinScreen, "135790");
        EidMyCardTest.waitFor(() -> pinScreen.getString(R.string.enter_pay_psw_again).contentEquals(description.getText()));
        assertEquals(pinScreen.getString(R.string.enter_pay_psw_again), description.getText().toString());

        type(pinScreen, "135790");
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        EidMyCardTest.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("the secret question did not start", next[0]);
        assertEquals(SettingSecretActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(3, next[0].getIntExtra("from_state", 0));
        assertNotNull(next[0].getStringExtra("uniqueId"));

        // the secret question saved: the PIN screen reports 20007 to the opening, which goes on to the face
        shadowOf(pinScreen).receiveResult(next[0], Activity.RESULT_OK, null);
        assertTrue(pinScreen.isFinishing());
        assertEquals(20007, shadowOf(pinScreen).getResultCode());
        shadowOf(opening).receiveResult(pinScreen.getIntent(), 20007, null);
        TextView status = opening.findViewById(R.id.tv_eid_open_status);
        EidMyCardTest.waitFor(() -> opening.getString(R.string.msg_eid_face_failed).contentEquals(status.getText()));
        assertEquals(opening.getString(R.string.msg_eid_face_failed), status.getText().toString());
    }

    @Test
    public void tooSimplePinIsRefusedWithTheServersMessage() throws Exception {
        UserSettingPWActivity pinScreen = (UserSettingPWActivity) EidMyCardTest.started();
        TextView description = pinScreen.findViewById(R.id.tvDescription);
        type(pinScreen, "111111");
        EidMyCardTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no message shown", dialog);
        assertEquals("支付密码不能是相同的数字", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals(pinScreen.getString(R.string.pay_setting_detail), description.getText().toString());

        // the next six digits count as a first entry again
        dialog.dismiss();
        type(pinScreen, "246813");
        EidMyCardTest.waitFor(() -> pinScreen.getString(R.string.enter_pay_psw_again).contentEquals(description.getText()));
        assertEquals(pinScreen.getString(R.string.enter_pay_psw_again), description.getText().toString());
    }

    /** Types the digits one key at a time into the PIN field. */
    private static void type(UserSettingPWActivity screen, String digits) {
        EditText field = ((PassWordEditText) screen.findViewById(R.id.pwetSetting)).getEditText();
        for (char digit : digits.toCharArray()) {
            field.getText().append(digit);
        }
    }
}
