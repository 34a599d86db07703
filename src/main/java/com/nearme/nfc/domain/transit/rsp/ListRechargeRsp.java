package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * One page of top-up records of a card.
 */
public class ListRechargeRsp {
    @Tag(1)
    private List<ListRechargeDTO> rechargeList;

    public List<ListRechargeDTO> getRechargeList() {
        return rechargeList;
    }

    public void setRechargeList(List<ListRechargeDTO> rechargeList) {
        this.rechargeList = rechargeList;
    }
}
