package com.nearme.wallet.bank.net;

/**
 * Card states that leave a bank card unusable: a delete that did not finish, or a card whose pin
 * was never set. Such a card is shown as one to remove.
 */
public final class CardStatusChecker {

    public static boolean isExceptionStatus(String cardStatus) {
        return "DELETING".equals(cardStatus) || "NO_PIN".equals(cardStatus);
    }

    public static boolean isAbnormal(String cardStatus) {
        return isExceptionStatus(cardStatus);
    }

    public static boolean needsRemoval(String cardStatus) {
        return isExceptionStatus(cardStatus);
    }

    public static boolean isNeedRemove(String cardStatus) {
        return isExceptionStatus(cardStatus);
    }
}
