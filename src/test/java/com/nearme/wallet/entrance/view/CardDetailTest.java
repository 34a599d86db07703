package com.nearme.wallet.entrance.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.routing.BusServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.EntranceApi;
import standin.se.SecureElementDevice;

/** A door card's detail, opened from the card package through the routed door-card service: the server's name of the card. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTest {

    @Test
    public void detailShowsTheServersNameOfTheCard() {
        Application app = RuntimeEnvironment.getApplication();
        EntranceIndexTest.doorUserSignedIn(app);
        EntranceCard card = EntranceIndexTest.card("A00000063201010521", "车库门禁");
        card.setAppCode("door-garage");
        EntranceApi.installed(SecureElementDevice.get().cplc(), card);

        Activity cardPackage = Robolectric.buildActivity(Activity.class).setup().get();
        BusServiceLocator.getInstance().getEntranceOperateService(app)
                .startPayWithOrder(cardPackage, "door-garage", "A00000063201010521", "6");
        Intent started = EntranceIndexTest.next(app);
        assertEquals(CardDetailActivity.class.getName(), started.getComponent().getClassName());
        CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, started).setup().get();
        TextView name = detail.findViewById(R.id.tv_card_name);
        NfcTestSupport.waitFor(() -> "车库门禁".contentEquals(name.getText()), 15);
        assertEquals("车库门禁", name.getText().toString());
    }
}
