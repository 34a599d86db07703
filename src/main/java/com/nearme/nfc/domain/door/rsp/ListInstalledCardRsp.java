/*
 * Wraps database EntranceCard entries under tag 1, so the stored card type itself travels in this
 * protostuff message with no separate transfer type.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.wallet.db.EntranceCard;
import java.util.List;
import io.protostuff.Tag;

/**
 * Door cards installed on this device.
 */
public class ListInstalledCardRsp {
    @Tag(1)
    private List<EntranceCard> installedCardList;

    public List<EntranceCard> getInstalledCardList() {
        return installedCardList;
    }

    public void setInstalledCardList(List<EntranceCard> installedCardList) {
        this.installedCardList = installedCardList;
    }
}
