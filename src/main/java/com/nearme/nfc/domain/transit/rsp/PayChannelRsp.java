/*
 * Wraps the offered channels as a list of PayChannelDTO under tag 1, each entry carrying its own
 * select flag; the list is null until set.
 */
package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Pay channels offered for a top-up.
 */
public class PayChannelRsp {
    @Tag(1)
    private List<PayChannelDTO> payChannelDTOList;

    public List<PayChannelDTO> getPayChannelDTOList() {
        return payChannelDTOList;
    }

    public void setPayChannelDTOList(List<PayChannelDTO> payChannelDTOList) {
        this.payChannelDTOList = payChannelDTOList;
    }
}
