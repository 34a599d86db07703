/*
 * Same shape as PayChannelRsp, but its entries are PayChannelVo, which has no select flag; the
 * list is stored and returned as given.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Pay channels offered for a physical card top-up.
 */
public class PayChannelRspVo {
    @Tag(1)
    private List<PayChannelVo> payChannelVoList;

    public List<PayChannelVo> getPayChannelVoList() {
        return payChannelVoList;
    }

    public void setPayChannelVoList(List<PayChannelVo> payChannelVoList) {
        this.payChannelVoList = payChannelVoList;
    }
}
