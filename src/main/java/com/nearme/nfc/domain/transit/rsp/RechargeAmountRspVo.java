package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Top-up amounts of a physical card, in fen.
 */
public class RechargeAmountRspVo {
    @Tag(1)
    private List<Integer> payAmountList;

    public List<Integer> getPayAmountList() {
        return payAmountList;
    }

    public void setPayAmountList(List<Integer> payAmountList) {
        this.payAmountList = payAmountList;
    }
}
