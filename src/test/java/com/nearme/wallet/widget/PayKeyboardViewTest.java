package com.nearme.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.SpinnerDialog;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.balance.activity.WalletChargeActivity;
import com.nearme.wallet.bank.balance.view.BalanceEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.backend.Backend;
import standin.backend.BankApi;
import standin.usercenter.UserCenterApp;

@RunWith(RobolectricTestRunner.class)
public class PayKeyboardViewTest {

    /** The balance top-up's amount typed on the app's keyboard: a zero amount is refused with the screen's caution, then 20.5 goes to the server. */
    @Test
    public void amountIsTypedOnThePayKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BankApi.reset();
        SPreferenceCommonHelper.setCtaPass(true);
        AccountUtils.requestToken(app);
        CustomBottomTabLayoutTest.idle();
        UserCenterApp.signIn(app, "keyboard-user");
        BankApi.openBalanceAccount(1000);
        BankApi.bindBalanceCard("In Bank", "6222020012340002", "DEBIT");
        // as the balance screen's top-up button starts it
        Intent launch = new Intent().putExtra("currency", "156").putExtra("amount", "1000");
        WalletChargeActivity page = Robolectric.buildActivity(WalletChargeActivity.class, launch).setup().get();
        // the account's limit has come (its note hides) and the bound card shows
        CustomBottomTabLayoutTest.waitFor(() -> page.findViewById(R.id.tv_charge_intro).getVisibility() == View.GONE && shows(page.getWindow().getDecorView(), "In Bank"));
        EditText amount = ((BalanceEditText) page.findViewById(R.id.et_charge_input)).inputView;
        PayKeyboardView keys = page.findViewById(R.id.key_view);
        assertTrue(keys.isShown());
        // the keyboard's next step button sits on top of its keys
        View nextStep = ((ViewGroup) page.findViewById(R.id.keyboardPlace)).getChildAt(0);

        tap(keys, '0');
        nextStep.performClick();
        // the toast shows from the toast helper's own thread
        CustomBottomTabLayoutTest.waitFor(() -> app.getString(R.string.balance_charge_caution).equals(ShadowToast.getTextOfLatestToast()));

        for (int code : new int[]{Keyboard.KEYCODE_DELETE, '2', '0', '7', Keyboard.KEYCODE_DELETE, '.', '5'}) {
            tap(keys, code);
        }
        assertEquals("20.5", amount.getText().toString());
        Thread.sleep(1100); // past the next step button's double-tap guard
        // the stand-in keeps every request of this JVM: read only the one this click sends
        int sentBefore = Backend.get().calls("/st/trade/v1/top-up/pre").size();
        nextStep.performClick();
        CustomBottomTabLayoutTest.waitFor(() -> Backend.get().calls("/st/trade/v1/top-up/pre").size() > sentBefore);
        List<Backend.Request> pre = Backend.get().calls("/st/trade/v1/top-up/pre");
        assertEquals(sentBefore + 1, pre.size());
        assertEquals("2050", pre.get(sentBefore).query.get("payAmount"));
        // the answer comes back: the loading dialog goes and the payment password dialog opens (nothing left in flight)
        CustomBottomTabLayoutTest.waitFor(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown instanceof com.heytap.nearx.uikit.widget.dialog.AlertDialog && !(shown instanceof SpinnerDialog) && shown.isShowing();
        });

        Bitmap bitmap = Bitmap.createBitmap(keys.getWidth(), keys.getHeight(), Bitmap.Config.ARGB_8888);
        keys.draw(new Canvas(bitmap));
    }

    private static void tap(PayKeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
