/*
 * Tests the community-key application from form to key, driving each screen as a Robolectric
 * activity built from the intent that EntranceIndexTest.next takes off the application. openForm
 * gives EntranceApi a community and its review page, then opens the identity form. apply fills and
 * submits that form and returns the order number it reads from the review page's URL. The tests
 * then reach the card package through openCardPackage, or route straight to the status page. Each
 * test first signs in a door user, and EntranceApi.review can only judge an order that apply has
 * returned.
 */
package com.nearme.wallet.qinlink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.wallet.cardpackage.CardPackageActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.view.AddWhiteCardActivity;
import com.nearme.wallet.entrance.view.CardDetailActivity;
import com.nearme.wallet.entrance.view.EntranceIndexTest;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.webview.web.FragmentWebLoadingBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * A community whose property reviews key applications: the typed application (asking the SMS code without a name
 * gets the code's message) opens the property's page; the waiting application shows in the card package, opens the community key's
 * status page ("applying"), whose delete removes it; an approved one gets its key, a refused one is applied for again.
 */
@RunWith(RobolectricTestRunner.class)
public class QLStatusTest {

    /**
     * Finds the label showing the text, then climbs its parents to the nearest view that has a
     * click listener, since the tap must reach the view holding the listener, which may be an
     * enclosing row rather than the label itself.
     */
    static View clickableRowShowing(View view, String text) {
        TextView shown = KeyCheckPermissionTest.find(view, text);
        View row = shown;
        // A view that has its own listener is returned as is; otherwise the search moves up one
        // parent per step.
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The dialog showing the button (not the loading dialog shown while the server answers). */
    static AlertDialog shownDialog(String button) {
        // All three checks are needed: the latest dialog must be an AlertDialog, must be showing,
        // and must contain the button's text. Without them the loading dialog shown while the
        // server answers could be returned in place of the one that has the button.
        NfcTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && NfcTestSupport.texts(ShadowDialog.getLatestDialog()).contains(button), 15);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The community's identity form, as the area screen opens it. */
    static KeyCheckPermissionActivity openForm(Application app, long communityId, String community) {
        // The community is registered together with its area, and its review page is recorded so
        // that apply can later check the URL the form opens.
        EntranceApi.community(communityId, community, "330100", "杭州市", "浙江省", "H");
        EntranceApi.reviewedAt(communityId, "https://h5.example/ql/review");
        // This only starts the form's intent; the next line takes that intent and builds the
        // activity from it.
        EntranceLauncher.openCheckPermission(app, String.valueOf(communityId), "浙江省 杭州市", community, null);
        return Robolectric.buildActivity(KeyCheckPermissionActivity.class, EntranceIndexTest.next(app)).setup().get();
    }

    /** Types name, mobile and the SMS code and applies; the property's review page opens. Returns the application's order. */
    static String apply(KeyCheckPermissionActivity form, String name, String mobile) {
        ((NearEditText) form.findViewById(R.id.nameInput)).setText(name);
        ((NearEditText) form.findViewById(R.id.phoneEdit)).setText(mobile);
        // With a mobile filled in, the phone field's operate button asks for an SMS code, which
        // EntranceApi then keeps under that mobile.
        KeyCheckPermissionTest.tapOperateButton(form.findViewById(R.id.phoneEdit));
        // The code is sent asynchronously, so the test waits until EntranceApi holds one for this
        // mobile before typing it.
        NfcTestSupport.waitFor(() -> EntranceApi.smsCode(mobile) != null, 15);
        ((NearEditText) form.findViewById(R.id.captchaEdit)).setText(EntranceApi.smsCode(mobile));
        form.findViewById(R.id.commit).performClick();
        // Submitting brings up a confirmation dialog, and the request is only sent once its
        // positive button is pressed.
        shownDialog(form.getString(R.string.request_permission)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent review = EntranceIndexTest.next(form.getApplication());
        assertEquals(KeyApplyPermissionActivity.class.getName(), review.getComponent().getClassName());
        String url = review.getStringExtra(FragmentWebLoadingBase.ARG_URL);
        // The review URL must carry the order number as its query parameter.
        assertTrue(url.startsWith("https://h5.example/ql/review?orderNo="));
        // Takes everything after the first '='. For example, a query of orderNo=100077 yields
        // "100077". This is correct only while no '=' appears earlier in the URL.
        return url.substring(url.indexOf('=') + 1);
    }

    static CardPackageActivity openCardPackage(Application app) {
        // The card package is opened by its route, as the app does, and next then picks up the
        // intent that the route started.
        ARouter.getInstance().build("/main/cardPackageList").navigation(app);
        return Robolectric.buildActivity(CardPackageActivity.class, EntranceIndexTest.next(app)).setup().get();
    }

    @Test
    public void aReviewedApplicationWaitsAsTheKeysStatusUntilDeleted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Both the form and the card package need a signed-in door user.
        EntranceIndexTest.doorUserSignedIn(app);

        KeyCheckPermissionActivity form = openForm(app, 4001, "云栖苑");
        NearEditText phone = form.findViewById(R.id.phoneEdit);
        phone.setText("13900139000");
        KeyCheckPermissionTest.tapOperateButton(phone);
        // Asking for the code with no name typed is refused with the name-missing toast, so no
        // code is sent yet.
        NfcTestSupport.waitFor(() -> app.getString(R.string.toast_name_is_null).equals(ShadowToast.getTextOfLatestToast()), 10);
        // apply taps the same button again, and a tap inside the 500 ms gap would be ignored.
        Thread.sleep(600); // the button takes taps 500 ms apart
        apply(form, "李四", "13900139000");

        // the card package lists the waiting application; it opens the key's status page
        CardPackageActivity cardPackage = openCardPackage(app);
        View root = cardPackage.getWindow().getDecorView();
        // The row must show both the community and the applying label before it is tapped; the
        // list loads asynchronously, hence the wait.
        NfcTestSupport.waitFor(() -> com.nearme.wallet.cardpackage.CardPackageTest.shows(root, "云栖苑")
                && com.nearme.wallet.cardpackage.CardPackageTest.shows(root, app.getString(R.string.applying)), 20);
        clickableRowShowing(root, "云栖苑").performClick();
        Intent statusIntent = EntranceIndexTest.next(app);
        // The card package hands an application that is still waiting to the status page as status
        // "4".
        assertEquals("4", statusIntent.getStringExtra("nfcCardStatus"));
        QLStatusActivity status = Robolectric.buildActivity(QLStatusActivity.class, statusIntent).setup().get();
        assertEquals(app.getString(R.string.applying), ((TextView) status.findViewById(R.id.title)).getText().toString());

        // Deleting goes through the menu and then a confirmation dialog.
        shadowOf(status).clickMenuItem(R.id.actionDelete);
        shownDialog(app.getString(R.string.delete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful delete finishes the status page, and the card package then drops the
        // community's row.
        NfcTestSupport.waitFor(status::isFinishing, 15);
        NfcTestSupport.waitFor(() -> !com.nearme.wallet.cardpackage.CardPackageTest.shows(root, "云栖苑"), 15);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(cardPackage);
    }

    /** A refused application ("6", as the card package hands it on): the page says so and its button applies again under the order. */
    @Test
    public void aRefusedApplicationIsAppliedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        // Status "6" marks a refused application; the order number travels with it so that the
        // retry stays under the same order.
        ARouter.getInstance().build("/entrance/qlStatus").withString("nfcCardStatus", "6").withString("orderNO", "100077").navigation(app);
        QLStatusActivity status = Robolectric.buildActivity(QLStatusActivity.class, EntranceIndexTest.next(app)).setup().get();
        assertEquals(app.getString(R.string.apply_fail), ((TextView) status.findViewById(R.id.title)).getText().toString());
        status.findViewById(R.id.commitBtn).performClick();
        // The retry opens the category screen carrying the same order number and closes the status
        // page.
        Intent category = EntranceIndexTest.next(app);
        assertEquals(com.nearme.wallet.entrance.view.EntranceCategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("100077", category.getStringExtra("orderNO"));
        assertTrue(status.isFinishing());
    }

    /** An approved application: the card package offers its key, which is issued onto the SE, and the application goes. */
    @Test
    public void anApprovedApplicationGetsTheCommunitysKey() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        String orderNo = apply(openForm(app, 4002, "听涛苑"), "王五", "13700137000");
        // The application is approved on the server side before the card package loads, so it
        // lists the application as succeeded.
        EntranceApi.review(orderNo, true);

        CardPackageActivity cardPackage = openCardPackage(app);
        View root = cardPackage.getWindow().getDecorView();
        // After approval the row shows the success label instead of the applying one.
        NfcTestSupport.waitFor(() -> com.nearme.wallet.cardpackage.CardPackageTest.shows(root, app.getString(R.string.apply_suc)), 20);
        clickableRowShowing(root, "听涛苑").performClick();
        Intent add = EntranceIndexTest.next(app);
        assertEquals(AddWhiteCardActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is handed the approved order.
        assertEquals(orderNo, add.getStringExtra("orderNO"));
        // Setting up the add screen issues the key. It then opens the card detail screen, and the
        // SE holds an applet under the AID that the add intent carries.
        Robolectric.buildActivity(AddWhiteCardActivity.class, add).setup();
        assertEquals(CardDetailActivity.class.getName(), EntranceIndexTest.next(app).getComponent().getClassName());
        assertTrue(SecureElementDevice.get().applets().contains(add.getStringExtra("aid")));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(cardPackage);
    }
}
