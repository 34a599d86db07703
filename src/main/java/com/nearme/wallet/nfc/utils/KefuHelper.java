/*
 * Static helpers for the NFC card screens. They look up a card's NfcCardDetail by AID to open its
 * agreement page or to switch the active app code. They also map status strings to text resources,
 * order card lists by status, and open the dialer. changeAppCode compares the requested code and
 * its derived city with the appcode and city values in Settings.Global, and broadcasts an update
 * only when one of them differs. The public static flags are shared process-wide state that other
 * classes set and clear; OpenSeServiceCallback, for example, clears seServiceBusy.
 */
package com.nearme.wallet.nfc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.nearme.bus.R;
import com.nearme.broadcast.BroadcastUtils;
import com.nearme.common.lib.utils.Lists;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.request.GetNfcRadioFrequencyRequest;
import com.nearme.wallet.utils.Navigator;

import java.util.List;

public final class KefuHelper {

    /**
     * OpenSeServiceCallback resets this to false when opening the SE service fails.
     */
    public static boolean seServiceBusy = false;

    /** Set while a transit card is blocked from paying; a swipe result is then withheld. */
    public static boolean consumeBlocked;

    /** Set while the secure-element service is being opened. */
    public static boolean isOpeningService;

    /** Set while the secure-element format flow verifies the pay password. */
    public static boolean active;

    /**
     * Opens the customer service (rights) page of a card.
     */
    public static void openKefu(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Navigator.navigate(context, url);
        }
    }

    /**
     * Opens the customer service page of the card of the AID; false when the card has none.
     */
    public static boolean openCustomerService(Context context, String aid) {
        // If there is no stored detail for the AID, or its agreement URL is empty, the method
        // returns false and no navigation happens.
        NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
        if (detail == null || TextUtils.isEmpty(detail.getUserAgreementUrl())) {
            return false;
        }
        openKefu(context, detail.getUserAgreementUrl());
        return true;
    }

    /**
     * Tells the NFC service the card of the AID is now the one in use (its app code and city).
     */
    public static void restartNfc(Context context, String aid) {
        // An unknown AID does nothing. The boolean from changeAppCode is dropped, so the caller
        // cannot tell whether a broadcast was sent.
        NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
        if (detail != null) {
            changeAppCode(context, detail.getAppCode());
        }
    }

    /**
     * Maps a status to a string resource id, comparing without case, so "opening" gives
     * card_status_paid. Null and unknown values fall through to card_status_none, which ALLOW_OPEN
     * and SHIFT_IN also map to. Both SHIFT_ statuses in progress share one text, and so do both
     * deleting statuses.
     */
    public static int getCardStatusText(String status) {
        if ("SUC".equalsIgnoreCase(status)) {
            return R.string.card_status_success;
        } else if ("OPENING".equalsIgnoreCase(status)) {
            return R.string.card_status_paid;
        } else if ("ALLOW_OPEN".equalsIgnoreCase(status)) {
            return R.string.card_status_none;
        } else if ("COMING".equalsIgnoreCase(status)) {
            return R.string.card_status_putting;
        } else if ("MAINTAINING".equalsIgnoreCase(status)) {
            return R.string.card_status_maintaining;
        } else if ("OPENING_OFF".equalsIgnoreCase(status)) {
            return R.string.card_status_paidandoffshelves;
        } else if ("OPENING_MAINTAINING".equalsIgnoreCase(status)) {
            return R.string.card_status_paidandmaintaining;
        } else if ("SHIFT_OUTING".equalsIgnoreCase(status)) {
            return R.string.continue_available_status;
        } else if ("SHIFT_INING".equalsIgnoreCase(status)) {
            return R.string.continue_available_status;
        } else if ("SHIFT_IN".equalsIgnoreCase(status)) {
            return R.string.card_status_none;
        } else if ("DELETING".equalsIgnoreCase(status)) {
            return R.string.card_del_continue;
        } else if ("THIRD_DELETING".equalsIgnoreCase(status)) {
            return R.string.card_del_continue;
        }

        return R.string.card_status_none;
    }

    /**
     * Opens the dialer with the number filled in instead of placing the call. If no activity
     * handles ACTION_DIAL nothing happens, and any exception is printed and swallowed.
     */
    public static void dialPhone(Context context, String phoneNum) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNum));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a new list grouped SUC, OPENING,
     * ALLOW_OPEN, then all other statuses, matching case-sensitively, with input order kept inside
     * each group. Example: [A ALLOW_OPEN, B SUC, C SUC default, D OPENING] gives [C, B, D, A].
     */
    public static List<NfcCardDetail> sortCards(List<NfcCardDetail> cardList) {
        if (Utilities.isNullOrEmpty(cardList)) {
            return null;
        }

        List<NfcCardDetail> sortCardList = Lists.newArrayList();

        List<NfcCardDetail> successList = Lists.newArrayList();
        List<NfcCardDetail> openTagList = Lists.newArrayList();
        List<NfcCardDetail> allowOpenList = Lists.newArrayList();
        List<NfcCardDetail> otherList = Lists.newArrayList();

        for (NfcCardDetail card : cardList) {
            if (TextUtils.equals("SUC", card.getStatus())) {
                // Each default card is inserted at index 0, so if two cards are default, the later
                // one ends up first.
                if (card.getIsDefault()) {
                    successList.add(0, card);
                } else {
                    successList.add(card);
                }
            } else if (TextUtils.equals("OPENING", card.getStatus())) {
                openTagList.add(card);
            } else if (TextUtils.equals("ALLOW_OPEN", card.getStatus())) {
                allowOpenList.add(card);
            } else {
                otherList.add(card);
            }
        }

        sortCardList.addAll(successList);
        sortCardList.addAll(openTagList);
        sortCardList.addAll(allowOpenList);
        sortCardList.addAll(otherList);
        return sortCardList;
    }

    /**
     * 切换APPcode
     */
    public static boolean changeAppCode(Context context, String chgacode) {
        // Returns false and sends nothing for an empty code, or when both the code and its city
        // already equal the stored Settings.Global values. It returns true once the city-config
        // broadcast has gone out.
        if (TextUtils.isEmpty(chgacode)) {
            LogUtil.w("BusNfcUtils", "chgacode is null");
            return false;
        }
        String oldAppCode = Settings.Global
                .getString(context.getContentResolver(), "appcode");
        String oldCity = Settings.Global
                .getString(context.getContentResolver(), "city");
        LogUtil.w("BusNfcUtils", "systemCode=" + oldAppCode + ",city=" + oldCity);
        // The city is derived from the new code and is not taken from the caller, so a code whose
        // city differs from the stored one still triggers the broadcast.
        String city = GetNfcRadioFrequencyRequest.getCityByAppCode(chgacode);
        if (TextUtils.equals(chgacode, oldAppCode) && TextUtils.equals(city, oldCity)) {
            return false;
        }

        // The cardType extra is the system mapping of the fixed type "5".
        String systype = NfcSettingHelper
                .mapToSystemCardType("5");
        Intent intent = new Intent("com.nfc.action.UPDATE_CITY_CONFIG");
        intent.putExtra("cardType", systype);
        intent.putExtra("city", city);
        intent.putExtra("appcode", chgacode);
        BroadcastUtils.sendBroadcast(context, intent);
        LogUtil.w("changeAppCode = " + chgacode + " , city = " + city + ", systype=" + systype);
        return true;
    }
}
