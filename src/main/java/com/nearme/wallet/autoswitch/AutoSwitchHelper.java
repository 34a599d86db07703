/*
 * Reads, orders and persists the auto-switch card list and its settings in NfcSpHelper storage.
 * Cards are stored as AutoCards JSON under one key. On every save they are re-sorted by each
 * card's setTime as held in NfcDbHelper, and saveAutoCards can restamp those times to set the new
 * order. The enabled flag and switch type are cached in static fields loaded on first query, while
 * their setters write both cache and storage so the two stay in step. Scene mode and priority are
 * read from storage on every call.
 */
package com.nearme.wallet.autoswitch;

import android.text.TextUtils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.NfcSpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AutoSwitchHelper {

    private static boolean autoEnabled;
    private static int switchType;
    /**
     * Shared result list: getCardTypeOrder clears and refills it on each call and returns this
     * same instance, so a list kept by one caller changes on the next call.
     */
    private static List<String> cardTypeOrder = new ArrayList<>();
    private static boolean sSceneEnabled;
    private static boolean sSettingsLoaded = false;

    public static AutoCards getAutoCards() {
        return getAutoCards(false);
    }

    /**
     * Sorting swaps stored cards for their current database rows and orders them by setTime; when
     * the stored JSON yields null, an empty AutoCards is returned instead.
     */
    public static AutoCards getAutoCards(boolean needSort) {
        String cardJson = NfcSpHelper.getString("NFC_SP_KEY_AUTO_SWITCHER_CARD", null);
        JsonUtils.getInstance();
        AutoCards autoCards = JsonUtils.fromJson(cardJson, AutoCards.class);
        if (needSort) {
            autoCards = AutoSwitchHelper.sortCards(autoCards);
        }
        return autoCards != null ? autoCards : new AutoCards();
    }

    public static List<String> getCardTypeOrder(List<String> listTypes) {
        if (Utilities.isNullOrEmpty(listTypes)) {
            return new ArrayList<>();
        }

        // Priority is only consulted when both the show.transit.sceneswitch flag and scene mode
        // are on; otherwise it stays 0.
        boolean isUnderSceneSwitch = SPreferenceCommonHelper.getBoolean("show.transit.sceneswitch", false) && isSceneEnabled();
        int priority = 0;
        if (isUnderSceneSwitch) {
            priority = getPriority();
        }
        if (!Utilities.isNullOrEmpty(cardTypeOrder)) {
            cardTypeOrder.clear();
        }

        // Only two outcomes fill the list: "5" present with priority 0 gives ["5","6"], and "6"
        // present with priority 1 gives ["6","5"]. Any other mix returns an empty list; for
        // example ["6"] with priority 0 returns empty.
        if (listTypes.contains("5") && priority == 0) {
            cardTypeOrder.add("5");
            cardTypeOrder.add("6");
        } else if (listTypes.contains("6") && priority == 1) {
            cardTypeOrder.add("6");
            cardTypeOrder.add("5");
        }
        return cardTypeOrder;
    }

    public static AutoCards saveAutoCards(AutoCards autoCards, boolean needSetUhash, boolean updateTime) {
        if (autoCards != null && needSetUhash) {
            autoCards.setUhash(AccountUtils.getSsoIdHash());
        }

        if (updateTime && autoCards != null) {
            long time = System.currentTimeMillis();
            boolean isUnderSceneSwitch = SPreferenceCommonHelper.getBoolean("show.transit.sceneswitch", false) && isSceneEnabled();
            int priority = 0;
            if (isUnderSceneSwitch) {
                priority = getPriority();
            }
            // Stamps setTime in the database so the later sort yields the wanted order. With
            // priority 0 every type "5" card gets the current time; with priority 1 only the first
            // type "6" card does. Every other card gets now minus its index minus 1. Example,
            // priority 1, cards A("5"), B("6"), C("6") at time T: A gets T-1, B gets T, C gets
            // T-3, so sorting gives B, A, C. Cards absent from the database are not restamped.
            boolean door = false;
            for (int i = 0; i < autoCards.getSize(); i++) {
                NfcCard temp = NfcDbHelper.queryCard(autoCards.getCard(i).getAid());
                if (temp != null) {
                    if (priority == 0 && "5".equalsIgnoreCase(temp.getCardType())) {
                        temp.setSetTime(time);
                    } else if (priority == 1 && "6".equalsIgnoreCase(temp.getCardType()) && !door) {
                        temp.setSetTime(time);
                        door = true;
                    } else {
                        temp.setSetTime(time - i - 1L); // keep the remaining cards in their current order
                    }
                    NfcDbHelper.insertOrUpdateNfcCard(temp);
                }
            }
        }
        //按照新的时间排序
        AutoCards autoSwitch = AutoSwitchHelper.sortCards(autoCards);
        // A null input makes sorting return null, so nothing is written and null is returned;
        // otherwise the sorted object is stored and returned.
        String saveJson = AutoCards.toJson(autoSwitch != null ? autoSwitch : autoCards);
        if (saveJson != null) {
            NfcSpHelper.setString("NFC_SP_KEY_AUTO_SWITCHER_CARD", saveJson);
        }
        return autoSwitch;
    }

    /**
     * Mutates and returns the passed object. Each card with a non-empty AID is replaced by its
     * database row when one exists, and cards with a null or empty AID are dropped. The rest are
     * ordered by setTime, newest first; Collections.sort is stable, so equal times keep their list
     * order. A null or empty list is left as it is.
     */
    private static AutoCards sortCards(AutoCards autoCards) {
        if (autoCards == null) {
            return null;
        }
        ArrayList<NfcCard> nfcCards = autoCards != null ? autoCards.getCards() : null;
        ArrayList<NfcCard> temps = new ArrayList<>();
        if (autoCards != null && nfcCards != null && !nfcCards.isEmpty()) {
            // exist cards
            for (int i = 0; i < nfcCards.size(); i++) {
                NfcCard nfcCard = nfcCards.get(i);
                if (nfcCard != null && !TextUtils.isEmpty(nfcCard.getAid())) {
                    NfcCard temp = NfcDbHelper.queryCard(nfcCard.getAid());
                    if (temp != null) {
                        // query nfc card in db
                        temps.add(temp);
                    } else {
                        temps.add(nfcCard);
                    }
                }
            }
            if (!temps.isEmpty()) {
                //settime from big to little
                Collections.sort(temps, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        NfcCard c1 = (NfcCard) o1;
                        NfcCard c2 = (NfcCard) o2;
                        if (c1 != null && c2 != null && c1.getSetTime() != c2.getSetTime()) {
                            return c1.getSetTime() > c2.getSetTime() ? -1 : 1;
                        }
                        return 0;
                    }
                });
            }
            autoCards.setCards(temps);
        }
        return autoCards;
    }

    public static void setAutoEnabled(boolean enabled) {
        autoEnabled = enabled;
        NfcSpHelper.setBoolean("NFC_SP_KEY_AUTO_SWITCHER_AUTO", enabled);
    }

    public static void setSwitchType(int type) {
        switchType = type;
        NfcSpHelper.setInt(AppUtil.getAppContext(), "NFC_SP_KEY_AUTO_SWITCHER_SWITCH_TYPE", switchType);
    }

    /**
     * Loads the unsorted stored list, removes the card with this AID from a shallow copy and saves
     * it with a fresh account hash but without restamping times; an empty AID writes nothing.
     */
    public static void removeCard(String aid) {
        AutoCards cards = AutoSwitchHelper.getAutoCards(false);
        AutoCards temp = null;
        if (cards != null) {
            temp = new AutoCards();
            temp = AutoCards.copy(cards);
            if (temp != null && !TextUtils.isEmpty(aid)) {
                temp.removeCard(aid);
                AutoSwitchHelper.saveAutoCards(temp, true, false);
            }
        }
    }

    /**
     * The first call to any of the three getters loads the cached settings. After that, only
     * changes made through setAutoEnabled and setSwitchType are reflected.
     */
    public static boolean isAutoEnabled() {
        if (!sSettingsLoaded) {
            loadSettings();
        }
        return autoEnabled;
    }

    public static boolean isBusPriority() {
        if (!sSettingsLoaded) {
            loadSettings();
        }
        // True only when auto switching is enabled and switchType is 2; isDoorPriority applies the
        // same test for 1.
        return autoEnabled && switchType == 2;
    }

    public static boolean isDoorPriority() {
        if (!sSettingsLoaded) {
            loadSettings();
        }
        return autoEnabled && switchType == 1;
    }

    private static void loadSettings() {
        autoEnabled = NfcSpHelper.getBoolean("NFC_SP_KEY_AUTO_SWITCHER_AUTO", false);
        // Switch type defaults to 2 when nothing is stored.
        switchType = getSwitchType(2);
        sSettingsLoaded = true;
    }

    public static int getSwitchType(int defaultValue) {
        return NfcSpHelper.getInt(AppUtil.getAppContext(), "NFC_SP_KEY_AUTO_SWITCHER_SWITCH_TYPE", defaultValue);
    }

    /**
     * Re-reads storage on each call, so sSceneEnabled mirrors the last read or the last
     * setSceneEnabled call.
     */
    private static boolean isSceneEnabled() {
        sSceneEnabled = NfcSpHelper.getBoolean("NFC_SP_KEY_AUTO_SWITCHER_SCENE", false);
        return sSceneEnabled;
    }
    public static void setSceneEnabled(boolean enabled) {
        sSceneEnabled = enabled;
        NfcSpHelper.setBoolean("NFC_SP_KEY_AUTO_SWITCHER_SCENE", enabled);
    }


    public static int getPriority() {
        return NfcSpHelper.getInt(AppUtil.getAppContext(), "NFC_SP_KEY_AUTO_SWITCHER_PRIORITY", 0);
    }
}
