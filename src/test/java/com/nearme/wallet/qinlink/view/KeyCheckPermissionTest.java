package com.nearme.wallet.qinlink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.view.AddWhiteCardActivity;
import com.nearme.wallet.entrance.view.CardDetailActivity;
import com.nearme.wallet.entrance.view.EntranceIndexTest;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * Applying for a community access key: the identity form of the chosen community (name, mobile, SMS code) refuses a
 * short mobile number with the code's message; with a full one the SMS code is sent, the application gets the
 * community's key, which is issued onto the SE and its detail opens.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyCheckPermissionTest {

    /** Taps the edit field's operate button (the "get code" text at its end). */
    static void tapOperateButton(NearEditText edit) {
        View root = edit.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                edit.getWidth() - edit.getPaddingEnd() - 4, edit.getHeight() / 2f, 0);
        assertTrue(edit.onTouchEvent(down));
    }

    @Test
    public void identityFormAppliesForTheCommunityKey() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);

        EntranceLauncher.openCheckPermission(app, "1001", "广东省 深圳市", "阳光花园", null);
        KeyCheckPermissionActivity form = Robolectric.buildActivity(KeyCheckPermissionActivity.class,
                EntranceIndexTest.next(app)).setup().get();
        NearEditText name = form.findViewById(R.id.nameInput);
        NearEditText phone = form.findViewById(R.id.phoneEdit);
        NearEditText captcha = form.findViewById(R.id.captchaEdit);
        name.setText("张三");
        phone.setText("1380013800");
        tapOperateButton(phone);
        NfcTestSupport.waitFor(() -> app.getString(R.string.toast_mobile_error).equals(ShadowToast.getTextOfLatestToast()), 10);

        phone.setText("13800138000");
        Thread.sleep(600); // the user's next tap (the button takes taps 500 ms apart, by the wall clock)
        tapOperateButton(phone);
        NfcTestSupport.waitFor(() -> EntranceApi.smsCode("13800138000") != null, 15);
        captcha.setText(EntranceApi.smsCode("13800138000"));
        form.findViewById(R.id.commit).performClick();

        Intent add = EntranceIndexTest.next(app);
        assertEquals(AddWhiteCardActivity.class.getName(), add.getComponent().getClassName());
        String aid = add.getStringExtra("aid");
        assertNotNull(add.getStringExtra("orderNO"));
        Robolectric.buildActivity(AddWhiteCardActivity.class, add).setup();
        Intent detail = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(aid, detail.getStringExtra("KEY_CARD_AID"));
        assertTrue(SecureElementDevice.get().applets().contains(aid));
        assertEquals("SUC", AidRegistry.getCardByAid(aid).getStatus());
    }
}
