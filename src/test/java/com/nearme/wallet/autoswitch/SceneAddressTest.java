/*
 * Drives the auto-switch settings screen under Robolectric, from a signed-in door user with one
 * installed entrance card to a confirmed company address. The test opens the settings through the
 * router and waits for the door hint, then broadcasts the scene service's init action so the
 * address dialog appears. pick clicks the link inside an address row and answers the location
 * picker's start-for-result with the typed address. The test picks both addresses, chooses the
 * company row, confirms, and checks which scene ids end up subscribed.
 */
package com.nearme.wallet.autoswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.coloros.sceneservice.sceneprovider.BaseSceneBroadcastReceiver;
import com.coloros.sceneservice.sceneprovider.api.SceneAbilityApi;
import com.coloros.sceneservice.setting.api.SettingAbilityApi;
import com.nearme.wallet.R;
import com.nearme.wallet.entrance.view.EntranceIndexTest;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * The home/company scene of auto switching: when the scene service reports it is ready, the settings show the address
 * dialog; with no address set it says so and cannot be confirmed; the addresses picked in the scene service's location
 * picker fill it, and confirming the company subscribes the company's scenes.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneAddressTest {

    @Test
    public void theCompanysScenesAreSubscribedWithThePickedAddresses() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        EntranceApi.installed(SecureElementDevice.get().cplc(), EntranceIndexTest.card("A00000063201010601", "公司大门"));
        ARouter.getInstance().build("/nfc/cardsetting/cardAutoSwitch/new").navigation(app);
        ActivityController<AutoSwitchSettingActivityNew> screen = Robolectric.buildActivity(AutoSwitchSettingActivityNew.class,
                EntranceIndexTest.next(app)).setup();
        AutoSwitchSettingActivityNew settings = screen.get();
        TextView doorHint = settings.findViewById(R.id.tv_not_door);
        // The hint only switches to the secret_select text once the card list has loaded, so the
        // broadcast below is not sent to a half-built screen.
        NfcTestSupport.waitFor(() -> app.getString(R.string.secret_select).contentEquals(doorHint.getText()), 20);

        app.sendBroadcast(new Intent(BaseSceneBroadcastReceiver.ACTION_SCENE_SERVICE_INIT));
        // getView is null until the dialog fragment has created its view, so it is checked before
        // the dialog itself is asked whether it shows.
        NfcTestSupport.waitFor(() -> settings.addressDialog.getView() != null && settings.addressDialog.getDialog().isShowing(), 15);
        View sheet = settings.addressDialog.getView();
        TextView home = sheet.findViewById(R.id.tv_home_address_content);
        TextView company = sheet.findViewById(R.id.tv_company_address_content);
        // startsWith leaves room for whatever follows the hint in the same text.
        assertTrue(home.getText().toString().startsWith(app.getString(R.string.dialog_not_set_home_address_hint)));
        // With no address set, the confirm button stays disabled.
        assertFalse(sheet.findViewById(R.id.sure_btn).isEnabled());

        pick(settings, company, "上海市浦东新区世纪大道100号");
        Thread.sleep(600); // the user's next tap (taps count 500 ms apart, by the wall clock)
        pick(settings, home, "北京市东城区东长安街1号");
        // Checked after the home pick, this shows that each pick fills only its own row.
        assertTrue(company.getText().toString().startsWith("上海市浦东新区世纪大道100号"));
        // Selecting the company row first makes the confirm act on the company, not on the home.
        sheet.findViewById(R.id.rl_choose_company_address).performClick();
        sheet.findViewById(R.id.sure_btn).performClick();
        // The dialog is removed from the screen once the confirm has been handled.
        NfcTestSupport.waitFor(() -> !settings.addressDialog.isAdded(), 15);
        // The company's ids must all be subscribed, while the id on the next line must not be.
        assertTrue(SceneAbilityApi.INSTANCE.getSubscribedSceneList().containsAll(java.util.Arrays.asList("30034", "30036", "30038")));
        assertFalse(SceneAbilityApi.INSTANCE.getSubscribedSceneList().contains("30033"));
        // Runs the rest of the lifecycle so the activity is torn down before the next test.
        screen.pause().stop().destroy();
    }

    /** The address's link opens the scene service's location picker, where the user picks (types) the address. */
    static void pick(AutoSwitchSettingActivityNew settings, TextView address, String typed) {
        Spanned text = (Spanned) address.getText();
        // The first clickable span is the picker link; a row without one fails here with an index
        // error.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(address);
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        // The started intent must carry the scene service's location-selector action.
        assertEquals(SettingAbilityApi.ACTION_LOCATION_SELECTOR, picker.intent.getAction());
        // Feeds RESULT_OK with an "address" extra back to the settings activity, which fills the
        // row from it.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("address", typed));
    }
}
