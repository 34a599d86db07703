/*
 * Checks the card info and help screens under Robolectric. The first test stores a card detail
 * locally and the operator's description at the backend, launches the info screen from a bare
 * activity, and waits for the description before checking the title, card number and partner-app
 * guide. The second test builds the instructions screen and the guide H5 screen from intents and
 * checks that their main views fit a 360x640dp screen. The third test signs in, issues a card,
 * opens its detail screen, clicks the menu item of type 4, and compares the URL that the web
 * container loaded.
 */
package com.nearme.wallet.bus.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.BusH5RightFinishGuideActivity;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.bus.model.CardMenuItem;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.nfc.ui.BusDetailActivity;
import com.nearme.wallet.web.LoadingWebActivity;
import com.nearme.webview.web.FragmentWebLoadingBase;
import com.nearme.webview.web.TimeoutCheckWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.backend.BusApi;
import standin.backend.NfcApi;

import static com.nearme.wallet.testing.OnScreen.assertWithinScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Card info & usage help: the card number on the phone and the operator's description with its partner app; the card
 * page's help item opens the transit tab of the help H5 in the wallet's web container.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcTrafficInfoTest {

    @Test
    public void showsCardNumberAndOperatorDescription() {
        BusTestSupport.phoneReady();
        String aid = "A0000006320101050101100020087501";
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode("TI01");
        card.setAid(aid);
        card.setCardName("长安通");
        // The number comes only from this local record; the screen is expected to show it.
        card.setCardNo("31050000123");
        card.setStatus("SUC");
        BusNfcDbHelper.insertOrUpdateNfcCard(card, true);
        // Card name, description, partner app name and package; the guide text must contain the
        // app name.
        BusApi.describeCard("TI01", "长安通", "西安公交地铁通用", "长安通App", "com.example.changan");

        // The card detail screen opens it from its menu.
        android.app.Activity detail = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NfcTrafficInfoActivity.launch(detail, aid, "TI01", null, "长安通");
        NfcTrafficInfoActivity activity = BusTestSupport.startNext(NfcTrafficInfoActivity.class);
        TextView about = activity.findViewById(R.id.tv_about_message);
        // The description arrives asynchronously, so its text is the sign that the backend's
        // answer was applied.
        NfcTestSupport.waitFor(() -> about.getText().toString().contains("西安"), 10);

        assertTrue(((TextView) activity.findViewById(R.id.tv_about_title)).getText().toString().contains("长安通"));
        assertTrue(((TextView) activity.findViewById(R.id.traffic_card_no)).getText().toString().contains("31050000123"));
        TextView guide = activity.findViewById(R.id.tv_download_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(guide.getText().toString().contains("长安通App"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void usageInstructionsAndGuideShowTheirContentWithinTheScreen() {
        BusTestSupport.phoneReady();
        NfcInstructionsForUseActivity instructions = Robolectric.buildActivity(NfcInstructionsForUseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NfcInstructionsForUseActivity.class)
                        .putExtra("INSTRUCTIONS_FOR_USER_DESC", "乘车刷卡\r\n余额不足请充值").putExtra("INSTRUCTIONS_FOR_USER_AID", "4351515041592E5359533331")).setup().get();
        assertWithinScreen(instructions.findViewById(R.id.tv_download_guide));
        BusH5RightFinishGuideActivity guide = Robolectric.buildActivity(BusH5RightFinishGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusH5RightFinishGuideActivity.class)
                        .putExtra(FragmentWebLoadingBase.ARG_URL, WalletH5Urls.getHostUrl() + "static/html/shiftCardGuide.html")).setup().get();
        assertWithinScreen(guide.findViewById(R.id.web_container));
    }

    @Test
    public void cardMenuHelpOpensTheTransitHelpPage() {
        BusTestSupport.phoneReady();
        // Network permission and sign-in come before the detail screen loads its card and menu.
        SPreferenceCommonHelper.setNetPermission();
        NfcTestSupport.signIn();
        NfcApi.Product product = NfcTestSupport.issuedCard("BJT", 300);
        BusDetailActivity detail = Robolectric.buildActivity(BusDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusDetailActivity.class).putExtra("appCode", product.appCode)).setup().get();
        // Waits until the card's name is on screen, which means the menu has been built.
        NfcTestSupport.waitFor(() -> NfcTestSupport.texts(detail).contains(product.name), 30);

        GridView menu = detail.findViewById(R.id.cardDetailMenu);
        // menuItems is private and is read by reflection.
        List<CardMenuItem> items = ReflectionHelpers.getField(detail, "menuItems");
        int help = -1;
        // Keeps the last index whose type is 4; if there is none, help stays -1 and the click
        // below gets -1.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 4) {
                help = i;
            }
        }
        menu.performItemClick(null, help, help);
        // The intent that the menu click started, built into the web container.
        LoadingWebActivity page = Robolectric.buildActivity(LoadingWebActivity.class, NfcTestSupport.nextStartedActivity(10)).setup().get();
        // Lets the container attach its fragment and load the URL before the fragment is read.
        ShadowLooper.idleMainLooper();

        // The expected URL is the all-card help URL plus the back and transit-tab parameters,
        // passed through replaceHost as the loaded one is.
        String url = SPreferenceCommonHelper.getAllCardHelpUrl() + "&mnhm=goback&tab=bus";
        WebView web = ((FragmentWebLoadingBase) page.getSupportFragmentManager().getFragments().get(0)).webView;
        assertEquals(TimeoutCheckWebView.replaceHost(url), shadowOf(web).getLastLoadedUrl());
    }
}
