/*
 * Has the same shape as BankCardListRspVo, but each card is a nested BankCartTagDto holding a bank
 * code and a card type.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.util.List;

/**
 * 支付卡列表
 */
public class BankCardListTagRsp {

    /**
     * userId
     */
    @Tag(1)
    private String userId;

    /**
     * 卡信息数组
     */
    @Tag(2)
    private List<BankCartTagDto> BankCarts;


    public static class BankCartTagDto {

        @Tag(1)
        private String bankCode;

        @Tag(2)
        private String cardType;

    }

}
