/*
 * Self-reposting runnable that moves the activity's dot text through one, two and three dots and
 * then back to empty, shows it, and schedules itself again 500 ms later on the activity's static
 * handler.
 */
package com.nearme.wallet.nfc.repair.ui;

import android.view.View;

/**
 * Cycles up to three dots every 500 ms while the repair runs.
 */
final class DotAnimationRunnable implements Runnable {
	
	final NfcRepairActivity activity;
	
	DotAnimationRunnable(NfcRepairActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
        if (activity.dotText.length() >= 3) {
            activity.dotText = "";

        } else {
            activity.dotText = activity.dotText + ".";
        }

        activity.dotView.setText(activity.dotText);
        activity.dotView.setVisibility(View.VISIBLE);
        NfcRepairActivity.handler.postDelayed(activity.dotRunnable, 500);
	}
}
