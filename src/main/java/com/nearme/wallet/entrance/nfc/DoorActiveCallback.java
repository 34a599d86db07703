/*
 * Door-card hook into the NFC activation task. It saves which card is default in the local
 * database. Once activation ends, it updates the system card-type setting after the base task's
 * own handling.
 */
package com.nearme.wallet.entrance.nfc;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.utils.SessionManager;

public final class DoorActiveCallback extends BaseActiveTask {

    @Override
    public final void cacheAid(String aid, boolean isDefault) {
        if(aid != null){
            EntranceCard card = AidRegistry.getCardByAid(aid);
            if (card != null) {
                card.setIsDefault(isDefault);
                try {
                    // insertOrReplace overwrites the stored row for this card. Database errors are
                    // logged, not rethrown, so the caller cannot tell whether the flag was saved.
                    // The stack trace prints only when LogUtil.getDecideResult() is true.
                    SessionManager.Holder.INSTANCE.getSession().getEntranceCardDao().insertOrReplace(card);
                } catch (Exception e) {
                    if (LogUtil.getDecideResult()) {
                        e.printStackTrace();
                    }
                    LogUtil.e(e);
                }
            }
        }
    }

    @Override
    public final void onActiveFinished(String aid, String appCode) {
        // Base handling runs first, then the system setting is updated.
        super.onActiveFinished(aid,appCode);
        LogUtil.d("DoorActiveTask","door active finished, restart nfc");
        NfcSettingHelper.updateSystemCityCardType(BaseApplication.mContext,"");
    }

}
