/*
 * Holds the banner list that PayResultBannerRequest decodes. equals and hashCode depend only on
 * that list, so RequestCallback reports two replies as equal when their Operation lists match
 * element by element, in order.
 */
package com.nearme.wallet.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The operation banners of a page.
 */
public class GetOperationRspVo implements Serializable {
    /**
     * The Tag number must match the server's field number for the list.
     */
    @Tag(1)
    private List<Operation> operationList;

    public List<Operation> getOperationList() {
        return operationList;
    }

    public void setOperationList(List<Operation> operationList) {
        this.operationList = operationList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GetOperationRspVo)) {
            return false;
        }
        GetOperationRspVo that = (GetOperationRspVo) o;
        // True when both lists are null, or when they have the same size and each Operation is
        // equal at every position; the same banners in a different order are not equal.
        return Objects.equals(operationList, that.operationList);
    }

    @Override
    public int hashCode() {
        // Built from the same single field as equals, so equal objects always hash alike.
        return Objects.hash(operationList);
    }

    @Override
    public String toString() {
        return "GetOperationRspVo{" + "operationList=" + operationList + "}";
    }
}
