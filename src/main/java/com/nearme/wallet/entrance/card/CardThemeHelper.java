/*
 * Reads and sets a card's cover theme on the server. Both methods first fetch the CPLC
 * asynchronously. They then build a request from the card id, the CPLC and whichever optional ids
 * are non-empty, and dispatch it so the caller's listener receives the reply.
 */
package com.nearme.wallet.entrance.card;

import android.text.TextUtils;

import com.nearme.common.lib.BaseApplication;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.DoorCardThemeCoverReq;
import com.nearme.nfc.domain.door.req.DoorSettingCardThemeReq;
import com.nearme.nfc.domain.door.request.ReqGetCardCoverRequest;
import com.nearme.nfc.domain.door.request.ReqSetCardCoverRequest;
import com.nearme.nfc.domain.door.rsp.CardThemeCoverRsp;
import com.nearme.nfc.setting.NfcSettingHelper;

public final class CardThemeHelper {

    /**
     * theType goes into the request's source field. cardGroupType fills the card type field and
     * cardType fills the aid field, so the order of the string arguments must be kept when
     * calling. The listener is invoked only after the CPLC fetch and the request both finish.
     */
    public static void requestCardTheme(int theType, String cardId,String cardGroupType , String cardType,
            String carId, AuthTransactionListener<CardThemeCoverRsp> callBack) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object cplc) {
                DoorCardThemeCoverReq req = new DoorCardThemeCoverReq();
                req.setSource(theType);
                req.setAppCode(cardId);
                req.setCplc((String) cplc);
                // Null or empty optional ids are left unset rather than sent as empty strings; the
                // same applies to cardType and carId below.
                if (!TextUtils.isEmpty(cardGroupType)) {
                    req.setCardType(cardGroupType);
                }
                if (!TextUtils.isEmpty(cardType)) {
                    req.setAid(cardType);
                }
                if (!TextUtils.isEmpty(carId)) {
                    req.setCarId(carId);
                }
                ReqGetCardCoverRequest getCardCoverRequest =
                        new ReqGetCardCoverRequest(req, callBack);
                // The dispatcher instance returned here is not used; execute is a static call.
                RequestDispatcher.getInstance(BaseApplication.mContext);
                RequestDispatcher.execute(new AuthResponseTransaction(getCardCoverRequest),
                        getCardCoverRequest.getRspCallBack());
            }
        });
    }

    /**
     * id is sent as the theme id to apply, and callBack receives the Boolean reply. Optional ids
     * follow the same empty-means-unset rule as requestCardTheme, with cardGroupType as the card
     * type and cardType as the aid.
     */
    public static void setCardTheme(String cardId, long id, String cardGroupType,
            String cardType, String carId,
            AuthTransactionListener<Boolean> callBack) {
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object cplc) {
                DoorSettingCardThemeReq req = new DoorSettingCardThemeReq();
                req.setAppCode(cardId);
                req.setCplc((String) cplc);
                req.setThemeId(id);
                if (!TextUtils.isEmpty(cardGroupType)) {
                    req.setCardType(cardGroupType);
                }
                if (!TextUtils.isEmpty(cardType)) {
                    req.setAid(cardType);
                }
                if (!TextUtils.isEmpty(carId)) {
                    req.setCarId(carId);
                }
                // Despite its name, this local holds the set request built from the theme id
                // above.
                ReqSetCardCoverRequest getCardCoverRequest =
                        new ReqSetCardCoverRequest(req, callBack);
                RequestDispatcher.getInstance(BaseApplication.mContext);
                RequestDispatcher.execute(new AuthResponseTransaction(getCardCoverRequest),
                        getCardCoverRequest.getRspCallBack());
            }
        });
    }

}
