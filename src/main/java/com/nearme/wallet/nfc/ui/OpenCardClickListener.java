/*
 * On click, opens the card chooser through BusCardLauncher from the guide activity, then finishes
 * the guide so it does not stay behind the chooser.
 */
package com.nearme.wallet.nfc.ui;

import android.view.View;

import com.nearme.wallet.bus.util.operator.BusCardLauncher;

final class OpenCardClickListener implements View.OnClickListener {
    final NfcOpenGuideActivity activity;

    OpenCardClickListener(NfcOpenGuideActivity openGuideActivity) {
        activity = openGuideActivity;
    }

    @Override
    public final void onClick(View view) {
        BusCardLauncher.openChooseCard(activity.getActivity());
        activity.finish();
    }

}
