package com.nearme.wallet.cardpackage;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.view.EntranceIndexTest;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/** The card package, routed "/main/cardPackageList": the phone's cards by type, as the server lists them. */
@RunWith(RobolectricTestRunner.class)
public class CardPackageTest {

    /**
     * Depth-first search that returns true as soon as a TextView's text equals the given text.
     * contentEquals compares characters, so styled text still matches.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each group is measured 1080 px wide and up to 20000 px tall, then laid out, so that
            // groups which create children only on layout, such as adapter-backed lists, have them
            // before the loop.
            group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            group.layout(0, 0, 1080, group.getMeasuredHeight());
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // A leaf that is not a matching TextView ends this branch; the search goes on with the
        // next sibling.
        return false;
    }

    @Test
    public void cardPackageListsThePhonesDoorCards() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        EntranceCard card = EntranceIndexTest.card("A00000063201010541", "健身房门禁");
        card.setAppCode("door-gym");
        // The server now lists the card as installed on this device's cplc. This is the source the
        // package screen reads.
        EntranceApi.installed(SecureElementDevice.get().cplc(), card);

        ARouter.getInstance().build("/main/cardPackageList").navigation(app);
        CardPackageActivity cardPackage = Robolectric.buildActivity(CardPackageActivity.class,
                EntranceIndexTest.next(app)).setup().get();
        View root = cardPackage.getWindow().getDecorView();
        // Both texts must show: the door-card type heading and the card's own name, which arrive
        // after an asynchronous load.
        NfcTestSupport.waitFor(() -> shows(root, "门禁卡") && shows(root, "健身房门禁"), 20);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(cardPackage); // leaves the EventBus: later tests' events would reload it and its failure toasts replace theirs
    }
}
