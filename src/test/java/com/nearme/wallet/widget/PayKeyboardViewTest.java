package com.nearme.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.attachnfcpay.KeyboardHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayKeyboardViewTest {

    /** The money keyboard of the charge/withdraw forms: keys typed into the amount, drawn by PayKeyboardView. */
    @Test
    public void amountIsTypedOnThePayKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText amount = new EditText(activity);
        LinearLayout keyboardPlace = new LinearLayout(activity);
        root.addView(amount);
        root.addView(keyboardPlace);
        activity.setContentView(root);

        KeyboardHelper helper = new KeyboardHelper(activity, keyboardPlace, root, null, 1);
        helper.bindEditText(amount);
        helper.focusEditText(amount);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isShowing());

        PayKeyboardView keys = (PayKeyboardView) keyboardPlace.findViewById(R.id.key_view);
        for (int code : new int[]{'1', '2', '.', '5', '9', Keyboard.KEYCODE_DELETE}) {
            tap(keys, code);
        }
        assertEquals("12.5", amount.getText().toString());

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
}
