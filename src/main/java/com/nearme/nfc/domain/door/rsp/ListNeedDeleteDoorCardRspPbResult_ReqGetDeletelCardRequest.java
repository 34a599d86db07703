/*
 * Envelope for the reply listing door cards to delete. NetResponse callers read isSuccess, getData
 * for the ListNeedDeleteDoorCardRsp and getErrorResp, while protostuff fills the public tagged
 * fields directly.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class ListNeedDeleteDoorCardRspPbResult_ReqGetDeletelCardRequest implements NetResponse<ListNeedDeleteDoorCardRsp> {
    /**
     * Tags 1, 2 and 3 give the same success, data and error layout used by the other envelope
     * classes in this package, so they must stay in step.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public ListNeedDeleteDoorCardRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public ListNeedDeleteDoorCardRsp getData() {
        return data;
    }

    public void setData(ListNeedDeleteDoorCardRsp data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() {
        return errorResp;
    }

    @Override
    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    /**
     * Lists the three fields in tag order for logging.
     */
    @Override
    public String toString() {
        return "ListNeedDeleteDoorCardRspPbResult_ReqGetDeletelCardRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
