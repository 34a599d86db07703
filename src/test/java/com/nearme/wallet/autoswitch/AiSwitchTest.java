/*
 * Installs two door cards and lets both home screens load them, then turns on location-based
 * switching on the settings page. It records one swipe per card at a point in each city, then
 * fires the switching alarm with the phone near the second swipe and expects that card to become
 * the default. The Cities shadow answers Geocoder lookups without a network, and locate feeds GPS
 * fixes to the shadow location manager for both the swipes and the alarm. A second test runs
 * CardSwitchTask directly. The applets are uninstalled after each test so they do not reach other
 * tests.
 */
package com.nearme.wallet.autoswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.R;
import com.nearme.wallet.autoswitch.engine.SwingCardRecordHelper;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.main.WalletIndexActivity;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.view.EntranceIndexActivity;
import com.nearme.wallet.entrance.view.EntranceIndexTest;
import com.nearme.wallet.entrance.nfc.DoorActiveTest;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.routing.BusServiceLocator;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * Location-based (AI) switching, chosen in the auto-switching settings: door cards swiped at two places are recorded with
 * where they were swiped; when the switching alarm fires, the phone is located and the card swiped nearest is made
 * the card that answers the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AiSwitchTest.Cities.class)
public class AiSwitchTest {

    @After
    public void leaveTheSeAsFound() {
        DoorActiveTest.uninstallAll();
    }

    /** The platform's geocoder, knowing the two cities the test's swipes are in. */
    @Implements(Geocoder.class)
    public static class Cities {
        /**
         * Any point west of 120° east is Beijing and the rest is Shanghai. So the home swipe at
         * 116.3975 is placed in Beijing, and the office swipe at 121.4737 and the alarm fix at
         * 121.4740 in Shanghai. The city is set as both admin area and locality, and one address
         * is returned whatever maxResults asks for.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea(longitude < 120 ? "北京市" : "上海市");
            address.setLocality(address.getAdminArea());
            return Collections.singletonList(address);
        }
    }

    /**
     * Door applet AIDs that differ only in their last two digits, which also form each card's app
     * code, "door-91" and "door-92".
     */
    static final String HOME = "A00000063201010591";
    static final String OFFICE = "A00000063201010592";

    @Test
    public void theAlarmSwitchesToTheCardSwipedWhereThePhoneIs() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SPreferenceCommonHelper.setBoolean(app, "show.auto.switch", true); // the server offers auto switching
        // The backend keys the installed cards to this secure element's CPLC, so they are listed
        // for this phone.
        String cplc = SecureElementDevice.get().cplc();
        for (String[] door : new String[][] {{HOME, "北京家门"}, {OFFICE, "上海公司"}}) {
            // Each card is installed on the secure element and then registered with the backend as
            // installed for this phone.
            DoorActiveTest.install(door[0]);
            EntranceCard card = EntranceIndexTest.card(door[0], door[1]);
            card.setAppCode("door-" + door[0].substring(16));
            EntranceApi.installed(cplc, card);
        }
        // the wallet's home keeps the phone's cards, the door-card home its door cards
        ARouter.getInstance().build("/main/index").navigation(app);
        // The wallet home is opened through its route, so the intent it is built with is the one
        // the router started. Waiting for OFFICE, the last card installed, in the card table shows
        // the home has read the backend's list.
        ActivityController<WalletIndexActivity> home = Robolectric.buildActivity(WalletIndexActivity.class, EntranceIndexTest.next(app)).setup();
        NfcTestSupport.waitFor(() -> NfcDbHelper.queryCard(OFFICE) != null, 20);
        home.pause().stop().destroy();
        ARouter.getInstance().build("/entrance/index").navigation(app);
        // The door-card home fills AidRegistry, where the test later reads the office card's
        // default flag. Each screen is torn down once its data is in.
        ActivityController<EntranceIndexActivity> doors = Robolectric.buildActivity(EntranceIndexActivity.class, EntranceIndexTest.next(app)).setup();
        NfcTestSupport.waitFor(() -> AidRegistry.getCardByAid(OFFICE) != null, 15);
        doors.pause().stop().destroy();

        // auto switching on, by location
        ARouter.getInstance().build("/nfc/cardsetting/cardAutoSwitch/new").navigation(app);
        ActivityController<AutoSwitchSettingActivityNew> screen = Robolectric.buildActivity(AutoSwitchSettingActivityNew.class,
                EntranceIndexTest.next(app)).setup();
        AutoSwitchSettingActivityNew settings = screen.get();
        // (the page sets up its rows once the account's real-name state is in; the door row shows with switching on)
        NfcTestSupport.waitFor(() -> settings.findViewById(R.id.auto_switch_item_layout).hasOnClickListeners()
                && (settings.findViewById(R.id.tv_not_door).getVisibility() == android.view.View.VISIBLE
                        || settings.findViewById(R.id.rv_door_card_list).getVisibility() == android.view.View.VISIBLE), 20);
        // Clicked only when the switch is off, so a switch that is already on is not turned off
        // again.
        if (!((com.heytap.nearx.uikit.widget.NearSwitch) settings.findViewById(R.id.auto_switch_bt)).isChecked()) {
            settings.findViewById(R.id.auto_switch_item_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(settings.findViewById(R.id.ai_check).isSelected()); // by location, the choice with no cards picked
        settings.onBackPressed(); // leaving keeps the settings
        assertTrue(AutoSwitchHelper.isDoorPriority());
        screen.pause().stop().destroy();

        // swipes at the door readers, each where the phone was
        swipe(HOME, 39.9087, 116.3975);
        swipe(OFFICE, 31.2304, 121.4737);

        // at the office the switching alarm fires
        locate(31.2310, 121.4740);
        // Switching on schedules the alarm. Its PendingIntent's saved intent is broadcast by hand,
        // because Robolectric's alarm manager only records alarms.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        NfcTestSupport.waitFor(() -> alarms.peekNextScheduledAlarm() != null, 10);
        app.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        // The fix at 31.2310, 121.4740 lies beside the office swipe at 31.2304, 121.4737 and
        // hundreds of kilometres from the home swipe, so the office card must become the default.
        NfcTestSupport.waitFor(() -> AidRegistry.getCardByAid(OFFICE).getIsDefault(), 20);
    }

    @Test
    public void aSwitchReportsWhatTheSecureElementDid() {
        DoorActiveTest.install(HOME);
        assertEquals("success", switchTo(HOME));
        assertEquals("failure", switchTo("A00000063201010599")); // no such applet on the SE
    }

    /**
     * Runs one switch of a door card (card type "6", as in the swipes) and returns which callback
     * fired. The one-element array lets the anonymous callback write the outcome that the waiting
     * lambda reads.
     */
    static String switchTo(String aid) {
        NfcCard card = new NfcCard();
        card.setAid(aid);
        card.setCardType("6");
        String[] outcome = new String[1];
        new CardSwitchTask(card, new CardSwitchTask.SwitchCallback() {
            public void onSwitchStart(NfcCard c) {
            }

            public void onSwitchSuccess(NfcCard c) {
                outcome[0] = "success";
            }

            public void onSwitchFailure(NfcCard c) {
                outcome[0] = "failure";
            }
        }).startSwitch();
        // Polled, because the callback need not have run by the time startSwitch returns.
        NfcTestSupport.waitFor(() -> outcome[0] != null, 10);
        return outcome[0];
    }

    /**
     * Records a swipe at a place. The phone is located there first, then a consumption with empty
     * transit data goes straight to the auto-switch handler. The method returns only once a swipe
     * record for the AID is stored.
     */
    static void swipe(String aid, double latitude, double longitude) {
        locate(latitude, longitude);
        BusinessCardConsume consume = new BusinessCardConsume();
        consume.aid = aid;
        consume.cardType = "6";
        consume.extraBusData = new com.nearme.bean.BusConsume();
        BusServiceLocator.getInstance().locateService(RuntimeEnvironment.getApplication()).getAutoSwitchHandler().onConsume(consume);
        NfcTestSupport.waitFor(() -> SwingCardRecordHelper.countByAid(aid) > 0, 10);
    }

    /**
     * Turns on location and the GPS provider, then simulates one fix stamped with the current
     * time, so the next location read gets this point.
     */
    public static void locate(double latitude, double longitude) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setLocationEnabled(true);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadow.simulateLocation(fix);
    }
}
