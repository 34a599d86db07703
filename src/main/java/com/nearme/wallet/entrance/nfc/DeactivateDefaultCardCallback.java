/*
 * Deactivates the door card whose aid arrives as a main-thread callback result. It looks the card
 * up in AidRegistry, submits the applet command that CommandFactory builds for that aid to the
 * secure element, and on a 9000 result code stores a no-card marker as the default aid and empties
 * the registry. A blank aid, an unknown card, an APDU error or a call to handleError changes
 * nothing beyond a log line.
 */
package com.nearme.wallet.entrance.nfc;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.apdu.ApduCallback;
import com.nearme.nfc.apdu.ApduManager;
import com.nearme.nfc.apdu.MainThreadCallback;
import com.nearme.nfc.bean.Content;
import com.nearme.nfc.bean.TaskResult;
import com.nearme.nfc.setting.CommandFactory;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;

import java.util.List;

public final class DeactivateDefaultCardCallback extends MainThreadCallback {
    final DoorCardDeactivator deactivator;

    public DeactivateDefaultCardCallback(DoorCardDeactivator deactivator) {
        this.deactivator = deactivator;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void handleResult(Object obj) {
        // The result object is cast to the aid string, so a result of any other type throws
        // ClassCastException here.
        final String aid = (String) obj;
    		if (!TextUtils.isEmpty(aid)) {
                final EntranceCard card = AidRegistry.getCardByAid(aid);

                if (card != null) {
            LogUtil.w(DoorCardDeactivator.TAG, "doInBackground unactive door card，" + "aid = " + card.getAid());
            Content content = CommandFactory.createContent("", card.getAid());

            ApduManager.getInstance().submitContentWithFlag(content, new ApduCallback() {
                @Override
                public final void onSuccess(Object result) {
                    if (((TaskResult) result).getResultCode() == 9000) {
                        //unactive
                        NfcSpHelper.setDefaultAid("no_activite_aid");
                        List<EntranceCard> allCard = AidRegistry.getAll();
                        if (allCard != null) {
                            LogUtil.w(DoorCardDeactivator.TAG, DoorCardDeactivator.TAG + "doInBackground,entrance card numb=" + allCard.size());
                            // Removes every registered card that has a non-empty aid, not only the
                            // card just deactivated; entries whose aid is null or empty stay.
                            for (EntranceCard c : allCard) {
                                if (c != null && !TextUtils.isEmpty(c.getAid())) {
													AidRegistry.removeByAid(c.getAid());
                                }
                            }
                        }
                        LogUtil.w(DoorCardDeactivator.TAG, DoorCardDeactivator.TAG + "doInBackground,unactive card aid=" + card.getAid()
                                + ",default aid = " + aid);
                    }
                }

                @Override
                public final void onError(Object callBackStr) {
                    LogUtil.w(DoorCardDeactivator.TAG, "doInBackground fail");
                }
            }, false);
        }
        }
    }

    @Override
    public final void handleError(Object obj) {
    }
}
