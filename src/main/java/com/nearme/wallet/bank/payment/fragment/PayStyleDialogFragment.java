package com.nearme.wallet.bank.payment.fragment;

import androidx.fragment.app.DialogFragment;

import com.nearme.wallet.db.NfcCard;

import java.util.List;

public class PayStyleDialogFragment extends DialogFragment {

    public PayStyleDialogFragment(List<NfcCard> cards, String stage) {
    }
}
