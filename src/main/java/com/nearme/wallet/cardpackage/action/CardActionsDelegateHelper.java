/*
 * Chooses the delegate object for a card-package entry from a card type string.
 * createActionDelegate builds a detail delegate for one card, and createListDelegate builds a list
 * action for a tag's cards. Both compare with TextUtils.equals, so a null type matches nothing,
 * and both return null for any type outside "1" to "5". Each delegate gets the context in a new
 * WeakReference, which does not keep the context from being garbage collected. For type "2" the
 * detail delegate also receives the count that countMigratableCards takes over the same list.
 */
package com.nearme.wallet.cardpackage.action;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.cardpackage.action.add.BankCardAction;
import com.nearme.wallet.cardpackage.action.add.BleKeyAction;
import com.nearme.wallet.cardpackage.action.add.CardAction;
import com.nearme.wallet.cardpackage.action.add.EidAction;
import com.nearme.wallet.cardpackage.action.add.EntranceCardAction;
import com.nearme.wallet.cardpackage.action.add.TrafficCardAction;
import com.nearme.wallet.cardpackage.action.detail.BankCardDetailDelegate;
import com.nearme.wallet.cardpackage.action.detail.CardActionDelegate;
import com.nearme.wallet.cardpackage.action.detail.EidCardDelegate;
import com.nearme.wallet.cardpackage.action.detail.EntranceCardDelegate;
import com.nearme.wallet.cardpackage.action.detail.ServiceCardDelegate;
import com.nearme.wallet.cardpackage.action.detail.TrafficCardDetailDelegate;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public final class CardActionsDelegateHelper {

    /**
     * Maps "1" to bank, "2" to traffic, "3" to service, "4" to eid and "5" to entrance. mData is
     * read only for "2" and must then be non-null, because the count loop calls size() on it.
     */
    public static CardActionDelegate createActionDelegate(Context context, String cardTypeStr, PayCardInfo tagInfo, List<PayCardInfo> mData) {
        if (TextUtils.equals("1", cardTypeStr)) {
            return new BankCardDetailDelegate(new WeakReference(context), tagInfo);
        }
        if (TextUtils.equals("2", cardTypeStr)) {
            int shouldMigrate = countMigratableCards(mData);
            return new TrafficCardDetailDelegate(new WeakReference(context), tagInfo, shouldMigrate);
        } else if (TextUtils.equals("3", cardTypeStr)) {
            return new ServiceCardDelegate(new WeakReference(context), tagInfo);
        } else {
            if (TextUtils.equals("4", cardTypeStr)) {
                return new EidCardDelegate(new WeakReference(context), tagInfo);
            }
            if (TextUtils.equals("5", cardTypeStr)) {
                return new EntranceCardDelegate(new WeakReference(context), tagInfo);
            }
            return null;
        }
    }

    public static int countMigratableCards(List<PayCardInfo> mData) {
        int shouldMigrate = 0;
        for (int i = 0; i < mData.size(); i++) {
            if ("5".equals(mData.get(i).getCardType())) {
                // Counts type "5" cards whose status is set and is not SHIFT_IN in any letter
                // case. Example: the statuses null, "shift_in" and "ACTIVE" give a count of 1.
                if (!(mData.get(i).getCardStatus() == null || "SHIFT_IN".equalsIgnoreCase(mData.get(i).getCardStatus()))) {
                    shouldMigrate++;
                }
            }
        }
        LogUtil.w("EVENT_CardActionsDelegateHelper", ("checkMigrateAble,is not SHIFT_IN card size is  : " + String.valueOf(shouldMigrate)));
        return shouldMigrate;
    }

    /**
     * Unlike createActionDelegate, "3" maps to an entrance action and "5" to a BLE key action
     * here. Only "1" and "2" receive the card list, and only "3" also takes tagCardLabel.
     */
    public static CardAction createListDelegate(Context activity, String cardTypeStr, List<PayCardInfo> mData, String tagTitle, String tagCardLabel) {
        if (TextUtils.equals("1", cardTypeStr)) {
            return new BankCardAction(new WeakReference(activity), mData, tagTitle);
        }
        if (TextUtils.equals("2", cardTypeStr)) {
            return new TrafficCardAction(new WeakReference(activity), mData, tagTitle);
        }
        if (TextUtils.equals("3", cardTypeStr)) {
            return new EntranceCardAction(new WeakReference(activity), tagTitle, tagCardLabel);
        }
        if (TextUtils.equals("4", cardTypeStr)) {
            return new EidAction(new WeakReference(activity), tagTitle);
        }
        if (TextUtils.equals("5", cardTypeStr)) {
            return new BleKeyAction(new WeakReference(activity), tagTitle);
        }
        return null;
    }
}
