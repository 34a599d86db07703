/*
 * Checks the transit-card search by city. The test publishes two cities with comma-separated card
 * codes and puts one offered card, SZ02, into the static CardSearchUtils.cachedCards. It then
 * opens the search screen by route and expects the city list to keep only 深圳, whose codes include
 * SZ02. Typing a city with no offered card and pressing Done shows the empty page; typing 深圳
 * narrows the adapter to its one card and sets the title.
 */
package com.nearme.wallet.bus.ui;

import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.bus.util.CardSearchUtils;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.nfc.bean.SearchCardBean;
import com.nearme.wallet.testing.OnScreen;
import com.nearme.wallet.utils.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BusApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search transit cards by city: the server's city list, narrowed to cities with a card on offer, then filtered. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BusSearchCityTest {

    @Test
    public void listsCitiesWithOfferedCardsAndShowsACitysCards() {
        BusTestSupport.phoneReady();
        // SH01 is not among the offered cards, so 上海 must drop out of the list.
        BusApi.publishCity("310000", "上海", "SH01");
        BusApi.publishCity("440300", "深圳", "SZ01,SZ02");
        // The card picker (/nfc/chooseCard) shares the cards it offers with the search screen.
        List<SearchCardBean> offered = new ArrayList<>();
        NfcCardDetail card = new NfcCardDetail();
        card.setAppCode("SZ02");
        card.setCardName("深圳通");
        SearchCardBean bean = new SearchCardBean();
        bean.cardDetail = card;
        offered.add(bean);
        // The search screen reads this static list rather than asking the card picker.
        CardSearchUtils.cachedCards = offered;

        Navigator.navigate(AppUtil.getAppContext(), "/nfc/citySearch");
        BusSearchCityActivity activity = BusTestSupport.startNext(BusSearchCityActivity.class);
        // The list fills asynchronously; once it is non-empty it must hold exactly one city.
        NfcTestSupport.waitFor(() -> !activity.cityList.isEmpty(), 10);
        assertEquals(1, activity.cityList.size());
        assertEquals("深圳", activity.cityList.get(0).getCityName());
        OnScreen.assertWithinScreen(activity.findViewById(R.id.cp_city_recyclerview));

        // A city with no card on offer: on Done the empty page shows.
        NearEditText box = activity.findViewById(R.id.cp_search_box);
        box.setText("拉萨");
        // Simulates the keyboard's Done; the empty page is checked at once, so the screen must
        // handle it synchronously.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rl_empty).getVisibility());
        OnScreen.assertWithinScreen(activity.findViewById(R.id.iv_empty));

        // setText alone, without Done, already filters the adapter to the city's cards.
        box.setText("深圳");
        assertEquals(1, activity.adapter.cardList.size());
        assertEquals("深圳通", activity.adapter.cardList.get(0).cardDetail.getCardName());
        assertTrue(((TextView) activity.findViewById(R.id.tv_city_title)).getText().toString().contains("深圳"));
    }
}
