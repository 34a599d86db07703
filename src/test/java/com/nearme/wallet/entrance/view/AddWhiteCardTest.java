package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.se.SecureElementDevice;

/**
 * A blank door card, routed "/entrance/addWhiteCard" with the kind's appCode: the server's available card is issued
 * onto the SE and the pre-write page opens; while that card is unwritten, a second blank card is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWhiteCardTest {

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void blankCardIsIssuedOntoTheSecureElementOnce() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        int applets = SecureElementDevice.get().applets().size();

        ARouter.getInstance().build("/entrance/addWhiteCard").withString("appCode", "door-blank").navigation(app);
        Robolectric.buildActivity(AddWhiteCardActivity.class, EntranceIndexTest.next(app)).setup();
        Intent preWrite = EntranceIndexTest.next(app);
        assertEquals(PreWriteDataToCardActivity.class.getName(), preWrite.getComponent().getClassName());
        String aid = preWrite.getStringExtra("aid");
        assertEquals("door-blank", preWrite.getStringExtra("appCode"));
        assertTrue(SecureElementDevice.get().applets().contains(aid));
        assertEquals(applets + 1, SecureElementDevice.get().applets().size());
        NfcTestSupport.waitFor(() -> AidRegistry.getCardByAid(aid) != null, 10);
        assertEquals("OPENING", AidRegistry.getCardByAid(aid).getStatus());

        ARouter.getInstance().build("/entrance/addWhiteCard").withString("appCode", "door-blank").navigation(app);
        Robolectric.buildActivity(AddWhiteCardActivity.class, EntranceIndexTest.next(app)).setup();
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 15);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.has_unfinish_card_tips)));
        assertEquals(applets + 1, SecureElementDevice.get().applets().size());
    }
}
