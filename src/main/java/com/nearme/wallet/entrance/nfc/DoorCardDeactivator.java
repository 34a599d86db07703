/*
 * Holds an APDU job that resolves the default NFC AID, using the value stored in preferences when
 * there is one instead of running the base job.
 */
package com.nearme.wallet.entrance.nfc;

import android.text.TextUtils;

import com.nearme.nfc.apdu.job.BaseApduJob;
import com.nearme.nfc.oma.SecureElement;
import com.nearme.wallet.pref.WalletPrefs;

public class DoorCardDeactivator {

    public static final String TAG = "EVENT_" + DoorCardDeactivator.class
            .getSimpleName();

    /**
     * Inner and non-static with a private constructor, so only DoorCardDeactivator can create it,
     * and only through an instance.
     */
    public final class AidDefaultJob extends BaseApduJob {

        private AidDefaultJob() {
        }

        @Override
        public final void execute(SecureElement element) {
            String aid = WalletPrefs.getNfcDefaultAid();
            // With no stored AID the base job runs against the element; otherwise the stored AID
            // is reported as success without touching the element.
            if (TextUtils.isEmpty(aid)) {
                super.execute(element);
            } else {
                notifySuccess(aid);
            }
        }
    }

}
