/*
 * Serializable holder for two lists of BusinessEntryRspVo, a current one and an old one. It has no
 * protostuff tags, so only Java serialization applies, and both lists are stored and returned by
 * reference.
 */
package com.nearme.wallet.main.domain.rsp;

import java.io.Serializable;
import java.util.List;

public class CacheMoreServiceData implements Serializable {

    /**
     * Can be null until it is set; its entries are serialized along with the holder.
     */
    private List<BusinessEntryRspVo> businessEntryRspVos;
    /**
     * Kept apart from businessEntryRspVos, so the two lists can differ; the holder never compares
     * or merges them.
     */
    private List<BusinessEntryRspVo> oldBusinessEntryRspVos;

    public List<BusinessEntryRspVo> getBusinessEntryRspVos() {
        return businessEntryRspVos;
    }

    public void setBusinessEntryRspVos(List<BusinessEntryRspVo> businessEntryRspVos) {
        this.businessEntryRspVos = businessEntryRspVos;
    }

    public List<BusinessEntryRspVo> getOldBusinessEntryRspVos() {
        return oldBusinessEntryRspVos;
    }

    public void setOldBusinessEntryRspVos(List<BusinessEntryRspVo> oldBusinessEntryRspVos) {
        this.oldBusinessEntryRspVos = oldBusinessEntryRspVos;
    }
}
