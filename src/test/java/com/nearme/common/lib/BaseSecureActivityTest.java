package com.nearme.common.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

/** Secure screens keep their window out of screenshots; NFC screens take tags while in front; the router sends the old "mine" tab path to the user centre tab. */
@RunWith(RobolectricTestRunner.class)
public class BaseSecureActivityTest {

    @Test
    public void secureScreenIsFlaggedAndMineTabIsRewritten() {
        BaseSecureActivity activity = Robolectric.buildActivity(BaseSecureActivity.class).setup().get();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        assertEquals("/tab/usercenter", ARouter.getInstance().build("/tab/mine").getPath());
        assertEquals("/tab/index", ARouter.getInstance().build("/tab/index").getPath());
    }

    @Test
    public void nfcScreenTakesTagsOnlyWhileInFront() {
        // The phone has NFC (an earlier test's app may have left the adapter's cached state without it).
        ShadowNfcAdapter.setNfcHardwareExists(true);
        ReflectionHelpers.setStaticField(NfcAdapter.class, "sIsInitialized", false);
        ActivityController<CardScreen> screen = Robolectric.buildActivity(CardScreen.class).setup();
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(screen.get()));
        assertSame(screen.get(), nfc.getEnabledActivity());
        // A tag comes back to the running screen.
        Intent tag = shadowOf(nfc.getIntent()).getSavedIntent();
        assertEquals(CardScreen.class.getName(), tag.getComponent().getClassName());
        assertTrue((tag.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        screen.pause();
        assertSame(screen.get(), nfc.getDisabledActivity());
    }

    /** A screen that reads cards, as the app's card screens ask for NFC dispatch before their base's onCreate. */
    public static class CardScreen extends BaseSecureActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            setOpenNfcDispatch(true);
            super.onCreate(savedInstanceState);
        }
    }
}
