/*
 * Wraps the reply for a more-services request: a success flag, a GridElementRspVO payload and an
 * ErrorResp, tagged 1 to 3 for protostuff and read through the NetResponse getters.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class GridElementRspVOPbResult_MoreServiceRequest implements NetResponse<GridElementRspVO> {

    @Tag(1)
    public boolean success;

    /**
     * GridElementRspVO defines equals and hashCode, so two payloads with equal category lists
     * compare equal.
     */
    @Tag(2)
    public GridElementRspVO data;

    @Tag(3)
    public ErrorResp errorResp;

    public GridElementRspVOPbResult_MoreServiceRequest(){
    }

    @Override
    public GridElementRspVO getData() {
        return this.data;
    }
    public void setData(GridElementRspVO data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return this.success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() {
        return this.errorResp;
    }
    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    @Override
    public String toString() {
        // Printing data falls back to Object.toString, since GridElementRspVO does not override
        // it.
        return "GridElementRspVOPbResult_MoreServiceRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
