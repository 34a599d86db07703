package com.nearme.wallet.cardpackage.action.add;

/**
 * One "add card" entry on the card-package page; implementations hold the Context weakly and do
 * nothing once it is gone.
 */
public interface CardAction {

    /**
     * @return 标题
     */
    String getTitle();

    /**
     * 动作
     */
    void onClick();

    /**
     * @return 可见性
     */
    int getVisibility();
}
