/*
 * Static launcher for the entrance flow's routes. Most methods pack arguments into route extras
 * and start a path via Navigator or Router. mode is shared process-wide state that the add and
 * pre-write launchers set before navigating: 1 for the direct and pre-write paths, 0 for the
 * others. The close methods finish the activity with the modal exit transition and post
 * FinishEntranceEvent, so every entrance activity still registered on the bus finishes as well.
 */
package com.nearme.wallet.entrance.navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.animation.ModalExitAnimationBean;
import com.nearme.router.Router;
import com.nearme.wallet.entrance.utils.url.EntranceCodes;
import com.nearme.wallet.entrance.utils.event.FinishEntranceEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.webview.web.FragmentWebLoadingBase;

import org.greenrobot.eventbus.EventBus;

public final class EntranceLauncher {
    /**
     * Written here before navigation; its readers must run after the matching open call.
     */
    public static int mode;

    /**
     * Opens the help page at path; showBtn is passed as TO_INDEX, and -99999999 and 0 go to
     * startWithAnimation unchanged.
     */
    public static void openUseTips(Activity activity, String path, boolean showBtn, String from) {
        new Navigator.RouteBuilder()
                .putString(FragmentWebLoadingBase.ARG_URL, path)
                .putBoolean("TO_INDEX", showBtn)
                .putString("from", from)
                .startWithAnimation(
                        activity, "/entrance/useTips",
                        -99999999, 0,
                        ModalEnterAnimationBean.getInstance());
    }

    public static void openCategory(Context context, String uniqueId, String from) {
        Bundle bundle = new Bundle();
        // orderNO is only added when present, while from is always added, possibly as null.
        if (!TextUtils.isEmpty(uniqueId)) {
            bundle.putString("orderNO", uniqueId);
        }
        bundle.putString("from", from);
        Router.RouterBuilder routerCategoryBuilder = new Router.RouterBuilder(context);
        routerCategoryBuilder.path = "/entrance/category";
        routerCategoryBuilder.extras = bundle;
        routerCategoryBuilder.enterAnimation = ModalEnterAnimationBean.getInstance();
        routerCategoryBuilder.build().start();
    }

    public static void openCheckPermission(Context context, String communityCode, String addressInfo, String cityInfo, String orderNo) {
        long code = 0;
        // Any parse failure sends 0; for example "12345" gives 12345, while null, "12a" or a value
        // beyond the long range gives 0.
        try {
            code = Long.valueOf(communityCode);
        } catch (Exception e) {
            // a code that is not a number is sent as 0
        }
        Bundle bundle = new Bundle();
        bundle.putLong("COMMUNITY_CODE", code);
        bundle.putString("ADDRESS_INFO", addressInfo);
        bundle.putString("CITY_INFO", cityInfo);
        if (!TextUtils.isEmpty(orderNo)) {
            bundle.putString("orderNO", orderNo);
        }
        Router.RouterBuilder routerCategoryBuilder = new Router.RouterBuilder(context);
        routerCategoryBuilder.path = "/entrance/checkPermission";
        routerCategoryBuilder.extras = bundle;
        // Unlike openCategory, no enter animation is set here.
        routerCategoryBuilder.build().start();
    }

    public static void openDetail(Context context, String appCode, String cardAid, String action, String from, String cardType) {
        new Navigator.RouteBuilder()
                .putString("KEY_ACTION", action)
                .putString("KEY_APP_CODE", appCode)
                .putString("KEY_CARD_AID", cardAid)
                .putString("CARD_TYPE", cardType)
                .putString("from", from)
                .start(context, "/entrance/detail");
    }

    public static void openAddWhiteCard(Activity activity, String appCode, String from, String cardAid, String uniqueId, String nfcCardStatus) {
        mode = 0;
        // Any non-null status other than "5" opens the status page; for example "3" opens
        // qlStatus, while null or "5" opens addWhiteCard.
        if (nfcCardStatus != null && !"5".equals(nfcCardStatus)) {
            Bundle bundle = new Bundle();
            bundle.putString("nfcCardStatus", nfcCardStatus);
            // Put even when uniqueId is empty or null, unlike the addWhiteCard branch.
            bundle.putString("orderNO", uniqueId);
            Router.RouterBuilder builder = new Router.RouterBuilder(activity);
            builder.path = "/entrance/qlStatus";
            builder.extras = bundle;
            builder.build().start();
        } else {
            Navigator.RouteBuilder builder = new Navigator.RouteBuilder()
                    .putString("appCode", appCode)
                    .putString("from", from);
            if (!TextUtils.isEmpty(cardAid)) {
                builder.putString("aid", cardAid);
            }
            if (!TextUtils.isEmpty(uniqueId)) {
                builder.putString("orderNO", uniqueId);
            }
            builder.start(activity, "/entrance/addWhiteCard");
        }
    }

    public static void openAddWhiteCardDirect(Activity activity, String appCode, String from) {
        mode = 1;
        new Navigator.RouteBuilder()
                .putString("appCode", appCode)
                .putString("from", from)
                .start(activity, "/entrance/addWhiteCard");
    }

    public static void openPreWriteData(Activity activity, String appCode, String cardAid, String from) {
        openAddOrPreWrite(activity, appCode, cardAid, true, from, 0);
    }

    /**
     * type 0 opens the pre-write web page with the white-card URL; any other type opens the detail
     * page with action "add", a null from and card type "3", dropping showDeleteBtn and from.
     */
    public static void openAddOrPreWrite(Activity activity, String appCode, String cardAid, boolean showDeleteBtn, String from, int type) {
        if(type == 0) {
            mode = 1;
            String mPreWriteBeforeUrl = EntranceCodes.getWhiteCardUrl();
            new Navigator.RouteBuilder()
                    .putString("appCode", appCode)
                    .putString("aid", cardAid)
                    .putBoolean("SHOW_DELETE_BTN", showDeleteBtn)
                    .putString("from", from)
                    .putString(FragmentWebLoadingBase.ARG_URL, mPreWriteBeforeUrl)
                    .start(activity, "/entrance/preWriteData");
        } else{
            mode = 0;
            openDetail(activity,appCode,cardAid,"add",null,"3");
        }
    }


    /**
     * finish comes first so the overridden transition applies to this close; the posted event then
     * finishes the other entrance screens.
     */
    public static void closeEntrance(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(ModalExitAnimationBean.getInstance().getEnterAnim(),
                ModalExitAnimationBean.getInstance().getExitAnim());
        EventBus.getDefault().post(new FinishEntranceEvent());
    }

    public static void closeEntranceWithAnim(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(ModalExitAnimationBean.getInstance().getEnterAnim(),
                ModalExitAnimationBean.getInstance().getExitAnim());
        EventBus.getDefault().post(new FinishEntranceEvent());
    }


    /**
     * waysToEnter goes where openUseTips passes its fixed value; uniqueId is sent under "carId",
     * and SOURCE is always 1.
     */
    public static void openTheme(Context context, String appCode, String from, String cardName, int waysToEnter, String mCoverUrl, String bundleType, String cardAid, String uniqueId) {
        new Navigator.RouteBuilder()
                .putString("appCode", appCode)
                .putString("from", from)
                .putString("CARD_NAME", cardName)
                .putInt("SOURCE", 1)
                .putString("imgUrl", mCoverUrl)
                .putString("CARD_TYPE", bundleType)
                .putString("aid", cardAid)
                .putString("carId", uniqueId)
                .startWithAnimation(
                        context, "/entrance/theme",
                        waysToEnter, 0,
                        ModalEnterAnimationBean.getInstance());
    }
}
