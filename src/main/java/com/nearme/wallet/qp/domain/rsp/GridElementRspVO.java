/*
 * Holds the list of business entry categories as protostuff field 1 and defines value equality on
 * that list alone.
 */
package com.nearme.wallet.qp.domain.rsp;

import io.protostuff.Tag;

import java.util.List;
import java.util.Objects;

public class GridElementRspVO {


    @Tag(1)
    private List<CategoryEntriesRspVO> businessEntryCategoryRspList;

    public List<CategoryEntriesRspVO> getBusinessEntryCategoryRspList() {
        return businessEntryCategoryRspList;
    }

    public void setBusinessEntryCategoryRspList(List<CategoryEntriesRspVO> businessEntryCategoryRspList) {
        this.businessEntryCategoryRspList = businessEntryCategoryRspList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps subclasses unequal to this class,
        // so equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        GridElementRspVO that = (GridElementRspVO) o;
        // Objects.equals treats two null lists as equal and otherwise uses List.equals, which
        // compares elements in order.
        return Objects.equals(businessEntryCategoryRspList, that.businessEntryCategoryRspList);
    }

    @Override
    public int hashCode() {
        // Hashing the one field keeps hashCode consistent with equals; a null list gives 31.
        return Objects.hash(businessEntryCategoryRspList);
    }
}
