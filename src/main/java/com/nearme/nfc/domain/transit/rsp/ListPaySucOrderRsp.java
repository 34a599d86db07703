package com.nearme.nfc.domain.transit.rsp;

import java.util.List;
import io.protostuff.Tag;

/**
 * Paid orders of the device that are not finished.
 */
public class ListPaySucOrderRsp {
    @Tag(1)
    private List<PaySucOrderDTO> paySucOrderDTOList;

    public List<PaySucOrderDTO> getPaySucOrderDTOList() {
        return paySucOrderDTOList;
    }

    public void setPaySucOrderDTOList(List<PaySucOrderDTO> paySucOrderDTOList) {
        this.paySucOrderDTOList = paySucOrderDTOList;
    }
}
