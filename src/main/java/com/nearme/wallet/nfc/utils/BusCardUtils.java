/*
 * Keeps transit-card rules as one bit mask per AID. Each predicate tests one bit of the AID's mask
 * through has, and an AID with no entry answers false everywhere. The other helpers read the card
 * detail or card stored for an AID, or the NFC adapter state. getNfcCardModel turns the type A and
 * type B flags into the binary mask string that NfcCard stores.
 */
package com.nearme.wallet.nfc.utils;

import android.nfc.NfcAdapter;
import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.nfc.order.SupportedAids;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-card rules of the transit cards (which card needs what during issue, top-up, migration and
 * use), kept as feature flags by AID, and lookups of a card's data by its AID.
 */
public final class BusCardUtils {

    /**
     * Each flag is its own bit, 1 << 0 through 1 << 13, so any set of them can be ORed into one
     * int without overlap.
     */
    private static final int JINGJINJI = 1;
    private static final int SERVER_CARD_NO = 1 << 1;
    private static final int LOCAL_CARD_NO = 1 << 2;
    private static final int VALIDITY_CHECK = 1 << 3;
    private static final int MOBILE = 1 << 4;
    private static final int ISSUE_TOPUP = 1 << 5;
    private static final int DIRECT_SHIFT_IN = 1 << 6;
    private static final int ZERO_BALANCE_UPDATE = 1 << 7;
    private static final int CONSUME_BLOCKED = 1 << 8;
    private static final int RECOMMEND = 1 << 9;
    private static final int ALTERNATE_RECOMMEND = 1 << 10;
    private static final int TYPE_A = 1 << 11;
    private static final int TYPE_B = 1 << 12;
    private static final int DEFAULT_APP_CODE = 1 << 13;

    /**
     * Keys are upper-case AIDs. Example: the first Jing-Jin-Ji entry is 1|2|8|16|32 = 59, plus
     * RECOMMEND 512 and DIRECT_SHIFT_IN 64, giving 635.
     */
    private static final Map<String, Integer> FLAGS = new HashMap<>();

    static {
        // Beijing, Tianjin, Hebei (Jing-Jin-Ji) T-Union cards
        int jingjinji = JINGJINJI | SERVER_CARD_NO | VALIDITY_CHECK | MOBILE | ISSUE_TOPUP;
        FLAGS.put("A00000063201010510009156000014A1", jingjinji | RECOMMEND | DIRECT_SHIFT_IN);
        FLAGS.put("A00000063201010511215449414E4A49", jingjinji);
        FLAGS.put("A0000006320101054842594B54", jingjinji);
        // Shenzhen Tong
        FLAGS.put("535A542E57414C4C45542E454E56", LOCAL_CARD_NO | TYPE_B | ZERO_BALANCE_UPDATE);
        FLAGS.put("A0000006320101050113581058000000", ALTERNATE_RECOMMEND | TYPE_A | DIRECT_SHIFT_IN);
        // Lingnan Pass
        FLAGS.put("5943542E555345525800022058100000", LOCAL_CARD_NO | TYPE_B | CONSUME_BLOCKED | DEFAULT_APP_CODE);
        FLAGS.put("A0000006320101055800022058100000", TYPE_A | CONSUME_BLOCKED | DEFAULT_APP_CODE);
        // Shanghai
        FLAGS.put("A00000004644574F50504F53484149", TYPE_B | ZERO_BALANCE_UPDATE);
        FLAGS.put("A0000006320101060200290046445774", TYPE_A);
    }

    private BusCardUtils() {
    }

    private static boolean has(String aid, int flag) {
        // Upper-casing the AID lets lower-case input find its entry. A null or unlisted AID gives
        // null flags and so false.
        Integer flags = aid == null ? null : FLAGS.get(aid.toUpperCase());
        return flags != null && (flags & flag) != 0;
    }

    public static boolean isJingjinjiCard(String aid) {
        return has(aid, JINGJINJI);
    }

    public static boolean usesServerCardNo(String aid) {
        return has(aid, SERVER_CARD_NO);
    }

    public static boolean usesLocalCardNo(String aid) {
        return has(aid, LOCAL_CARD_NO);
    }

    public static boolean needsValidityCheck(String aid) {
        return has(aid, VALIDITY_CHECK);
    }

    /**
     * Reads the same MOBILE bit as needsCardMobile, so the two always agree.
     */
    public static boolean isMobileRequired(String aid) {
        return has(aid, MOBILE);
    }

    public static boolean needsCardMobile(String aid) {
        return has(aid, MOBILE);
    }

    public static boolean isIssueTopupAid(String aid) {
        return has(aid, ISSUE_TOPUP);
    }

    public static boolean isDirectShiftIn(String aid) {
        return has(aid, DIRECT_SHIFT_IN);
    }

    public static boolean needsZeroBalanceUpdate(String aid) {
        return has(aid, ZERO_BALANCE_UPDATE);
    }

    public static boolean isConsumeBlocked(String aid) {
        return has(aid, CONSUME_BLOCKED);
    }

    public static boolean isRecommendAid(String aid) {
        return has(aid, RECOMMEND);
    }

    public static boolean isAlternateRecommendAid(String aid) {
        return has(aid, ALTERNATE_RECOMMEND);
    }

    public static boolean isAidTypeA(String aid) {
        return has(aid, TYPE_A);
    }

    public static boolean isAidTypeB(String aid) {
        return has(aid, TYPE_B);
    }

    public static boolean needDefaultAppCode(String aid) {
        return has(aid, DEFAULT_APP_CODE);
    }

    public static boolean isCardSupported(String aid) {
        // Matches the upper-cased AID exactly against SupportedAids.AIDS; a null AID is
        // unsupported.
        return aid != null && Arrays.asList(SupportedAids.AIDS).contains(aid.toUpperCase());
    }

    public static boolean isAidInstalled(String aid) {
        // Any stored detail counts as installed, whatever its status.
        return BusNfcDbHelper.queryNfcCardDetail(aid) != null;
    }

    public static boolean isCardEnabled(String aid) {
        NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
        // Status strings are compared without regard to case, here and in isCardShiftedOut.
        return detail != null && "SUC".equalsIgnoreCase(detail.getStatus());
    }

    public static boolean isCardShiftedOut(String aid) {
        NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
        return detail != null && "SHIFT_OUT".equalsIgnoreCase(detail.getStatus());
    }

    /**
     * State of the card of the app code: its status, or ERROR after a failed transaction.
     */
    public static Object getCardState(String appCode, boolean isTransErr) {
        if (isTransErr) {
            // A transaction error wins before any lookup, even when no card has the app code.
            return "ERROR";
        }
        for (NfcCardDetail detail : BusNfcDbHelper.queryAllNfcCardDetails()) {
            // Returns the status of the first detail whose app code equals appCode, with null
            // matching a null app code. It returns null when none matches.
            if (TextUtils.equals(appCode, detail.getAppCode())) {
                return detail.getStatus();
            }
        }
        return null;
    }

    /**
     * App code of the card of the AID, as its activation needs it.
     */
    public static String getReadConfig(String aid) {
        NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
        return detail == null ? null : detail.getAppCode();
    }

    /**
     * Listen technology mask of the card of the AID, or -1 to keep the current one.
     */
    public static int getCardParam(String aid) {
        NfcCard card = CardDbHelper.getNfcCardByAid(aid);
        // -1 when there is no stored card, or when the card has no model. The three methods below
        // return this same value.
        return card == null || card.getNfcCardModel() == null ? -1 : card.getNfcCardModelInt();
    }

    public static int getActivateParam(String aid) {
        return getCardParam(aid);
    }

    public static int getCardCplc(String aid) {
        return getCardParam(aid);
    }

    public static int getCplcByAid(String aid) {
        return getCardParam(aid);
    }

    /**
     * Card number of the card of the AID ("" when the wallet does not know it).
     */
    public static void fetchCardInfo(String aid, CardInfoCallback callback) {
        NfcCardDetail detail = BusNfcDbHelper.queryNfcCardDetail(aid);
        // Never hands the callback null. The callback runs synchronously, before this method
        // returns.
        callback.onCardInfo(detail == null || detail.getCardNo() == null ? "" : detail.getCardNo());
    }

    public static void queryCardNo(String aid, CardInfoCallback callback) {
        fetchCardInfo(aid, callback);
    }

    public static boolean isNfcEnabled() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(AppUtil.getAppContext());
        // A device without NFC has no default adapter and counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Routes card emulation to the secure element before a card page opens.
     */
    public static void prepareNfc() {
        NfcSettingHelper.switchNfcToEseChannel(AppUtil.getAppContext());
    }

    /**
     * Listen technologies of the card of the AID as a binary mask (bit 0 type A, bit 1 type B), the
     * form NfcCard keeps.
     */
    public static String getNfcCardModel(String aid) {
        // Equal flags cover both cases where the AID has both types or neither, for example the
        // Jing-Jin-Ji entries, which carry neither; both give "11". Only TYPE_A gives "1", and
        // only TYPE_B gives "10".
        if (has(aid, TYPE_A) == has(aid, TYPE_B)) {
            return "11";
        }
        return has(aid, TYPE_A) ? "1" : "10";
    }

    /**
     * Receives card information; implement any one member.
     */
    public interface CardInfoCallback {
        /**
         * fetchCardInfo calls onCardInfo, which by default passes the value on to onResult and
         * then onCardNo. Overriding any one member therefore receives the value, but the members
         * after an override no longer run.
         */
        default void onCardInfo(String cardInfo) {
            onResult(cardInfo);
        }

        default void onResult(String cardInfo) {
            onCardNo(cardInfo);
        }

        default void onCardNo(String cardNo) {
        }
    }
}
