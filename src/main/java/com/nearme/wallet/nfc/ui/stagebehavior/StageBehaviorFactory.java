/*
 * Chooses a StageBehavior subclass from a card-type string. Each behavior receives the type list
 * that BankConfigHelper derives from that string and its config.
 */
package com.nearme.wallet.nfc.ui.stagebehavior;

import com.nearme.wallet.bank.net.BankConfigHelper;

import java.util.List;

public final class StageBehaviorFactory {

    public static StageBehavior createBehavior(String cardType) {

        // Null becomes the empty string so the config lookup and the string switch get a non-null
        // key, since a switch on a null String throws.
        if (cardType == null) {
            cardType = "";
        }
        List<String> cardTypes = BankConfigHelper
                .getCardTypes(cardType, BankConfigHelper.getConfig(cardType));
        switch (cardType) {
            case "7":
                return new TransitStageBehavior(cardTypes);
            case "6":
                return new CardStageBehavior(cardTypes);
            case "11":
                return new AidStageBehavior(cardTypes);
            case "9":
            case "10":
            case "2":
            // "9", "10", "2" and any other value, including the empty string from a null input,
            // all produce the multi-card behavior.
            default:
                return new MultiCardStageBehavior(cardTypes);

        }
    }

}
