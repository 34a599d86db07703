package com.nearme.wallet.nfc;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcSpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NfcDefaultPayChangedReceiverTest {

    @Test
    public void becomingTheDefaultPaymentAppListensWithTheCardsTechnology() {
        NfcTestSupport.enableNfc();
        Application app = RuntimeEnvironment.getApplication();
        NfcCard card = new NfcCard();
        card.setAid("A00000063201010599990001");
        card.setCardType("1");
        card.setNfcCardModel("110");
        card.setSetTime(System.currentTimeMillis());
        CardDbHelper.saveNfcCard(card);
        NfcSpHelper.setDefaultAid(card.getAid()); // the user's card (cards an earlier test's threads stored may stand beside it)
        Settings.Secure.putString(app.getContentResolver(), "nfc_payment_default_component",
                new ComponentName(app, CardService.class).flattenToString());

        app.sendBroadcast(new Intent("com.nfc.action.default_pay.changed"));
        ShadowLooper.idleMainLooper();

        assertEquals(6, Settings.Global.getInt(app.getContentResolver(), "listenMask", 1));
    }
}
