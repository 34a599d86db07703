/*
 * Drives two wallet links from their sources, a VIEW intent started from the application context
 * and a click on the recharge quick-settings tile, and checks which screen each opens and with
 * which extras. openThroughTheLinkEntry resolves the started intent through the package manager,
 * asserts that it lands on RouterActivity, creates that activity explicitly, and then polls the
 * main looper until the router or the application starts the next activity. That routed intent is
 * returned for the assertions. Both tests rely on the agreements stored before each test.
 */
package com.nearme.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.common.WalletHostsConstant;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.router.RouterActivity;
import com.nearme.eid.EidAuthorizationActivity;
import com.nearme.router.Router;
import com.nearme.wallet.pref.WalletPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * wallet://fintech/&lt;route&gt;?&lt;extras&gt; links started as VIEW intents (the eID sign service, the
 * quick-settings tile) reach the screen their route names, through the app's link entry.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletLinkTest {

    private Application app;

    /**
     * Runs before each test. It stores the CTA pass and the privacy agreement, and keeps the
     * application that both tests start intents from and read started activities back from.
     */
    @Before
    public void agreed() {
        SPreferenceCommonHelper.setCtaPass(true);
        WalletPrefs.setPrivacyAgreed();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theSignServiceLinkOpensTheEidAuthorizationWithItsDialog() throws Exception {
        // As the eID sign service starts it: a VIEW intent from the application context, new task.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Router.BASE_URI + "/eid/authorization?showAuthDialog=true&from=7005&intntFlg=1216872448"));
        link.addFlags(1485307904);
        app.startActivity(link);

        // Robolectric only records the started VIEW intent and launches nothing, so the intent is
        // taken back from the application's shadow and routed by hand.
        Intent routed = openThroughTheLinkEntry(shadowOf(app).getNextStartedActivity());
        assertEquals(EidAuthorizationActivity.class.getName(), routed.getComponent().getClassName());
        // toString lets the comparison hold whatever type the router stored the query value as.
        assertEquals("7005", routed.getExtras().get("from").toString());

        // setup runs create, start and resume on the routed intent. The idle then runs whatever
        // the activity posted to the main looper before the latest dialog is looked up.
        Activity auth = Robolectric.buildActivity(EidAuthorizationActivity.class, routed).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The title is found by walking the texts shown in the dialog's decor view and comparing
        // them with the resource string as the activity resolves it.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(
                auth.getString(com.nearme.eid.R.string.hint_eid_auth_dialog_title)));
    }

    @Test
    public void theTileLinkOpensTheWebPageWithItsUrl() throws Exception {
        FlowRechargeTileService tile = Robolectric.setupService(FlowRechargeTileService.class);
        // The tile is added before it is clicked, as the system does when the user places it.
        tile.onTileAdded();
        tile.onClick();

        Intent routed = openThroughTheLinkEntry(shadowOf(app).getNextStartedActivity());
        assertEquals("com.nearme.wallet.web.LoadingWebActivity", routed.getComponent().getClassName());
        assertTrue(routed.getStringExtra("url").startsWith(WalletHostsConstant.getRechargeHost() + "recharge-center/recharge/"));
    }

    /**
     * Collects, depth first and parents before children, the text of every shown TextView under
     * the view. A hidden view's own text is skipped, but a hidden group's children are still
     * visited.
     */
    private static java.util.List<String> texts(View view) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Resolves the started link as the system would, starts that activity, and waits for the page it opens. */
    private Intent openThroughTheLinkEntry(Intent started) throws InterruptedException {
        assertNotNull(started);
        // Matches the implicit VIEW intent against the manifest's filters, as a real launch would;
        // a null result means no activity declares this link.
        ResolveInfo entry = app.getPackageManager().resolveActivity(started, 0);
        assertNotNull("no activity answers " + started.getData(), entry);
        ComponentName component = entry.activityInfo.getComponentName();
        assertEquals(RouterActivity.class.getName(), component.getClassName());
        // A copy with only the component set, so the router sees the same data, flags and extras
        // as the started intent.
        Intent explicit = new Intent(started).setComponent(component);
        Activity router = Robolectric.buildActivity(RouterActivity.class, explicit).create().get();
        // The entry has already finished during create, so everything it does must be done or
        // posted by then.
        assertTrue(router.isFinishing());
        Intent routed = null;
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round. The
        // route may be started from the router or from the application context, and possibly only
        // after background work.
        for (int i = 0; i < 250 && routed == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            routed = shadowOf(router).getNextStartedActivity();
            if (routed == null) {
                routed = shadowOf(app).getNextStartedActivity();
            }
            if (routed == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("the link opened no page", routed);
        return routed;
    }
}
