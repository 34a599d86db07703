package com.nearme.wallet.qinlink.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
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
public class KeyCheckPermissionTest {

    /** Taps the edit field's operate button (the "get code" text at its end). */
    static void tapOperateButton(NearEditText edit) {
        View root = edit.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                edit.getWidth() - edit.getPaddingEnd() - 4, edit.getHeight() / 2f, 0);
        assertTrue(edit.onTouchEvent(down));
    }

    static TextView find(View view, String text) {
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

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        EntranceApi.community(1001, "阳光花园", "440300", "深圳市", "广东省", "S");
        EntranceApi.community(1002, "阳光水岸", "440300", "深圳市", "广东省", "S");
        EntranceApi.community(1003, "翠竹苑", "440300", "深圳市", "广东省", "S");

        // the community key's area screen: a city, then a community of it (searched by name)
        ARouter.getInstance().build("/entrance/selectAreas").withString("USER_RIGHT", "https://h5.example/ql/agreement")
                .withString("appCode", "ql").navigation(app);
        KeyPreOpenQLAcitivity areas = Robolectric.buildActivity(KeyPreOpenQLAcitivity.class, EntranceIndexTest.next(app)).setup().get();
        areas.findViewById(R.id.placeItem).performClick();
        Intent cityIntent = EntranceIndexTest.next(app);
        KeySelectCityActivity cityScreen = Robolectric.buildActivity(KeySelectCityActivity.class, cityIntent).setup().get();
        ExpandableListView cityList = cityScreen.findViewById(R.id.cityLv);
        NfcTestSupport.waitFor(() -> cityList.getExpandableListAdapter().getGroupCount() > 2, 15);
        View city = cityList.getExpandableListAdapter().getChildView(2, 0, true, null, cityList);
        ((View) find(city, "深圳市")).performClick();
        shadowOf(areas).receiveResult(cityIntent, shadowOf(cityScreen).getResultCode(), shadowOf(cityScreen).getResultIntent());

        Thread.sleep(600);
        areas.findViewById(R.id.areasItem).performClick();
        Intent communityIntent = EntranceIndexTest.next(app);
        KeySelectCommunityActivity communityScreen = Robolectric.buildActivity(KeySelectCommunityActivity.class, communityIntent).setup().get();
        ((EditText) communityScreen.findViewById(R.id.communitySearch)).setText("阳光");
        ListView communities = communityScreen.findViewById(R.id.communityListLv);
        NfcTestSupport.waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 2, 15);
        communities.performItemClick(null, 0, 0);
        shadowOf(areas).receiveResult(communityIntent, shadowOf(communityScreen).getResultCode(), shadowOf(communityScreen).getResultIntent());
        Thread.sleep(600);
        areas.findViewById(R.id.nextBtn).performClick();
        Intent formIntent = EntranceIndexTest.next(app);
        assertEquals(1001L, formIntent.getLongExtra("COMMUNITY_CODE", 0));
        KeyCheckPermissionActivity form = Robolectric.buildActivity(KeyCheckPermissionActivity.class, formIntent).setup().get();
        NearEditText name = form.findViewById(R.id.nameInput);
        NearEditText phone = form.findViewById(R.id.phoneEdit);
        NearEditText captcha = form.findViewById(R.id.captchaEdit);
        name.setText("张三");
        phone.setText("1380013800");
        tapOperateButton(phone);
        NfcTestSupport.waitFor(() -> app.getString(R.string.toast_mobile_error).equals(ShadowToast.getTextOfLatestToast()), 10);

        phone.setText("13800138000");
        Thread.sleep(600); // the user's next tap (the button takes taps 500 ms apart, by the wall clock)
        tapOperateButton(phone);
        NfcTestSupport.waitFor(() -> EntranceApi.smsCode("13800138000") != null, 15);
        captcha.setText(EntranceApi.smsCode("13800138000"));
        form.findViewById(R.id.commit).performClick();

        Intent add = EntranceIndexTest.next(app);
        assertEquals(AddWhiteCardActivity.class.getName(), add.getComponent().getClassName());
        String aid = add.getStringExtra("aid");
        assertNotNull(add.getStringExtra("orderNO"));
        Robolectric.buildActivity(AddWhiteCardActivity.class, add).setup();
        Intent detail = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(aid, detail.getStringExtra("KEY_CARD_AID"));
        assertTrue(SecureElementDevice.get().applets().contains(aid));
        assertEquals("SUC", AidRegistry.getCardByAid(aid).getStatus());
    }
}
