/*
 * Opens the bus-card screens, some through explicit Intents to PhoneContinueOpenActivity,
 * BusPreOpenActivity and BusDetailActivity, the rest through Router paths under /nfc with their
 * extras in a Bundle. openCardIssue, openContinueOpen and the wait, move-in and move-out openers
 * funnel into two helpers, openContinueOpenWithAmount and routeWithBundle, which differ in
 * operation code, optional fields and enter animation. Every routed call passes the same request
 * code, -99999999. No state is kept between calls, and the extra keys set here are the ones the
 * target screens must read.
 */
package com.nearme.wallet.bus.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.router.Router;
import com.nearme.wallet.bus.ui.PhoneContinueOpenActivity;
import com.nearme.wallet.bus.util.alarm.AlarmPlaceholderOne;
import com.nearme.wallet.nfc.ui.BusDetailActivity;
import com.nearme.wallet.nfc.ui.BusPreOpenActivity;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.webview.web.FragmentWebLoadingBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 跳转
 */
public final class BusNavigator {
    public static void openMigrateOutGuide(Context context, String appCode,
                                           String aid, String userShiftUrl, String pic, String shiftFailEnum, String shiftFailMsg) {
        // The URL goes under FragmentWebLoadingBase.ARG_URL rather than a key of its own, and the
        // page opens with the modal enter animation.
        new Navigator.RouteBuilder()
                .putString("appCode", appCode)
                .putString("aid", aid)
                .putString(FragmentWebLoadingBase.ARG_URL, userShiftUrl)
                .putString("imgUrl", pic)
                .putString("shiftFailEnum", shiftFailEnum)
                .putString("shiftFailMsg", shiftFailMsg)
                .startWithAnimation(context, "/nfc/migrateOutGuide", -99999999, 0,
                        ModalEnterAnimationBean.getInstance());
    }


    public static void openContinueOpenDto(Activity context, int operationType, String from, SysGuideCardListDto sysGuideCardListDto) {
        // The DTO travels as an Intent extra. The slide-up transition replaces the default one,
        // which is why overridePendingTransition comes right after startActivity.
        Intent intent = new Intent(context, PhoneContinueOpenActivity.class);
        intent.putExtra("operationType", operationType);
        intent.putExtra("cardListDto", sysGuideCardListDto);
        intent.putExtra("from", from);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit);
    }

    public static void openCardIssue(Activity context, String appCode, String aid, String nfcopentype, String orderNo) {
        // Issue-topup AIDs open the continue-open dialog with open type issueTopup and amount 0.
        // Any other AID opens the wait page with operation code 3, no mobile, amount 0 and
        // StatisticsUtils.eventId7012 as the source.
        if (BusCardUtils.isIssueTopupAid(aid)) {
            openContinueOpenWithAmount(context, "issueTopup", nfcopentype, appCode, 0);
        } else {
            openWaitPage(context, appCode, aid, 3, null, orderNo, 0, StatisticsUtils.eventId7012);
        }
    }

    public static void openPreOpenWithTransition(Activity context, String appCode, View cardImg, String imgUrl) {
        Intent preOpenIntent = new Intent(context, BusPreOpenActivity.class);
        preOpenIntent.putExtra("appCode", appCode);
        preOpenIntent.putExtra("cardImg", imgUrl);
        // The shared-element transition needs API 21 and a view to animate, otherwise the page
        // opens plainly. The transition name comes from R.string.share_card_img.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || null == cardImg) {
            context.startActivity(preOpenIntent);
        } else {
            context.startActivity(preOpenIntent, ActivityOptions.makeSceneTransitionAnimation
                    (context, Pair.create(cardImg, context.getResources().getString(R.string.share_card_img)))
                    .toBundle());
        }
    }

    public static void openContinueOpen(Activity context, String opentype, String nfcopentype,
                                        String appCode) {
        // Same screen with an amount of 0.
        openContinueOpenWithAmount(context, opentype, nfcopentype, appCode, 0);
    }

    public static void openContinueOpenWithAmount(Activity context, String opentype, String nfcopentype,
                                                  String appCode, int dollars) {
        Intent intent = new Intent(context, PhoneContinueOpenActivity.class);
        // opentype is stored as nfcOpenType and nfcopentype as nfcCardStatus. The amount uses the
        // same MIGRATE_AMOUNT key as routeWithBundle.
        intent.putExtra("nfcOpenType", opentype);
        intent.putExtra("nfcCardStatus", nfcopentype);
        intent.putExtra("appCode", appCode);
        intent.putExtra("appCode", appCode);
        intent.putExtra("MIGRATE_AMOUNT", dollars);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim.nx_zoom_fade_exit);
    }

    //关闭页面并发送通知事件
    public static void closeAndNotify(Activity activity) {
        // The activity finishes first, then an AlarmPlaceholderOne is posted on the default
        // EventBus for its subscribers.
        activity.finish();
        EventBus.getDefault().post(new AlarmPlaceholderOne());
    }

    public static void openRoute(Context context, String url) {
        // Opens any URL with no extras and with the modal enter animation.
        Router.route(context, url, null, -99999999, 0, ModalEnterAnimationBean.getInstance());
    }

    public static void openCardDelete(Context from, String aid, String appCode) {
        // Transfer is off, direct delete and data loading are on, and all five string fields are
        // null.
        openCardDeleteDetailed(from, aid, appCode, null, null, null, null, null, false, true, true);
    }

    public static void openCardDeleteDetailed(Context from, String aid, String appCode, String nfcCardNo, String userShiftUrl, String cardImg, String shiftFailEnum, String displayMsg, boolean canTransfer, boolean directDelete, boolean needLoadData) {
        // All ten values are put even when null; the card number key is spelled NFCCardNo.
        Bundle bundle = new Bundle();
        bundle.putBoolean("canTransfer", canTransfer);
        bundle.putString("aid", aid);
        bundle.putString("appCode", appCode);
        bundle.putString("NFCCardNo", nfcCardNo);
        bundle.putString("userShiftUrl", userShiftUrl);
        bundle.putString("cardImg", cardImg);
        bundle.putString("shiftFailEnum", shiftFailEnum);
        bundle.putString("displayMsg", displayMsg);
        bundle.putBoolean("directDelete", directDelete);
        bundle.putBoolean("needLoadData", needLoadData);
        new Router.RouterBuilder(from).path("/nfc/deleteCard")
                .withBundle(bundle).requestCode(-99999999).build().prepare().go();
    }

    private static void routeWithBundle(String url, Context from, String appCode,
                                        String aid, int operationType, String mobile, String orderNo, int amount,
                                        String from1, ModalEnterAnimationBean being) {
        // appCode, aid, commandType and MIGRATE_AMOUNT are always put, while mobile, orderNO and
        // from are put only when non-empty, so for those fields the target sees no key rather than
        // an empty value.
        Bundle bundle = new Bundle();
        bundle.putString("appCode", appCode);
        bundle.putString("aid", aid);
        bundle.putInt("commandType", operationType);
        if (!TextUtils.isEmpty(mobile)) {
            bundle.putString("mobile", mobile);
        }
        if (!TextUtils.isEmpty(orderNo)) {
            bundle.putString("orderNO", orderNo);
        }
        bundle.putInt("MIGRATE_AMOUNT", amount);
        if (!TextUtils.isEmpty(from1)) {
            bundle.putString("from", from1);
        }
        Router.RouterBuilder builder = new Router.RouterBuilder(from);
        // openWaitPage passes null here, so its route skips withAnimation.
        if (null != being) {
            builder.withAnimation(being);
        }
        builder.path(url)
                .withBundle(bundle).requestCode(-99999999).build().prepare().go();
    }

    public static void openWaitPage(Context from, String appCode, String aid, int operationType,
                                    String mobile, String orderNo, int amount, String from1) {
        // The caller supplies the operation code (openCardIssue passes 3).
        routeWithBundle("/nfc/openWait",
                from, appCode, aid, operationType, mobile, orderNo, amount, from1, null);
    }

    public static void openMoveIn(Activity from, String appCode, String aid, String mobile, String orderNo, int amount, String from1) {
        // Command type 5 carries a mobile and an amount; the Alt variant uses 7 with no mobile and
        // amount 0.
        routeWithBundle("/nfc/moveIn",
                from, appCode, aid, 5,
                mobile, orderNo, amount, from1, ModalEnterAnimationBean.getInstance());
    }

    public static void openMoveInAlt(Activity from, String appCode, String aid, String orderNo, String from1) {
        routeWithBundle("/nfc/moveIn",
                from, appCode, aid, 7,
                null, orderNo, 0, from1, ModalEnterAnimationBean.getInstance());
    }

    public static void openMoveOut(Activity from, String appCode, String aid, String mobile, String from1) {
        // Command type 4 carries a mobile and no order number; the Alt variant uses 6 with an
        // order number and no mobile, and puts its input under the from key.
        routeWithBundle("/nfc/moveOut",
                from, appCode, aid, 4,
                mobile, null, 0, from1, ModalEnterAnimationBean.getInstance());
    }

    public static void openMoveOutAlt(Activity from, String appCode, String aid, String orderNO, String input) {
        routeWithBundle("/nfc/moveOut",
                from, appCode, aid, 6,
                null, orderNO, 0, input, ModalEnterAnimationBean.getInstance());
    }

    /**
     * Opens the detail page of the installed card of the app code; from a non-activity context it
     * starts in a new task.
     */
    public static void openCard(Context context, String appCode) {
        Intent intent = new Intent(context, BusDetailActivity.class);
        intent.putExtra("appCode", appCode);
        // Without FLAG_ACTIVITY_NEW_TASK, startActivity from a context that is not an Activity
        // throws, because there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openRecharge(Context from, String appCode) {
        Bundle bundle = new Bundle();
        bundle.putString("appCode", appCode);
        new Router.RouterBuilder(from).path("/nfc/recharge").withBundle(bundle).requestCode(-99999999)
                .build().prepare().go();
    }

    public static void openTopupDetail(Context from, String orderNo, String aid, String cardName) {
        Bundle bundle = new Bundle();
        // The order number key is orderNO, the same spelling routeWithBundle uses.
        bundle.putString("orderNO", orderNo);
        bundle.putString("aid", aid);
        bundle.putString("cardName", cardName);
        new Router.RouterBuilder(from).path("/nfc/topupDetail").withBundle(bundle).requestCode(-99999999)
                .build().prepare().go();
    }
}
