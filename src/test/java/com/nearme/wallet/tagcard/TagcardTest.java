package com.nearme.wallet.tagcard;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nearme.bus.R;
import com.nearme.wallet.bus.BusTestSupport;
import com.nearme.wallet.nfc.NfcTestSupport;
import com.nearme.wallet.tagcard.bus.BusInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BusApi;
import standin.card.TransitCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Physical bus card via the NFC reader: the system hands over the tag, the card is read and its balance shown. */
@RunWith(RobolectricTestRunner.class)
public class TagcardTest {

    @Test
    public void readsTheHeldCardAndShowsItsBalance() {
        BusTestSupport.phoneReady();
        BusApi.publishPhysicalCard("A0004865705461704C4E5441494401", "交通联合卡", "1");
        TransitCard card = new TransitCard("3104000012345678", 0, true);
        card.trade(2, 5000, "240301083000", "000011112222");
        card.trade(6, 200, "240302090000", "000033334444");
        Tag tag = TransitCard.present(new byte[]{0x11, 0x22, 0x33, 0x44}, card);

        Intent discovered = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        discovered.setClass(org.robolectric.RuntimeEnvironment.getApplication(), TagcardProxyActivity.class);
        Robolectric.buildActivity(TagcardProxyActivity.class, discovered).setup();
        TagcardActivity activity = BusTestSupport.startNext(TagcardActivity.class);
        NfcTestSupport.waitFor(() -> top(activity) instanceof BusInfoFragment && top(activity).getView() != null
                && ((TextView) top(activity).getView().findViewById(R.id.balance)).getText().length() > 0, 10);

        TextView balance = top(activity).getView().findViewById(R.id.balance);
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("48.00"));
        NfcTestSupport.waitFor(() -> standin.backend.Backend.get().calls("/nfc/transit/entity/card/v1/card-detail").size() > 0, 5);
        assertEquals(4800, card.balance());
        activity.finish();
    }

    private static Fragment top(TagcardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
