/*
 * Dialog click handler that always dismisses the dialog; when index equals
 * REMIND_THRESHOLDS.length, meaning every reminder period has passed, it also sets the card's
 * stored remind flag to false.
 */
package com.nearme.wallet.bus.present;

import android.content.DialogInterface;

public final class CompensateClickListener implements DialogInterface.OnClickListener{
		public CompensateClickListener(ExcessFareRemindManager manager, int index, String aid) {
			this.manager = manager;
			this.index = index;
			this.aid = aid;
		}
		final ExcessFareRemindManager manager;
		final int index;
		final String aid;
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(index == ExcessFareRemindManager.REMIND_THRESHOLDS.length){
				manager.clearFareRemindFlag(aid);
			}
			dialog.dismiss();
		}
	}
