/*
 * Reconciles the device's default card with a refreshed pay-card list. When the default AID is
 * missing from the list, unactiveCard looks the card up in CardDbHelper. For type "6" only, it
 * runs a deactivation task from NfcOperateFactory and just logs the outcome on the main thread.
 * Otherwise the stored card's type decides what NfcSettingHelper records as the system city card
 * type. Type "5" is written as is, but only if a bus operator service can be obtained; types "6",
 * "7", "9" and "10" write an empty type, and any other type leaves it unchanged.
 */
package com.nearme.wallet.main.operate;

import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.WalletApplication;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.nfc.operate.NfcOperateFactory;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;
import com.nearme.wallet.utils.ThreadUtils;

public final class CardTypeNotifier {

    /**
     * The response and default AID are expected to come from the same refresh. After unactiveCard
     * the method returns without touching the city card type. An empty defaultAid passes the list
     * check and goes on to the database lookup, where a missing card ends with only a warning.
     */
    public final void notifyServiceCardType(PayCardListRspVo payCardListRsp, String defaultAid) {
            // 默认卡不在payCardList中
            if (isAidNotInPayCardList(payCardListRsp, defaultAid)) {
                unactiveCard(defaultAid);
                return;
            }
            NfcCard card = CardDbHelper.getNfcCardByAid(defaultAid);
            if (card == null) {
                LogUtil.w("TEMP_TAG", "notifyServiceCardType,card is null");
                return;
            }
            String cardType = card.getCardType();
            String instanceId = card.getAppCode();
            LogUtil.w("TEMP_TAG","notifyServiceCardType,cardType=" + cardType);
            switch (cardType) {
                case "5":
                    // The service is fetched only as a presence check: type "5" is recorded only
                    // when it is non-null, and nothing else is done with it.
                    BusOperaterService service = BusServiceLocator.getInstance().getBusOperaterService(AppUtil.getAppContext());
                    if (service != null) {
                        NfcSettingHelper.updateSystemCityCardType(WalletApplication.mContext, cardType);
                    }
                    break;
                // Types "6", "9", "10" and "7" all make the same call; "7" has its own case but
                // the same effect.
                case "6":
                case "9":
                case "10":
                    NfcSettingHelper.updateSystemCityCardType(BaseApplication.mContext, "");
                    break;
                case "7":
                    NfcSettingHelper.updateSystemCityCardType(BaseApplication.mContext, "");
                    break;
                default:
                    break;
            }
    }

    /**
     * 默认aid是否不在payCardList
     * @return  false：在列表中，
     *          true：不在列表中；
     */
    private static boolean isAidNotInPayCardList(PayCardListRspVo payCardListRsp, String defaultAid) {
        // An empty default AID counts as listed, so notifyServiceCardType never unactivates with
        // it.
        if (TextUtils.isEmpty(defaultAid)) {
            return false;
        }
        // A null response or an empty list counts as not listed, and null entries are skipped.
        // Example: defaultAid "A1" with entries [null, aid "A2"] finishes the loop without a match
        // and returns true.
        if (payCardListRsp != null && !Utilities.isNullOrEmpty(payCardListRsp.getPayCardList())) {
            for (PayCardInfo info : payCardListRsp.getPayCardList()) {
                if (info != null && defaultAid.equals(info.getAid())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resolves the card type from the database, treating an unknown AID as an empty type, and asks
     * NfcOperateFactory for the matching task. Only a non-null task for type "6" is executed, with
     * false as its third argument.
     */
    private void unactiveCard(String aid) {
        LogUtil.w("TEMP_TAG","unactiveCard start");
        NfcCard card = CardDbHelper.getNfcCardByAid(aid);
        String cardType = card == null ? "" : card.getCardType();
        if (TextUtils.isEmpty(cardType) && ("".equals(aid)
                || "".equals(aid) || "".equals(aid)
                || "".equals(aid) || "".equals(aid))) {
            cardType = "";
        }
        BaseActiveTask baseTask =
                NfcOperateFactory.createOperate(cardType);
        // Type "6" can only come from a stored card, so card is non-null by the time getAppCode is
        // read here.
        if (baseTask != null && "6".equals(cardType)) {
            baseTask.execute(aid, card.getAppCode(), false, new OperateCallback() {
                @Override
                public void onComplete(String result, String xml) {
                    // Both callbacks only log, posted to the main thread with a delay of 5. No
                    // card state is changed and no caller learns the result.
                    ThreadUtils.postToMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.w("TEMP_TAG","unactiveCard suc");
                        }
                    },5);
                }

                @Override
                public void onFailure(String msg) {
                    ThreadUtils.postToMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.w("TEMP_TAG","unactiveCard fail,msg=" + msg);
                        }
                    },5);
                }
            });
        }
    }
}
