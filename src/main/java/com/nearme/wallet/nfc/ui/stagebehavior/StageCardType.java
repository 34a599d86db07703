/*
 * Coarse categories that raw card-type strings fold into. convertFromNfcCardType collects the
 * categories present, and getSingleType returns one only when exactly one is present.
 */
package com.nearme.wallet.nfc.ui.stagebehavior;

import com.nearme.common.util.ListUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum  StageCardType {
    BANK, TRAFFIC, DOOR, EID;

    public static Set<StageCardType> convertFromNfcCardType(List<String> cardTypes) {
        Set<StageCardType> cardTypeSet = new HashSet<>();
        // Duplicates collapse because the result is a set. A null list or a null element throws,
        // since both the loop and the string switch need non-null values.
        for (String cardType : cardTypes) {
            switch (cardType) {
                case "3":
                case "2":
                case "1":
                    cardTypeSet.add(StageCardType.BANK);
                    break;
                case "5":
                    cardTypeSet.add(StageCardType.TRAFFIC);
                    break;
                case "7":
                    cardTypeSet.add(StageCardType.EID);
                    break;
                case "6":
                case "9":
                    cardTypeSet.add(StageCardType.DOOR);
                    break;
                // Unlisted strings, such as "4" or "10", add no category.
                default:
            }
        }

        return cardTypeSet;
    }

    public static StageCardType getSingleType(List<String> cardTypes){
        if (ListUtils.isNullOrEmpty(cardTypes)){
            return null;
        }

        Set<StageCardType> cardTypes1 = convertFromNfcCardType(cardTypes);
        // Example: ["1","3"] yields {BANK} and returns BANK. ["1","5"] yields two categories and
        // returns null. ["4"] yields an empty set and also returns null.
        if (cardTypes1.size() > 1){
            return null;
        }

        return cardTypes1.iterator().hasNext() ? cardTypes1.iterator().next() : null;
    }
}
