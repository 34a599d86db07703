package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.nfc.domain.door.rsp.CardDisplayEntity;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.qinlink.view.KeyPreOpenQLAcitivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;
import standin.usercenter.UserCenterApp;

/**
 * The door-card home, routed "/entrance/index": the server's door cards of this phone kept locally; then the categories
 * of door card the server offers, whose community-key entry opens the area selection.
 */
@RunWith(RobolectricTestRunner.class)
public class EntranceIndexTest {

    public static Intent next(Application app) {
        Intent[] started = new Intent[1];
        NfcTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 15);
        return started[0];
    }

    public static EntranceCard card(String aid, String name) {
        EntranceCard card = new EntranceCard();
        card.setAid(aid);
        card.setAppCode("door");
        card.setCardName(name);
        return card;
    }

    /** The user has agreed, signed in, and the phone is ready for NFC payment; the wallet has read the phone's CPLC. */
    public static void doorUserSignedIn(Application app) {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        UserCenterApp.signIn(app, "door-user");
        AccountUtils.requestToken(app);
        NfcTestSupport.waitFor(AccountUtils::isLoggedIn, 15);
        // the door pages name the phone by the CPLC the wallet reads from its SE when it starts
        NfcTestSupport.waitFor(() -> !com.nearme.wallet.pref.WalletPrefs.getString(app, "cplc", "").isEmpty(), 15);
    }

    @Test
    public void homeKeepsThePhonesDoorCardsAndOpensTheCategories() {
        Application app = RuntimeEnvironment.getApplication();
        doorUserSignedIn(app);
        String cplc = SecureElementDevice.get().cplc();
        EntranceApi.installed(cplc, card("A00000063201010501", "公司门禁"));
        EntranceApi.installed(cplc, card("A00000063201010502", "小区门禁"));

        ARouter.getInstance().build("/entrance/index").navigation(app);
        Intent started = next(app);
        EntranceIndexActivity home = Robolectric.buildActivity(EntranceIndexActivity.class, started).setup().get();
        NfcTestSupport.waitFor(() -> AidRegistry.getCardByAid("A00000063201010502") != null, 15);
        assertEquals("公司门禁", AidRegistry.getCardByAid("A00000063201010501").getCardName());

        home.findViewById(com.nearme.wallet.entrance.R.id.openRightNow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent category = next(app);
        assertNotNull(category);
        assertEquals(EntranceCategoryActivity.class.getName(), category.getComponent().getClassName());

        CardDisplayEntity communityKey = new CardDisplayEntity();
        communityKey.setStyle(2);
        communityKey.setType(2);
        communityKey.setTitle("小区钥匙");
        communityKey.setAppCode("community");
        EntranceApi.offer("门禁钥匙", communityKey);
        EntranceCategoryActivity categories = Robolectric.buildActivity(EntranceCategoryActivity.class, category).setup().get();
        ExpandableListView list = categories.findViewById(com.nearme.wallet.entrance.R.id.categoryLv);
        NfcTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0, 15);
        assertEquals("门禁钥匙", list.getExpandableListAdapter().getGroup(0));
        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("小区钥匙", ((TextView) row.findViewById(com.nearme.wallet.entrance.R.id.title)).getText().toString());
        row.performClick();
        assertEquals(KeyPreOpenQLAcitivity.class.getName(), next(app).getComponent().getClassName());
    }
}
