/*
 * Holds an ordered list of NfcCard entries for automatic switching, together with a delay value
 * and an account hash. It moves between processes via Parcel and into storage as JSON. Cards are
 * unique by AID: both addCard overloads check contains before inserting, and removeCard drops by
 * AID. The list starts null and is only created by the first addCard, by setCards, copy or
 * unparcelling, so the size, lookup and count methods treat a null list as empty.
 */
package com.nearme.wallet.autoswitch;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.wallet.db.NfcCard;

import java.util.ArrayList;

public class AutoCards implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, which must read fields in the
     * same order writeToParcel writes them.
     */
    public static final Creator<AutoCards> CREATOR = new Creator<AutoCards>() {
        @Override
        public AutoCards createFromParcel(Parcel in) {
            return new AutoCards(in);
        }

        @Override
        public AutoCards[] newArray(int size) {
            return new AutoCards[size];
        }
    };

    private int delayTime;
    private ArrayList<NfcCard> cards;
    private String uhash;
    public static final boolean FIRST_BUS = true;

    public int getSize() {
        return cards != null ? cards.size() : 0;
    }

    /**
     * Returns null for any index outside 0 to size minus one instead of throwing; a stored element
     * may itself be null too.
     */
    public NfcCard getCard(int index) {
        if (index >= 0 && index < getSize()) {
            return cards.get(index);
        }
        return null;
    }

    public void cleanCards() {
        if (cards != null) {
            cards.clear();
        }
    }

    /**
     * Lazily creates the list, then appends only when no stored card shares this card's AID, so
     * re-adding a known AID is silently ignored.
     */
    public void addCard(NfcCard card) {
        if (cards == null) {
            cards = new ArrayList<>(5);
        }
        if (!contains(card)) {
            cards.add(card);
        }
    }

    /**
     * Matches by AID with TextUtils.equals, so two cards whose AIDs are both null count as equal;
     * null entries in the list are skipped.
     */
    public boolean contains(NfcCard card) {
        if (cards == null || card == null) {
            return false;
        }
        for (int i = 0; i < cards.size(); i++) {
            NfcCard tempCard = cards.get(i);
            if (tempCard != null) {
                if (TextUtils.equals(card.getAid(), tempCard.getAid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An index at or past the end appends via addCard; a negative index reaches ArrayList.add and
     * throws IndexOutOfBoundsException. For size 3, index 5 appends at position 3, while index 1
     * shifts the old positions 1 and 2 up by one.
     */
    public void addCard(int index, NfcCard card) {
        if (!contains(card)) {
            if (cards == null || index >= getSize()) {
                addCard(card);
            } else {
                cards.add(index, card);
            }
        }
    }

    /**
     * Counts cards whose type is "6" or "9", compared case-insensitively; entries with a null type
     * are not counted.
     */
    public int getDoorSize() {
        if (cards == null) {
            return 0;
        }
        int counts = 0;
        for (int i = 0; i < cards.size(); i++) {
            NfcCard card = cards.get(i);
            if (card != null && card.getCardType() != null) {
                if ("6".equalsIgnoreCase(card.getCardType())
                        || "9".equalsIgnoreCase(card.getCardType())) {
                    counts++;
                }
            }
        }
        return counts;
    }

    /**
     * Same count as getDoorSize but for type "5" only.
     */
    public int getBusSize() {
        if (cards == null) {
            return 0;
        }
        int counts = 0;
        for (int i = 0; i < cards.size(); i++) {
            NfcCard card = cards.get(i);
            if (card != null && card.getCardType() != null) {
                if ("5".equalsIgnoreCase(card.getCardType())) {
                    counts++;
                }
            }
        }
        return counts;
    }

    /**
     * Finds the first card with a matching AID and removes it after the loop rather than while
     * iterating by index; no match leaves the list untouched.
     */
    public void removeCard(String aid) {
        NfcCard cardRemove = null;
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                NfcCard tempCard = cards.get(i);
                if (tempCard != null) {
                    if (TextUtils.equals(aid, tempCard.getAid())) {
                        cardRemove = tempCard;
                        break;
                    }

                }
            }
        }
        if (cardRemove != null) {
            cards.remove(cardRemove);
        }
    }

    /**
     * Returns the live list rather than a copy, so edits through it change this object; it may be
     * null.
     */
    public ArrayList<NfcCard> getCards() {
        return cards;
    }

    public void setCards(ArrayList<NfcCard> cards) {
        this.cards = cards;
    }

    public int getDelayTime() {
        return this.delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getUhash() {
        return uhash;
    }

    public void setUhash(String uhash) {
        this.uhash = uhash;
    }

    public AutoCards() {
    }

    public static AutoCards copy(AutoCards dtdCards) {
        return copy(dtdCards, false);
    }

    /**
     * Shallow copy: the new list holds the same NfcCard references as the source, so changes to a
     * card object show in both. With withoutCards the result gets an empty list only when the
     * source had cards; an empty or null source list leaves the result's list null. A null source
     * yields an empty instance.
     */
    public static AutoCards copy(AutoCards dtdCards, boolean withoutCards) {
        AutoCards result = new AutoCards();
        if (dtdCards != null) {
            if (!Utilities.isNullOrEmpty(dtdCards.cards)) {
                result.cards = new ArrayList<>(5);
                if (!withoutCards) {
                    result.cards.addAll(dtdCards.cards);
                }
            }
            result.setUhash(dtdCards.uhash);
            result.setDelayTime(dtdCards.getDelayTime());
        }
        return result;
    }

    public static String toJson(AutoCards autoCards) {
        if (autoCards != null) {
            return JSONObject.toJSONString(autoCards);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here (cards, delayTime, uhash) is the format the Parcel constructor reads back,
     * so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(cards);
        dest.writeInt(this.delayTime);
        dest.writeString(this.uhash);
    }

    protected AutoCards(Parcel in) {
        this.cards = in.createTypedArrayList(NfcCard.CREATOR);
        this.delayTime = in.readInt();
        this.uhash = in.readString();
    }
}
