/*
 * Holds helpers that other door tests call (next, card, doorUserSignedIn), and one test that walks
 * from the door-card home to each category's page. next polls Robolectric's record of started
 * activities. card builds a minimal EntranceCard. kind builds the category entries that the server
 * is told to offer, and row finds a given entry's view in the category list.
 */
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
 * of door card the server offers: the entity and blank cards open their pages (the first goes on to reading the card),
 * the community-key entry opens the area selection.
 */
@RunWith(RobolectricTestRunner.class)
public class EntranceIndexTest {

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns. Each call therefore
     * yields the start after the last one taken, and a test must take every start in order.
     */
    public static Intent next(Application app) {
        Intent[] started = new Intent[1];
        NfcTestSupport.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 15);
        return started[0];
    }

    public static EntranceCard card(String aid, String name) {
        EntranceCard card = new EntranceCard();
        card.setAid(aid);
        // Every card starts with appCode "door"; callers that need another code set it afterwards.
        card.setAppCode("door");
        card.setCardName(name);
        return card;
    }

    private static CardDisplayEntity kind(int style, int type, String title, String appCode, String linkUrl) {
        CardDisplayEntity kind = new CardDisplayEntity();
        kind.setStyle(style);
        kind.setType(type);
        kind.setTitle(title);
        // The content is derived from the title. For example, "实体门禁卡" gives "About 实体门禁卡", which
        // the test reads back from the row.
        kind.setContent("About " + title);
        kind.setAppCode(appCode);
        kind.setLinkUrl(linkUrl);
        return kind;
    }

    /** The row of the kind with this title in the named group (the server offers other kinds too). */
    private static android.view.View row(ExpandableListView list, String group, String title) {
        // Scans every group. The inner loop runs only while the group's name matches, and asks
        // getChildView for a fresh view with no view to reuse. It throws AssertionError if the
        // title is missing from that group.
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; group.equals(adapter.getGroup(g)) && c < adapter.getChildrenCount(g); c++) {
                if (title.equals(((CardDisplayEntity) adapter.getChild(g, c)).getTitle())) {
                    return adapter.getChildView(g, c, false, null, list);
                }
            }
        }
        throw new AssertionError("no " + title + " in " + group);
    }

    /** The user has agreed, signed in, and the phone is ready for NFC payment; the wallet has read the phone's CPLC. */
    public static void doorUserSignedIn(Application app) {
        SPreferenceCommonHelper.setCtaPass(true);
        NfcTestSupport.makeNfcPaymentReady();
        UserCenterApp.signIn(app, "door-user");
        AccountUtils.requestToken(app);
        // Login completes asynchronously after the token request, so the wait has to come before
        // any door page is opened.
        NfcTestSupport.waitFor(AccountUtils::isLoggedIn, 15);
        // the door pages name the phone by the CPLC the wallet reads from its SE when it starts
        NfcTestSupport.waitFor(() -> !com.nearme.wallet.pref.WalletPrefs.getString(app, "cplc", "").isEmpty(), 15);
    }

    @Test
    public void homeKeepsThePhonesDoorCardsAndOpensTheCategories() {
        Application app = RuntimeEnvironment.getApplication();
        doorUserSignedIn(app);
        String cplc = SecureElementDevice.get().cplc();
        // Two cards are registered under this phone's CPLC. The home then stores them in the local
        // AidRegistry.
        EntranceApi.installed(cplc, card("A00000063201010501", "公司门禁"));
        EntranceApi.installed(cplc, card("A00000063201010502", "小区门禁"));

        ARouter.getInstance().build("/entrance/index").navigation(app);
        Intent started = next(app);
        EntranceIndexActivity home = Robolectric.buildActivity(EntranceIndexActivity.class, started).setup().get();
        // The test polls for the second card, then reads the name of the first.
        NfcTestSupport.waitFor(() -> AidRegistry.getCardByAid("A00000063201010502") != null, 15);
        assertEquals("公司门禁", AidRegistry.getCardByAid("A00000063201010501").getCardName());

        home.findViewById(com.nearme.wallet.entrance.R.id.openRightNow).performClick();
        // Runs the main looper so the click's work is done before the started activity is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent category = next(app);
        assertNotNull(category);
        assertEquals(EntranceCategoryActivity.class.getName(), category.getComponent().getClassName());

        // The offers are registered before the category screen is built, so its first request
        // returns them.
        EntranceApi.offer("门禁卡", kind(1, 0, "实体门禁卡", "entity", "https://h5.wallet.example/door/entity.html"));
        EntranceApi.offer("门禁卡", kind(1, 1, "空白卡", "blank", "https://h5.wallet.example/door/blank.html"));
        EntranceApi.offer("门禁钥匙", kind(2, 2, "小区钥匙", "community", null));
        EntranceCategoryActivity categories = Robolectric.buildActivity(EntranceCategoryActivity.class, category).setup().get();
        ExpandableListView list = categories.findViewById(com.nearme.wallet.entrance.R.id.categoryLv);
        // Polls until more than one group is shown, since the offers fill two groups.
        NfcTestSupport.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 1, 15);
        android.view.View entityRow = row(list, "门禁卡", "实体门禁卡");
        assertEquals("About 实体门禁卡", ((TextView) entityRow.findViewById(com.nearme.wallet.entrance.R.id.content)).getText().toString());
        // the entity card's page: its button goes on to reading the card, with the kind's appCode
        entityRow.performClick();
        Intent findOutMore = next(app);
        FindOutMoreActivity page = Robolectric.buildActivity(FindOutMoreActivity.class, findOutMore).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's first fragment loads the kind's linkUrl.
        assertEquals("https://h5.wallet.example/door/entity.html", ((com.nearme.webview.web.FragmentWebLoadingBase) page.getSupportFragmentManager().getFragments().get(0)).getUrl());
        page.findViewById(com.nearme.wallet.entrance.R.id.openNow).performClick();
        Intent enroll = next(app);
        assertEquals(IdentiCardActivity.class.getName(), enroll.getComponent().getClassName());
        // The appCode passed on is the kind's ("entity"), not that of any card.
        assertEquals("entity", enroll.getStringExtra("appCode"));
        row(list, "门禁卡", "空白卡").performClick();
        // The blank card's page is checked only by the url extra of its start.
        assertEquals("https://h5.wallet.example/door/blank.html", next(app).getStringExtra("url"));

        android.view.View row = row(list, "门禁钥匙", "小区钥匙");
        assertEquals("小区钥匙", ((TextView) row.findViewById(com.nearme.wallet.entrance.R.id.title)).getText().toString());
        row.performClick();
        // The community key has no linkUrl, and its row opens the area selection screen instead of
        // a web page.
        assertEquals(KeyPreOpenQLAcitivity.class.getName(), next(app).getComponent().getClassName());
    }
}
