/*
 * Carries a card product's picture URL as protostuff field 1; toString wraps it in single quotes,
 * so a null prints as 'null'.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

public class CardProdInfoRspVo {

    @Tag(1)
    private String cardPictureUrl;

    public String getCardPictureUrl() {
        return cardPictureUrl;
    }

    public void setCardPictureUrl(String cardPictureUrl) {
        this.cardPictureUrl = cardPictureUrl;
    }

    @Override
    public String toString() {
        return "CardProdInfoRspVo{" +
                "cardPictureUrl='" + cardPictureUrl + '\'' +
                '}';
    }
}
