package com.nearme.wallet.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.WalletNativeActionActivity;
import com.nearme.wallet.floating.FloatingView;
import com.nearme.wallet.testing.OnScreen;
import com.nearme.wallet.utils.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import standin.backend.ShellApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Operation popups and floating ads the operators put on the home page show once the home has loaded. */
@RunWith(RobolectricTestRunner.class)
public class OperationPopupTest {

    /** The operators take the popup down again (the server outlives the test). */
    @After
    public void takeDown() {
        ShellApi.POPUPS.clear();
        ShellApi.BUOYS.clear();
    }

    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void theHomesPopupOpensAndItsFloatingAdShows() throws Exception {
        SPreferenceCommonHelper.setCtaPass(true);
        ShellApi.publishPopup("INDEX", "popup-gift", "gift", "wallet://fintech/main/web?url=https%3A%2F%2Fapp.example%2Fgift", "wallet://fintech/fin/about");
        ShellApi.publishBuoy("INDEX", "buoy-coupon", "wallet://fintech/main/web?url=https%3A%2F%2Fapp.example%2Fcoupon");
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/main/index").navigation(app);
        WalletIndexActivity home = null;
        Intent popup = null;
        for (int i = 0; i < 600 && (popup == null || floating(home.getWindow().getDecorView()) == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && WalletIndexActivity.class.getName().equals(next.getComponent().getClassName())) {
                home = Robolectric.buildActivity(WalletIndexActivity.class, next).setup().get();
            } else if (next != null && WalletNativeActionActivity.class.getName().equals(next.getComponent().getClassName())) {
                popup = next;
            }
        }
        assertNotNull(popup);
        assertEquals("popup-gift", popup.getStringExtra(Navigator.KEY_BIZ_ID));
        assertEquals("https://app.example/img/popup/popup-gift.png", popup.getStringExtra(Navigator.KEY_ICON_URL));
        FloatingView ad = floating(home.getWindow().getDecorView());
        assertNotNull(ad);
        assertEquals("buoy-coupon", ad.config.bizId);
        // The popup page shows its image with the close button under it, within the screen.
        WalletNativeActionActivity page = Robolectric.buildActivity(WalletNativeActionActivity.class, popup).setup().get();
        OnScreen.assertWithinScreen(page.findViewById(com.nearme.wallet.R.id.ivClose));
    }

    private static FloatingView floating(android.view.View view) {
        if (view instanceof FloatingView && view.getVisibility() == android.view.View.VISIBLE) {
            return (FloatingView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                FloatingView found = floating(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
