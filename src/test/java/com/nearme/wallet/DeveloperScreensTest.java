/*
 * Drives the wallet's debug screens under Robolectric. The gate is reached through the ARouter
 * route or built directly, the started intent is replayed into a set-up activity, and buttons
 * found by their text are clicked to reach the bus, NFC, swipe-record and H5 test pages. The pages
 * start activities or fill views later, so the tests poll: they idle the main looper and sleep,
 * for up to 300 rounds. The helpers next, editText and button hold that polling and the
 * depth-first view search the tests share.
 */
package com.nearme.wallet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.WalletHostsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer screen ("/debug/index") shows the server in use and opens each module's test pages. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    @Test
    public void theDeveloperScreenOpensTheBusAndNfcPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Navigating with the application context records the started intent on the application's
        // shadow, which is where the loop below reads it.
        ARouter.getInstance().build("/debug/index").navigation(app);
        Intent intent = null;
        // Polls up to 300 rounds of a looper idle plus a 10 ms sleep, about 3 seconds of waiting,
        // and stops at the first started intent.
        for (int i = 0; i < 300 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(intent);
        // Replaying the intent into a fully set-up TestActivity creates its views. The host label
        // must then contain WalletHostsConstant.getHost().
        Activity gate = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        assertTrue(((android.widget.TextView) gate.findViewById(R.id.tvHost2)).getText().toString().contains(WalletHostsConstant.getHost()));

        // The gate's click is recorded on the gate's own shadow, so it is read at once.
        // resolveActivity maps the intent to its declared activity even when it names no
        // component.
        button(gate.getWindow().getDecorView(), "Bus module").performClick();
        Intent bus = shadowOf(gate).getNextStartedActivity();
        assertEquals("com.nearme.wallet.test.BusModuleTestActivity",
                app.getPackageManager().resolveActivity(bus, 0).activityInfo.name);
        Activity busPage = Robolectric.buildActivity(com.nearme.wallet.test.BusModuleTestActivity.class, bus).setup().get();
        // The delete-card page may be started from the bus page or through the application, so
        // next checks both shadows.
        button(busPage.getWindow().getDecorView(), "Delete card").performClick();
        assertEquals("com.nearme.wallet.bus.ui.BusDeleteCardLastActivity", next(app, busPage).getComponent().getClassName());

        button(gate.getWindow().getDecorView(), "NFC").performClick();
        Activity nfc = Robolectric.buildActivity(com.nearme.wallet.test.NfcTestActivity.class, shadowOf(gate).getNextStartedActivity()).setup().get();
        button(nfc.getWindow().getDecorView(), "Read CPLC").performClick();
        android.widget.TextView result = nfc.findViewById(R.id.txt_test_get_cplc_result);
        // Waits at most 300 rounds for the result text to start with the progress line for one of
        // one runs. The assertion then needs a zero failure count and shows the whole text when it
        // fails.
        for (int i = 0; i < 300 && !result.getText().toString().startsWith("执行进度:1/1"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(result.getText().toString(), result.getText().toString().contains("失败次数:0"));
    }

    /**
     * xhdpi is 2 px per dp, so the screen the on-screen check measures against is 720x1280 px.
     */
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @Test
    public void theSwipeRecordsPageSavesTheRecordsToAFile() throws Exception {
        // With n = 0, 1 and 2 the swing times are now, now − 60000 ms and now − 120000 ms. All
        // three carry the AID the saved file is checked for.
        for (int n = 0; n < 3; n++) {
            com.nearme.wallet.db.SwingCardRecord record = new com.nearme.wallet.db.SwingCardRecord();
            record.setAid("A00000063201010599");
            record.setSwingTime(System.currentTimeMillis() - n * 60000L);
            com.nearme.wallet.autoswitch.engine.SwingCardRecordHelper.saveRecord(record);
        }
        Activity page = Robolectric.buildActivity(com.nearme.wallet.test.SwingCardRecordersTestActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so this waits until at least three rows are laid out.
        for (int i = 0; i < 300 && list.getChildCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Under the list of records, the page's Score button (its last view) lies within the screen.
        ViewGroup content = (ViewGroup) list.getParent();
        com.nearme.wallet.testing.OnScreen.assertWithinScreen(content.getChildAt(content.getChildCount() - 1));
        android.widget.TextView path = page.findViewById(R.id.path);
        // Before the click the view shows its label. After performClick its text is the path of
        // the written file, which the next line reads back as UTF-8.
        assertEquals("Save records", path.getText().toString());
        path.performClick();
        String saved = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path.getText().toString())), "UTF-8");
        assertTrue(saved, saved.contains("A00000063201010599"));
    }

    @Test
    public void theH5PageOpensTheTypedWebAddressAndRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built directly rather than routed, since this test only needs the gate's buttons.
        Activity gate = Robolectric.buildActivity(TestActivity.class).setup().get();
        button(gate.getWindow().getDecorView(), "H5").performClick();
        Intent h5 = shadowOf(gate).getNextStartedActivity();
        assertEquals(com.nearme.wallet.test.H5TestActivity.class.getName(), h5.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(com.nearme.wallet.test.H5TestActivity.class, h5).setup().get();
        // The first EditText found depth-first on the page is used as the address field.
        android.widget.EditText address = editText(page.getWindow().getDecorView());

        // The surrounding spaces are typed on purpose: the assertion below expects the url extra
        // without them.
        address.setText("  https://h5.wallet.example/activity/spring  ");
        button(page.getWindow().getDecorView(), "open").performClick();
        Intent web = next(app, page);
        assertEquals("com.nearme.wallet.web.LoadingWebActivity", web.getComponent().getClassName());
        assertEquals("https://h5.wallet.example/activity/spring", web.getStringExtra("url"));

        // A route starting with a slash, not a web address, is expected to open
        // WalletMoreServiceActivity directly.
        address.setText("/main/moreService");
        button(page.getWindow().getDecorView(), "open").performClick();
        assertEquals(com.nearme.wallet.main.WalletMoreServiceActivity.class.getName(),
                next(app, page).getComponent().getClassName());
    }

    /**
     * Checks the activity's shadow first, then the application's, because a start is recorded on
     * whichever context launched it. It polls up to 300 rounds and fails through assertNotNull if
     * nothing arrives. Each call takes the intent it returns off the shadow's queue.
     */
    private static Intent next(Application app, Activity from) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 300 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            Thread.sleep(10);
        }
        assertNotNull(intent);
        return intent;
    }

    /**
     * Returns the first EditText in child order, or null if there is none. A leaf that isn't an
     * EditText ends its branch.
     */
    private static android.widget.EditText editText(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The button with this text in the view tree (RnTestScreenTest finds the test screens' buttons with it too). */
    public static Button button(View view, String text) {
        // contentEquals compares characters, so a styled text matches when its characters equal
        // the label exactly. The match is case-sensitive and covers the whole text.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Children are searched depth-first in index order, so when labels repeat the first one
        // wins. A null result makes the caller's performClick throw NullPointerException.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
