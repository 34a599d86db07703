package com.nearme.wallet.cardpackage.action.detail;

/**
 * What a card row of the card package detail list shows and does, per card type: the texts of
 * the row, its bottom button and the clicks on the row (onClick) and on the button (onRefresh).
 */
public interface CardActionDelegate {
    void onClick();

    void onRefresh();

    String getTitle();

    String getDescription();

    String getSubtitle();

    String getStatusText();

    /** The row's top text keeps a top margin when true. */
    boolean isDisabled();

    int getButtonVisibility();

    int getBackgroundColor();

    int getTextColor();
}
