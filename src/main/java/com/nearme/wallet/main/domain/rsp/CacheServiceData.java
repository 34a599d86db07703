/*
 * Holds a current and an old list of BusinessEntryRspVo together with a refresh flag and an int
 * size, as a Serializable bean read and written only through plain accessors.
 */
package com.nearme.wallet.main.domain.rsp;

import java.io.Serializable;
import java.util.List;

public class CacheServiceData implements Serializable {

    private List<BusinessEntryRspVo> businessEntryRspVos;
    private List<BusinessEntryRspVo> oldBusinessEntryRspVos;
    /**
     * Starts as true, so a new instance reports that a refresh is needed until setNeedRefresh
     * changes it; as a boxed Boolean it can also be set to null, which throws if a caller unboxes
     * it.
     */
    private Boolean needRefresh = true;
    private int reduceSize;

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

    public Boolean getNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(Boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public int getReduceSize() {
        return reduceSize;
    }

    public void setReduceSize(int reduceSize) {

        this.reduceSize = reduceSize;
    }
}
