package com.nearme.wallet.db;

/**
 * The single row of flags that the quick-start provider shows the system: whether quick start is
 * supported and whether an active card is installed ("true"/"false", null before the first write).
 */
public class CardBagFlag {
    public static final String TAG = "card_bag_flag";

    public String uniqueTag;
    public String supportQuickStart;
    public String hasActiveCard;

    public CardBagFlag() {
    }

    public CardBagFlag(String uniqueTag, String supportQuickStart, String hasActiveCard) {
        this.uniqueTag = uniqueTag;
        this.supportQuickStart = supportQuickStart;
        this.hasActiveCard = hasActiveCard;
    }

    @Override
    public String toString() {
        return "CardBagFlag{uniqueTag=" + uniqueTag + ", supportQuickStart=" + supportQuickStart
                + ", hasActiveCard=" + hasActiveCard + '}';
    }
}
