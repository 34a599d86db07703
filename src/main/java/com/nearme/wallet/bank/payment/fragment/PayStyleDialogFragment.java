package com.nearme.wallet.bank.payment.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.event.StatusCodeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the card the pay code is for, among the cards of the stage. The pick goes out as a
 * StatusCodeEvent carrying the card's index in the list; the cards are the stage's already.
 */
public class PayStyleDialogFragment extends DialogFragment {

    private final List<NfcCard> cards;

    public PayStyleDialogFragment() {
        this(new ArrayList<>(), null);
    }

    public PayStyleDialogFragment(List<NfcCard> cards, String stage) {
        this.cards = cards;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> names = new ArrayList<>();
        for (NfcCard card : cards) {
            names.add(TextUtils.isEmpty(card.getLastDigest()) ? card.getDisplayName()
                    : getString(R.string.nfc_consume_bank_card_title, card.getDisplayName(), card.getLastDigest()));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.nfc_card_list_title)
                .setAdapter(adapter, (dialog, which) -> {
                    EventBus.getDefault().post(new StatusCodeEvent(which));
                    dismiss();
                })
                .create();
    }
}
