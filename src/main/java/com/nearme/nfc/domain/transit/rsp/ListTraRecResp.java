/*
 * One page of a card's transaction records, holding BusConsumeRecords entities directly under tag
 * 1; the getter returns the stored list, so edits to it change this response.
 */
package com.nearme.nfc.domain.transit.rsp;

import com.nearme.wallet.db.BusConsumeRecords;
import java.util.List;
import io.protostuff.Tag;

/**
 * One page of transaction records of a card.
 */
public class ListTraRecResp {
    @Tag(1)
    private List<BusConsumeRecords> traRecList;

    public List<BusConsumeRecords> getTraRecList() {
        return traRecList;
    }

    public void setTraRecList(List<BusConsumeRecords> traRecList) {
        this.traRecList = traRecList;
    }
}
