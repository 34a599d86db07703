/*
 * Groups helpers for entrance cards. Two static methods send an edit request and a BLE key detail
 * query through the request dispatcher. A pair of instance methods keep a per-key boolean map
 * stored as one JSON string in wallet preferences: getFlag only reads it, while setFlag parses it,
 * updates one key and writes the whole map back. A further check confirms a third-party app is
 * installed before running an action.
 */
package com.nearme.wallet.entrance.card;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.BaseApplication;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.EditCardReq;
import com.nearme.nfc.domain.door.req.GetBleKeyDetailReq;
import com.nearme.nfc.domain.door.request.GetBleKeyDetailRequest;
import com.nearme.nfc.domain.door.request.ReqEditEntranceCardRequest;
import com.nearme.nfc.domain.door.rsp.GetBleKeyDetailRsp;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.carkey.request.CarServiceClient;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.WriteCallback;
import com.nearme.wallet.entrance.utils.view.DialogUtils;
import com.nearme.wallet.utils.PackageHelper;

import java.util.HashMap;
import java.util.Map;

public final class EntranceCardHelper {

    /**
     * cardUrl is parsed as a long theme id, so a non-empty value that is not a number throws
     * NumberFormatException before anything is sent; for example, "42" sets theme id 42. A null
     * isDelete leaves the finish field unset. cardGroupType becomes the card type and cardType the
     * aid.
     */
    public static void editCard(String cplc, String cardId, String cardUrl,
            String cardName, Boolean isDelete, String cardGroupType,
            String cardType, String carId, AuthTransactionListener<Boolean> authTransactionListener) {
        EditCardReq req = new EditCardReq();
        req.setAppCode(cardId);
        req.setCplc(cplc);
        if (!TextUtils.isEmpty(cardUrl)) {
            req.setCardThemeId(Long.valueOf(cardUrl));
        }
        req.setCardName(cardName);
        if (isDelete != null) {
            req.setFinish(isDelete);
        }
        if (!TextUtils.isEmpty(cardGroupType)) {
            req.setCardType(cardGroupType);
        }
        if (!TextUtils.isEmpty(cardType)) {
            req.setAid(cardType);
        }
        if (!TextUtils.isEmpty(carId)) {
            req.setCarId(carId);
        }
        ReqEditEntranceCardRequest requst =
                new ReqEditEntranceCardRequest(req, authTransactionListener);
        RequestDispatcher.getInstance(BaseApplication.mContext);
        RequestDispatcher.execute(new AuthResponseTransaction(requst), requst.getRspCallBack());
    }

    /**
     * Returns false for an empty key, for a stored string that parses to null, or for a key with
     * no entry. For example, stored {"k":true} gives true for k and false for any other key.
     */
    public final boolean getFlag(String carKey) {
        if (TextUtils.isEmpty(carKey)) {
            return false;
        }
        String showEntranceName = WalletPrefs.getShowEntranceName();
        JsonUtils.getInstance();
        Map<String, Boolean> map = JsonUtils.fromJsonType(showEntranceName,
                new TypeReference<Map<String, Boolean>>() {});
        if (map == null) {
            return false;
        }
        Boolean boolValue = map.get(carKey);
        return boolValue != null ? boolValue.booleanValue() : false;
    }

    /**
     * An empty key is ignored and nothing is written.
     */
    public final void setFlag(String carKey, boolean flag) {
        if (TextUtils.isEmpty(carKey)) {
            return;
        }
        String showEntranceName = WalletPrefs.getShowEntranceName();
        JsonUtils.getInstance();
        Map<String, Boolean> map = JsonUtils.fromJsonType(showEntranceName,
                new TypeReference<Map<String, Boolean>>() {});
        // A null parse starts a fresh map, so the write below replaces the stored string with a
        // map holding only this key.
        if (map == null) {
            map = new HashMap<>();
        }
        // An existing entry for the key is overwritten, and other keys are kept as parsed.
        map.put(carKey, Boolean.valueOf(flag));
        JsonUtils.getInstance();
        WalletPrefs.setShowEntranceName(JsonUtils.toJson(map));
    }

    /**
     * Only the car id goes into the request; the reply arrives on the given listener.
     */
    public static void queryBleKeyDetail(String carId,
            AsyncTransactionListener<GetBleKeyDetailRsp> listener) {
        GetBleKeyDetailReq getBleKeyDetailReq = new GetBleKeyDetailReq();
        getBleKeyDetailReq.setCarId(carId);
        GetBleKeyDetailRequest getBleKeyDetailRequest = new GetBleKeyDetailRequest(getBleKeyDetailReq,
                listener);
        getBleKeyDetailRequest.setCacheType(1);
        RequestDispatcher.getInstance(BaseApplication.mContext);
        RequestDispatcher.execute(new AuthResponseTransaction(getBleKeyDetailRequest), getBleKeyDetailRequest.getRspCallBack());
    }

    /**
     * When pkg is not installed, the car service is told that the app for aid is uninstalled, and
     * an information dialog is shown whose confirm button only dismisses it. The callback does not
     * run in that case. When pkg is installed, the callback runs if it is non-null.
     */
    public final void ensureTripartiteAppInstalled(final BaseActivity activity, String pkg, String aid,
            final WriteCallback callback) {
        if (!PackageHelper.isPackageInstalled(activity, pkg)) {
            CarServiceClient.notifyCarAppUninstalled(activity, aid, pkg);
            DialogUtils.showDialog(activity, null,
                    AppUtil.getAppContext().getString(R.string.entrance_uninstall_tripartite_app), null,
                    AppUtil.getAppContext().getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        } else if (callback != null) {
            callback.onAction();
        }
    }
}
