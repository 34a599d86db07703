package com.nearme.wallet.entrance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.BaseActivity;
import com.nearme.router.Router;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.card.EntranceCardManager;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.navigation.EntranceNavigator;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.utils.interfaces.ActionCallback;
import com.nearme.wallet.entrance.utils.interfaces.EntranceOperateService;
import com.nearme.wallet.entrance.utils.interfaces.ResultCallback;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;

/**
 * The door-card service other modules reach through the route "/entrance/operateService": opens the
 * door-card screens, moves door cards in and out of the phone by the server's scripts, and clears
 * them on logout. "preload" keeps the route the door-card screens return to when they close.
 */
public final class EntranceOperateServiceImpl implements EntranceOperateService {

    /** ARouter hands in the application context; an activity given by a caller opens the door-card home. */
    @Override
    public void init(Context context) {
        if (context instanceof Activity) {
            openH5(context, null);
        }
    }

    @Override
    public void preload(String showType) {
        EntranceNavigator.getInstance().from = showType;
    }

    @Override
    public boolean isEntranceEnabled(String showType) {
        return DeviceFeatures.Holder.INSTANCE.isFeatureEnabled();
    }

    @Override
    public void openH5(Context activity, String entranceId) {
        Router.open(activity, "/entrance/index");
    }

    @Override
    public void openWithParams(Context activity, String entranceId, String title, String sign, String enableUrl,
                               String unableUrl, String showId) {
        Router.open(activity, isEntranceEnabled(showId) || TextUtils.isEmpty(unableUrl) ? enableUrl : unableUrl);
    }

    /** The card face of the door card with this aid, or "" when the phone has no such card. */
    @Override
    public String getEntranceUrl(String entranceId) {
        EntranceCard card = AidRegistry.getCardByAid(entranceId);
        return card == null || card.getCardImgUrl() == null ? "" : card.getCardImgUrl();
    }

    /** A door card to add (appCode, aid): the add-card screen. */
    @Override
    public void startPay(Activity activity, String scene, String channel) {
        EntranceLauncher.openAddWhiteCard(activity, scene, EntranceNavigator.getInstance().from, channel, null, null);
    }

    /**
     * A card on the phone (appCode, aid, wallet card type): its detail, which names door cards "3" and car keys "5"
     * where the wallet names them "6" and "9".
     */
    @Override
    public void startPayWithOrder(Activity activity, String scene, String channel, String orderId) {
        String cardType = "6".equals(orderId) ? "3" : "9".equals(orderId) ? "5" : orderId;
        EntranceLauncher.openDetail(activity, scene, channel, "edit", EntranceNavigator.getInstance().from, cardType);
    }

    /** A door card being opened (appCode, page id, aid, order, status): add-card screen or the order's status. */
    @Override
    public void startPayFull(Activity activity, String scene, String channel, String orderId, String ext, String orderId2) {
        EntranceLauncher.openAddWhiteCard(activity, scene, EntranceNavigator.getInstance().from, orderId, ext, orderId2);
    }

    /** Checks that the user may open door cards (real-name verified) before cards are moved to another phone. */
    @Override
    public void startAuth(String scene, String channel, BaseActivity mContext, final ActionCallback actionCallback) {
        new EntranceCardManager(mContext).checkRealNameThen(new BusCallback<Object, Object, Object, Object, Object>() {
            @Override
            public void onSuccess(Object result) {
                actionCallback.onConfirm();
            }

            @Override
            public void onFailure(Object code, Object msg) {
                actionCallback.onResult(String.valueOf(code), String.valueOf(msg));
            }

            @Override
            public void onError(Object code, Object msg) {
                actionCallback.onResult(String.valueOf(code), String.valueOf(msg));
            }
        }, null);
    }

    /** Moves a door card in (appCode, move token, order of the move-out) by the server's "shiftin" script. */
    @Override
    public void startAuthWithCallback(String scene, String channel, BaseActivity activity, String isAuthentication,
                                      String url, ActionCallback actionCallback, ResultCallback resultCallback) {
        runScript(activity, null, scene, url, "shiftin", channel, null, actionCallback, resultCallback);
    }

    /** Moves the door card aid out (backs it up for the voucher's account) by the server's script of that action. */
    @Override
    public void startAuthFull(String scene, String channel, BaseActivity activity, String isAuthentication,
                              String origin, String infoUrl, String uiUrl, ActionCallback actionCallback,
                              ResultCallback resultCallback) {
        runScript(activity, isAuthentication, origin, TextUtils.isEmpty(uiUrl) ? null : uiUrl, infoUrl, channel,
                scene, actionCallback, resultCallback);
    }

    /** Logout: the phone's door cards are no longer the user's. */
    @Override
    public void reset() {
        for (EntranceCard card : AidRegistry.getAll()) {
            AidRegistry.removeByAid(card.getAid());
        }
        NfcSpHelper.setDefaultAid("");
        EntranceNavigator.getInstance().from = null;
    }

    private static void runScript(BaseActivity activity, String cplc, String appCode, String orderNo, String action,
                                  String voucher, final String removedAid, final ActionCallback actionCallback,
                                  final ResultCallback resultCallback) {
        if (resultCallback != null) {
            resultCallback.onSelected2(0);
        }
        String extra = TextUtils.isEmpty(voucher) ? null
                : AppletDeleter.buildVoucherParams("voucher", voucher).toString();
        new AppletDeleter(activity, cplc).executeAction(appCode, orderNo, action, new AppletDeleter.CardApiCallback() {
            @Override
            public void onSuccess(String result) {
                if (removedAid != null) {
                    AidRegistry.removeByAid(removedAid);
                }
                if (resultCallback != null) {
                    resultCallback.onSelected2(100);
                }
                actionCallback.onConfirm();
            }

            @Override
            public void onFailure(String code, String msg) {
                actionCallback.onResult(code, msg);
            }

            @Override
            public void onAuthing() {
            }

            @Override
            public void onAuthResult(boolean result) {
                actionCallback.onEnabledChanged(result);
            }
        }, extra);
    }
}
