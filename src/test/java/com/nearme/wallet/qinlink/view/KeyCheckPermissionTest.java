/*
 * Walks a community access key application through the routed screens with Robolectric. The first
 * test picks a city from the city list and a community by search, passing each picker's result
 * back to the areas screen by hand. It then fills the identity form, where a ten-digit mobile is
 * refused and an eleven-digit one gets an SMS code. Committing leads to the add-card screen, which
 * issues the key onto the secure element and opens the card detail. The second test places the
 * phone with locatedAt, which feeds both the location shadow and ShadowPlaceGeocoder, and checks
 * one unserved city and one served city.
 */
package com.nearme.wallet.qinlink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.view.AddWhiteCardActivity;
import com.nearme.wallet.entrance.view.CardDetailActivity;
import com.nearme.wallet.entrance.view.EntranceIndexTest;
import com.nearme.wallet.nfc.NfcTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/**
 * Applying for a community access key, routed "/entrance/selectAreas": a city and a community of it (searched by name)
 * are chosen; the identity form (name, mobile, SMS code) refuses a short mobile number with the code's message; with a
 * full one the SMS code is sent, the application gets the community's key, which is issued onto the SE and its detail
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public class KeyCheckPermissionTest {

    /** Taps the edit field's operate button (the "get code" text at its end). */
    static void tapOperateButton(NearEditText edit) {
        // The root is measured and laid out at a fixed 1080 by 2000 so the field has a real width
        // and height. Without a layout, both would be zero and the touch point would miss the
        // button.
        View root = edit.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        // The down event lands 4 px inside the end padding, at half the height, where the operate
        // button is drawn. For a field 1000 wide with an end padding of 40, x is 956.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                edit.getWidth() - edit.getPaddingEnd() - 4, edit.getHeight() / 2f, 0);
        // The field must consume the down event, so false here means the tap missed the button.
        assertTrue(edit.onTouchEvent(down));
    }

    static TextView find(View view, String text) {
        // Searches the view tree depth-first, checking each view before its children. Returns the
        // first TextView whose text equals the given string, or null when none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void identityFormAppliesForTheCommunityKey() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);

        // Location permissions are granted up front so the areas screen's location request is not
        // refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Three communities share one city code, and two of them share the search text typed
        // below, so the search result has exactly two.
        EntranceApi.community(1001, "阳光花园", "440300", "深圳市", "广东省", "S");
        EntranceApi.community(1002, "阳光水岸", "440300", "深圳市", "广东省", "S");
        EntranceApi.community(1003, "翠竹苑", "440300", "深圳市", "广东省", "S");

        // the community key's area screen: a city, then a community of it (searched by name)
        ARouter.getInstance().build("/entrance/selectAreas").withString("USER_RIGHT", "https://h5.example/ql/agreement")
                .withString("appCode", "ql").navigation(app);
        // Robolectric does not launch the routed screen, so its intent is taken from
        // EntranceIndexTest.next and the screen is built here.
        KeyPreOpenQLAcitivity areas = Robolectric.buildActivity(KeyPreOpenQLAcitivity.class, EntranceIndexTest.next(app)).setup().get();
        areas.findViewById(R.id.placeItem).performClick();
        Intent cityIntent = EntranceIndexTest.next(app);
        KeySelectCityActivity cityScreen = Robolectric.buildActivity(KeySelectCityActivity.class, cityIntent).setup().get();
        ExpandableListView cityList = cityScreen.findViewById(R.id.cityLv);
        // More than two groups means the cities grouped by index letter have arrived from the
        // server, after the located and hot groups.
        NfcTestSupport.waitFor(() -> cityList.getExpandableListAdapter().getGroupCount() > 2, 15);
        TextView city = null;
        for (int group = 2; city == null; group++) { // after the located and the hot cities, by index letter
            city = find(cityList.getExpandableListAdapter().getChildView(group, 0, true, null, cityList), "深圳市");
        }
        city.performClick();
        // Robolectric does not deliver activity results, so the city screen's result code and
        // intent are passed to the areas screen by hand.
        shadowOf(areas).receiveResult(cityIntent, shadowOf(cityScreen).getResultCode(), shadowOf(cityScreen).getResultIntent());

        // The 600 ms pause lets the next click count as a fresh tap, like the 500 ms tap spacing
        // noted at the form below.
        Thread.sleep(600);
        areas.findViewById(R.id.areasItem).performClick();
        Intent communityIntent = EntranceIndexTest.next(app);
        KeySelectCommunityActivity communityScreen = Robolectric.buildActivity(KeySelectCommunityActivity.class, communityIntent).setup().get();
        ListView communities = communityScreen.findViewById(R.id.communityListLv);
        // the city's communities show first (their late answer would join the search's list)
        NfcTestSupport.waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() > 0, 15);
        ((EditText) communityScreen.findViewById(R.id.communitySearch)).setText("阳光");
        // Only the two communities matching the search text remain. Waiting for exactly two also
        // shows that the city's earlier answer did not join the list.
        NfcTestSupport.waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 2, 15);
        // Position 0 is the first search result. The form's community code of 1001, checked below,
        // shows it is the first registered community.
        communities.performItemClick(null, 0, 0);
        shadowOf(areas).receiveResult(communityIntent, shadowOf(communityScreen).getResultCode(), shadowOf(communityScreen).getResultIntent());
        Thread.sleep(600);
        areas.findViewById(R.id.nextBtn).performClick();
        Intent formIntent = EntranceIndexTest.next(app);
        // The community code travels as a long extra, and the 0 default would show it missing.
        assertEquals(1001L, formIntent.getLongExtra("COMMUNITY_CODE", 0));
        KeyCheckPermissionActivity form = Robolectric.buildActivity(KeyCheckPermissionActivity.class, formIntent).setup().get();
        NearEditText name = form.findViewById(R.id.nameInput);
        NearEditText phone = form.findViewById(R.id.phoneEdit);
        NearEditText captcha = form.findViewById(R.id.captchaEdit);
        name.setText("张三");
        // Ten digits is one short of a mobile number, so tapping get code toasts
        // toast_mobile_error.
        phone.setText("1380013800");
        tapOperateButton(phone);
        NfcTestSupport.waitFor(() -> app.getString(R.string.toast_mobile_error).equals(ShadowToast.getTextOfLatestToast()), 10);

        phone.setText("13800138000");
        Thread.sleep(600); // the user's next tap (the button takes taps 500 ms apart, by the wall clock)
        tapOperateButton(phone);
        // The backend records the code sent to the mobile, so its presence shows the SMS request
        // went out.
        NfcTestSupport.waitFor(() -> EntranceApi.smsCode("13800138000") != null, 15);
        captcha.setText(EntranceApi.smsCode("13800138000"));
        form.findViewById(R.id.commit).performClick();

        // Committing the form starts AddWhiteCardActivity with the key's aid and an order number.
        Intent add = EntranceIndexTest.next(app);
        assertEquals(AddWhiteCardActivity.class.getName(), add.getComponent().getClassName());
        String aid = add.getStringExtra("aid");
        assertNotNull(add.getStringExtra("orderNO"));
        // Setup alone is enough here: the add screen issues the key and then starts the card
        // detail.
        Robolectric.buildActivity(AddWhiteCardActivity.class, add).setup();
        Intent detail = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(aid, detail.getStringExtra("KEY_CARD_AID"));
        // The aid is now installed on the secure element and registered locally with status SUC.
        assertTrue(SecureElementDevice.get().applets().contains(aid));
        assertEquals("SUC", AidRegistry.getCardByAid(aid).getStatus());
    }

    /** The phone is at the place. */
    static void locatedAt(Application app, double latitude, double longitude, String province, String city, String postalCode) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        Address address = new Address(java.util.Locale.CHINA);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setPostalCode(postalCode);
        // The address is added to the places list of ShadowPlaceGeocoder, the shadow this class is
        // configured with.
        ShadowPlaceGeocoder.PLACES.add(address);
    }

    static KeyPreOpenQLAcitivity openAreas(Application app) throws InterruptedException {
        Thread.sleep(1100); // the location permission is asked once a second
        ARouter.getInstance().build("/entrance/selectAreas").withString("USER_RIGHT", "https://h5.example/ql/agreement")
                .withString("appCode", "ql").navigation(app);
        return Robolectric.buildActivity(KeyPreOpenQLAcitivity.class, EntranceIndexTest.next(app)).setup().get();
    }

    @Test
    public void theLocatedCityIsPickedFromTheServersCities() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Sixteen communities in one city is one more than the page size of 15, so the first page
        // cannot hold them all.
        for (int i = 1; i <= 16; i++) {
            EntranceApi.community(3300 + i, "西湖小区" + i + "期", "330100", "杭州市", "浙江省", "H");
        }

        // a city the service does not serve: the areas row says so, and so does the next button
        locatedAt(app, 29.87, 121.54, "浙江省", "宁波市", "315000");
        // The first located city has no communities registered, so the areas row shows
        // not_support_community.
        KeyPreOpenQLAcitivity ningbo = openAreas(app);
        TextView areasContent = ningbo.findViewById(R.id.areasItem).findViewById(R.id.itemStyle1Content);
        NfcTestSupport.waitFor(() -> app.getString(R.string.not_support_community).contentEquals(areasContent.getText()), 15);
        // The place row joins the province and the city with a space.
        assertEquals("浙江省 宁波市", ((TextView) ningbo.findViewById(R.id.placeItem).findViewById(R.id.itemStyle1Content)).getText().toString());
        ningbo.findViewById(R.id.nextBtn).performClick();
        NfcTestSupport.waitFor(() -> app.getString(R.string.not_support_community).equals(ShadowToast.getTextOfLatestToast()), 10);

        // a served city: the server's city is taken, and its communities are listed a page of 15 at a time
        locatedAt(app, 30.25, 120.16, "浙江省", "杭州市", "310000");
        KeyPreOpenQLAcitivity hangzhou = openAreas(app);
        TextView place = hangzhou.findViewById(R.id.placeItem).findViewById(R.id.itemStyle1Content);
        // Waits for the place row to show the located province and city.
        NfcTestSupport.waitFor(() -> "浙江省 杭州市".contentEquals(place.getText()), 15);
        hangzhou.findViewById(R.id.areasItem).performClick();
        Intent picker = EntranceIndexTest.next(app);
        // The city code passed on is 330100, the code registered with the communities, not the
        // geocoder's postal code 310000.
        assertEquals("330100", picker.getStringExtra("CITY_CODE"));
        KeySelectCommunityActivity communities = Robolectric.buildActivity(KeySelectCommunityActivity.class, picker).setup().get();
        ListView list = communities.findViewById(R.id.communityListLv);
        NfcTestSupport.waitFor(() -> list.getAdapter().getCount() == 15, 15); // the first page of 16
    }
}
