/*
 * Declares the transit-card operations other modules can call, with no behaviour of its own.
 * Callers fetch an implementation at run time and call it directly, passing the card as an aid, an
 * app code or both, along with the activity or context to act from. Most methods return nothing,
 * so their effect is a screen opened, state changed, or an answer sent to a listener. A few return
 * a flag, a parsed object or a helper interface instead.
 */
package com.nearme.wallet.bus.util.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.nfc.domain.transit.req.UserCouponReq;
import com.nearme.nfc.domain.transit.rsp.UserCouponsResp;
import com.nearme.wallet.nfc.bean.BusinessCardConsume;
import com.nearme.wallet.nfc.interfaces.NfcActionHandler;
import com.nearme.widget.RedDotView;

/**
 * Provider looked up through ARouter ("/nfc/traffic/operateService"), which lets other modules
 * reach transit-card operations without a compile-time dependency on the implementation.
 */
public interface BusOperaterService extends IProvider {

    void jumpToRecharge(Activity activity, String aid, String appCode, String cardImg, String cardName);

    void jumpToCardDetail(Activity activity, String status, String appCode, int cardCount, String cardName, String aid);

    void open(Context context);

    void openAddCard(Context context);

    void openCardInfo(Context context, String appCode);

    void openOrderInfo(Context context, String orderNo, String aid, String cardName);

    void updateRedDot(RedDotView redDotView, String appCode);

    void markRedDotRead(String appCode);

    boolean hasExcessFareFlag(String appCode);

    boolean showExcessFareDialog(Activity activity, String appCode);

    void syncBalance(String aid, long time);

    void removeFareRemind(String appCode);

    void startExcessFareRemind(String appCode, long time);

    void deleteCard(Context context, String aid, String appCode);

    void deleteThirdCard(Activity activity, String appCode, String appName, String title, String des);

    void preload();

    void refreshBusData();

    void attach(Activity activity);

    boolean showObtainCardDialog(AppCompatActivity appCompatActivity);

    void startSmartcardService(Context context, Intent intent);

    void uploadRecords(String appCode);

    void queryCardBalance(String appCode);

    /**
     * The coupon answer arrives later through the listener, not as a return value.
     */
    void requestUserCoupons(UserCouponReq userCouponReq, AsyncTransactionListener<UserCouponsResp> asyncTransactionListener);

    boolean openCustomerService(Context context, String cardAid);

    /**
     * A no-argument overload beside IProvider's init(Context), so an implementation must provide
     * both.
     */
    void init();

    void refreshNfcBus();

    /**
     * Declared as Object, so callers must cast the card state to the type they expect.
     */
    Object getCardState(String appCode, boolean isTransErr);

    BusinessCardConsume parseConsume(Context context, String cardAid, String tlv);

    void setCardPackageClosed(boolean isEnabled);

    /**
     * The returned popup follows BusHelpDialogCallbacks' order: it is created for a host activity,
     * attached hidden, then shown and hidden again.
     */
    BusHelpDialogCallbacks createHelpDialogCallbacks();

    void showDefaultNotification(Context context, String title, String content, Bundle bundle);

    NfcActionHandler getAutoSwitchHandler();

    /**
     * Also returns Object, so the caller casts the built card detail.
     */
    Object buildCardDetail(String aid, String state);
}
