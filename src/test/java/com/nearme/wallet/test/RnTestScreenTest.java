/*
 * Drives the developer screen's React Native page through Robolectric. Two bundles are written
 * under the app's files directory. The debug index route is opened, its React Native button is
 * followed to RNTestActivity, and the page's name field and buttons are then used. Route
 * navigation and toasts arrive after the call that asks for them, so next() and toast() poll the
 * main looper until the result appears. The teardown resets statics that would otherwise carry
 * over to the next test in the same JVM.
 */
package com.nearme.wallet.test;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.rn.ReactNativePageTest;
import com.nearme.rn.bundle.AppBundleManager;
import com.nearme.rn.bundleinfo.RnDegradeHelper;
import com.nearme.wallet.DeveloperScreensTest;
import com.nearme.wallet.R;
import com.nearme.wallet.TestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The developer screen's React Native page (from "/debug/index", "React Native") opens the bundles typed into it,
 * remembers the last one, and says so when no name is typed. The device is on the React Native model list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReactNativePageTest.EnabledModelApp.class)
public class RnTestScreenTest {

    /** The next app start in this JVM is a device off the list again, with no bundles. */
    @After
    public void newProcess() throws ReflectiveOperationException {
        // The helper's model list is set back to null through reflection and the bundle manager's
        // map is emptied, because both are statics that outlive each Robolectric application.
        Field field = RnDegradeHelper.class.getDeclaredField("enabledModels");
        field.setAccessible(true);
        field.set(null, null);
        AppBundleManager.getInstance().bundleEntityMap.clear();
    }

    @Test
    public void typedBundlesOpenAndAnEmptyNameIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bundleOnDisk(app, "fin-home");
        bundleOnDisk(app, "fin-loan");

        // The route's activity is started off the calling thread, so next(app) collects its intent
        // and the gate screen is built from it.
        ARouter.getInstance().build("/debug/index").navigation(app);
        Activity gate = Robolectric.buildActivity(TestActivity.class, next(app)).setup().get();
        button(gate, "React Native").performClick();
        // The button starts the page from the gate activity, so its intent is read from that
        // activity's queue.
        Intent rnPage = shadowOf(gate).getNextStartedActivity();
        assertEquals(RNTestActivity.class.getName(), rnPage.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(RNTestActivity.class, rnPage).setup().get();
        EditText name = screen.findViewById(R.id.et_bundle_name);
        // Pressed before any name is opened, while the two bundles written above are on disk.
        button(screen, "Load bundles").performClick();

        name.setText("");
        button(screen, "Open bundle").performClick();
        // toast() waits for this text rather than reading the latest toast at once, since an
        // earlier screen's toast may still be the latest; the comparison fails only if 200 rounds
        // pass without it.
        assertEquals("bundleName不能为空", toast("bundleName不能为空"));

        name.setText("fin-home");
        button(screen, "Open bundle").performClick();
        Intent home = next(app);
        assertEquals("com.nearme.rn.activities.BaseReactActivity", home.getComponent().getClassName());
        assertEquals("fin-home", home.getStringExtra("bundleName"));

        name.setText("fin-loan");
        button(screen, "Open bundle as web route").performClick();
        // next(screen) also falls back to the application's queue, so the open is caught whichever
        // of the two recorded it.
        Intent loan = next(screen);
        assertEquals("fin-loan", loan.getStringExtra("bundleName"));

        // A new instance built from the same intent shows fin-loan, the last name typed, so the
        // name is kept between instances of the page.
        Activity again = Robolectric.buildActivity(RNTestActivity.class, rnPage).setup().get();
        assertEquals("fin-loan", ((EditText) again.findViewById(R.id.et_bundle_name)).getText().toString());
    }

    /** The app's toasts are shown from their own thread 50 ms after they are asked for (an earlier screen's may come first). */
    private static String toast(String expected) throws InterruptedException {
        // Each round moves the main looper's clock 20 ms and sleeps 10 ms of real time so the
        // other thread's post can land; after 200 rounds (4 s of looper time) the latest toast is
        // returned anyway for the caller to assert.
        for (int i = 0; i < 200 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void bundleOnDisk(Application app, String name) throws Exception {
        File dir = new File(app.getFilesDir(), "rn/" + name);
        dir.mkdirs();
        // The bundle script and its bundle.config share the per-name directory; the result of
        // mkdirs is unchecked, so a failure surfaces as an exception from Files.write.
        Files.write(new File(dir, name + ".bundle").toPath(),
                ("AppRegistry.registerComponent('" + name + "')").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "bundle.config").toPath(), "{\"version\":1,\"degrade\":false}".getBytes(StandardCharsets.UTF_8));
    }

    /** The next activity started from the app or the given activity (routes pass ARouter's interceptor thread). */
    private static Intent next(Object from) throws InterruptedException {
        Intent intent = null;
        // At most 300 rounds of idling plus a 10 ms sleep (about 3 s) before the assertion fails
        // with "nothing was opened".
        for (int i = 0; i < 300 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                    : shadowOf((Application) from).getNextStartedActivity();
            // A start made from an activity may be recorded on its application's queue instead, so
            // that queue is checked too.
            if (intent == null && from instanceof Activity) {
                intent = shadowOf(((Activity) from).getApplication()).getNextStartedActivity();
            }
            Thread.sleep(10);
        }
        assertNotNull("nothing was opened", intent);
        return intent;
    }

    private static Button button(Activity activity, String text) {
        // Searches the whole window from the decor view by button text; the assertion names the
        // text that was not found.
        Button button = DeveloperScreensTest.button(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        return button;
    }
}
