package com.nearme.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric as Android starts it: the Application, then the
 * launcher activity, or the activity, route or deep link given, with extras, as `am start` would. It follows the
 * activities the app starts, runs the given steps (type into a field, tap a view, wait, back), then prints the
 * activity on top and the texts it shows, and writes target/screenshots/launch.png.
 * Properties: launch.activity, launch.uri, launch.route, launch.extras (k=v,k2=v2), launch.consent (true: the
 * privacy consent is stored as the app stores it), launch.permissions (deny: the system's permission dialog is
 * answered with refusal, else allowed; deny,allow: each request in turn, the last answer repeating), launch.nfcpay
 * (true: NFC on, the embedded SE active and the wallet the default payment app), launch.qualifiers (the screen, as
 * w360dp-h740dp-xhdpi), launch.views (true: each shown view's id, class, size and place are printed), launch.steps
 * (type:id=text;tap:id, or a shown text;wait:seconds;back;
 * locate:lat,lng, the phone's GPS fix;signin:name, the user signs in to the account app;tag:uid, a door tag (hex UID)
 * held to the phone; id#N: the Nth view with that id, as in a list's rows). An activity started for a result hands it back to the one that asked; for a link,
 * what its caller gets is printed.
 * Not named *Test, so `mvn test` skips it: run it with `mvn -q test -Dtest=AppLauncher -Dlaunch...`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private final List<ActivityController<?>> started = new ArrayList<>();
    private final java.util.Set<Activity> paused = new java.util.HashSet<>();
    /** The activities started for a result, with the activity that asked for it. */
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!System.getProperty("launch.qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers"));
        }
        if (Boolean.getBoolean("launch.consent")) {
            // what agreeing stores (CTAControlUtils)
            SPreferenceCommonHelper.setCtaPass(true);
            com.nearme.wallet.pref.WalletPrefs.setPrivacyAgreed();
            SPreferenceCommonHelper.setNetPermission();
        }
        if (Boolean.getBoolean("launch.nfcpay")) {
            // set before in the system's NFC settings, whose setup requests no app answers here
            com.nearme.wallet.nfc.NfcTestSupport.makeNfcPaymentReady();
        }
        String route = System.getProperty("launch.route", "");
        if (!route.isEmpty()) {
            com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(route);
            for (String kv : System.getProperty("launch.extras", "").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    postcard.withString(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
            postcard.navigation(app);
        } else {
            Intent intent;
            String uri = System.getProperty("launch.uri", "");
            String activity = System.getProperty("launch.activity", "");
            if (!uri.isEmpty()) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            } else if (!activity.isEmpty()) {
                intent = new Intent().setClassName(app, activity);
            } else {
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            }
            for (String kv : System.getProperty("launch.extras", "").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
            start(intent);
        }
        follow();
        for (String step : System.getProperty("launch.steps", "").split(";")) {
            step = step.trim();
            if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                ((EditText) find(idText[0])).setText(idText[1]);
            } else if (step.startsWith("tap:")) {
                tap(find(step.substring(4)));
            } else if (step.startsWith("wait:")) {
                // the app's clock and its worker threads (network answers) both run for that time; a page the app
                // starts meanwhile (after an answer) opens then, as the system would open it
                for (long ms = (long) (Double.parseDouble(step.substring(5)) * 1000); ms > 0; ms -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
                    Thread.sleep(Math.min(100, ms));
                    if (shadowOf(app).peekNextStartedActivity() != null) {
                        follow();
                    }
                }
            } else if (step.equals("back")) {
                top().onBackPressed();
            } else if (step.startsWith("locate:")) {
                String[] latLng = step.substring(7).split(",");
                locate(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            } else if (step.startsWith("signin:")) {
                standin.usercenter.UserCenterApp.signIn(app, step.substring(7));
            } else if (step.startsWith("tag:")) {
                hold(step.substring(4));
            }
            follow();
        }
        report();
    }

    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("No activity answers " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Activity top = top();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top != null && !top.isFinishing()
                && top.getClass().getName().equals(component.getClassName())) {
            controller(top).newIntent(intent); // the top activity gets it (onNewIntent)
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            if (top != null && !top.isFinishing() && paused.add(top)) {
                controller(top).pause(); // the activity below pauses, and resumes when it is on top again
            }
            started.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("Not in the build: " + component.getClassName());
        }
    }

    /** Lets the main looper run, then starts each activity the app asked for, as the system would. */
    private void follow() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int hop = 0; hop < 20; hop++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            for (Activity done : new ArrayList<>(callers.keySet())) {
                if (done.isFinishing()) { // its result goes back to the activity that asked for it
                    shadowOf(callers.remove(done)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && top() != null && paused.remove(top())) {
                controller(top()).resume();
                continue;
            }
            if (next == null) {
                return;
            }
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                answerPermissions();
                continue;
            }
            if (next.getComponent() != null && !next.getComponent().getPackageName().equals(app.getPackageName())
                    && app.getPackageManager().resolveActivity(next, 0) == null) {
                System.out.println("Started outside the app: " + next);
                continue;
            }
            Activity caller = top();
            ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
            start(next);
            if (forResult != null && forResult.intent.filterEquals(next) && top() != caller) {
                shadowOf(caller).getNextStartedActivityForResult();
                callers.put(top(), caller);
            }
        }
    }

    /**
     * Answers the top activity's permission request as the system's dialog would: allowed, or refused with
     * launch.permissions=deny; a list (deny,allow) answers the requests in turn, its last answer the later ones.
     */
    private void answerPermissions() {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        String[] answers = System.getProperty("launch.permissions", "").split(",");
        boolean allow = !"deny".equals(answers[Math.min(answered++, answers.length - 1)]);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        System.out.println("Permissions " + (allow ? "allowed: " : "refused: ") + String.join(", ", request.requestedPermissions));
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The permission requests answered so far. */
    private int answered;

    private ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> c : started) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException("not started here: " + activity);
    }

    private Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = (Activity) started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return started.isEmpty() ? null : (Activity) started.get(started.size() - 1).get();
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** The phone's location service has a GPS fix at the place. */
    private static void locate(double latitude, double longitude) {
        org.robolectric.shadows.ShadowLocationManager gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
    }

    /**
     * A MIFARE Classic tag (a door tag) with that UID (hex) held to the phone: the system hands it to the top activity
     * if it asked for tags in the foreground (its pending intent, with the tag), else to the app's tag-discovered page.
     */
    private void hold(String uidHex) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] uid = new byte[uidHex.length() / 2];
        for (int i = 0; i < uid.length; i++) {
            uid[i] = (byte) Integer.parseInt(uidHex.substring(2 * i, 2 * i + 2), 16);
        }
        android.os.Bundle nfcA = new android.os.Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        android.nfc.Tag tag = android.nfc.Tag.createMockTag(uid, new int[]{android.nfc.tech.TagTechnology.NFC_A,
                android.nfc.tech.TagTechnology.MIFARE_CLASSIC}, new android.os.Bundle[]{nfcA, new android.os.Bundle()}, 0);
        Intent discovered = new Intent(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(android.nfc.NfcAdapter.EXTRA_TAG, tag);
        org.robolectric.shadows.ShadowNfcAdapter nfc = shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(app));
        if (nfc.getEnabledActivity() != null && nfc.getEnabledActivity() == top() && nfc.getIntent() != null) {
            nfc.getIntent().send(app, 0, discovered);
        } else {
            start(discovered);
        }
    }

    /** The view with the id (id#N: the Nth of the views with that id, as in a list's rows), or else showing that text. */
    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        String[] idIndex = idName.split("#", 2);
        // getIdentifier takes a number for the id itself: a number is a shown text, as a price tier's
        int id = idIndex[0].matches("\\d+") ? 0 : app.getResources().getIdentifier(idIndex[0], "id", app.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), id, found);
            int n = idIndex.length > 1 ? Integer.parseInt(idIndex[1]) - 1 : 0;
            if (found.size() > n) {
                return found.get(n);
            }
            View v = id == 0 ? withText(roots.get(i), idName) : null;
            while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent(); // the clickable view the text is on
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("No view with id " + idName + " is shown");
    }

    /** A tap: on a list's row, the list's item click (what a touch on the row gives), else the view's click. */
    private static void tap(View view) {
        for (View row = view; !view.hasOnClickListeners() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    static View withText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private void report() throws Exception {
        Activity top = top();
        System.out.println("Activity on top: " + (top == null ? "none" : top.getClass().getName()
                + (top.isFinishing() ? " (finishing)" : "")));
        Activity linked = started.isEmpty() || System.getProperty("launch.uri", "").isEmpty() ? null : (Activity) started.get(0).get();
        if (linked != null && linked.isFinishing()) {
            System.out.println("The link's caller gets: " + (shadowOf(linked).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
        }
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            System.out.println(i == 0 ? "Texts shown:" : "Dialog texts:");
            texts(roots.get(i));
            if (Boolean.getBoolean("launch.views")) {
                views(roots.get(i));
            }
        }
        if (top == null) {
            return;
        }
        View decor = top.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        for (int i = 1; i < roots.size(); i++) {
            View dialog = roots.get(i);
            canvas.save();
            canvas.translate((bmp.getWidth() - dialog.getWidth()) / 2f, (bmp.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/screenshots/launch.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /** Each shown view: its id, class, size and place on the screen (px). */
    private static void views(View view) {
        if (!view.isShown()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String id = "-";
        try {
            id = view.getId() == View.NO_ID ? id : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id made at run time
        }
        System.out.println("  view " + id + " " + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }
}
