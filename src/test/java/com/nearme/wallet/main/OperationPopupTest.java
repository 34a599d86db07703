package com.nearme.wallet.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.WalletNativeActionActivity;
import com.nearme.wallet.utils.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.backend.ShellApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** An operation popup the operators put on the home page opens as the native popup once the home has loaded. */
@RunWith(RobolectricTestRunner.class)
public class OperationPopupTest {

    /** The operators take the popup down again (the server outlives the test). */
    @After
    public void takeDown() {
        ShellApi.POPUPS.clear();
    }

    @Test
    public void theHomesPopupOpens() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        ShellApi.publishPopup("INDEX", "popup-gift", "gift", "wallet://fintech/main/web?url=https%3A%2F%2Fapp.example%2Fgift", "wallet://fintech/fin/about");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/main/index").navigation(app);
        Intent popup = null;
        for (int i = 0; i < 600 && popup == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && WalletIndexActivity.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildActivity(WalletIndexActivity.class, next).setup();
            } else if (next != null && WalletNativeActionActivity.class.getName().equals(next.getComponent().getClassName())) {
                popup = next;
            }
        }
        assertNotNull(popup);
        assertEquals("popup-gift", popup.getStringExtra(Navigator.KEY_BIZ_ID));
        assertEquals("https://app.example/img/popup/popup-gift.png", popup.getStringExtra(Navigator.KEY_ICON_URL));
    }
}
