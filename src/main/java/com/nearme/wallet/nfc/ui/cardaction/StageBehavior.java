package com.nearme.wallet.nfc.ui.cardaction;

import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.db.NfcCard;

/**
 * <p>
 * 功效：定义所有行为接口
 * </p>
 */
public interface StageBehavior {

    /**
     * 启动该阶段
     * @param activity BaseActivityEx，启动上下文
     */
    void startStage(BaseActivityEx activity);

    /**
     * 用户点击card
     * @param activity BaseActivityEx，启动上下文
     * @param nfcCard NfcCard,点击的card
     */
    void onCardSelected(BaseActivityEx activity, NfcCard nfcCard);

    /**
     * 用户点击卡片检测
     * @param activity BaseActivityEx，启动上下文
     */
    void checkCard(BaseActivityEx activity);

}
