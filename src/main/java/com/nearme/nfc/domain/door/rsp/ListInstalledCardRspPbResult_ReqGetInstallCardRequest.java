/*
 * Holds the decoded reply for the installed-card list: a success flag, a ListInstalledCardRsp
 * payload and an ErrorResp. The NetResponse accessors expose them, so generic network code can
 * read any reply the same way.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class ListInstalledCardRspPbResult_ReqGetInstallCardRequest implements NetResponse<ListInstalledCardRsp> {

    /**
     * Protostuff matches fields by these tag numbers, not by names, so renumbering one breaks
     * decoding of data already encoded.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public ListInstalledCardRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public ListInstalledCardRsp getData() {
        return data;
    }

    public void setData(ListInstalledCardRsp data) {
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
     * A null data or errorResp prints as null rather than throwing.
     */
    @Override
    public String toString() {
        return "ListInstalledCardRspPbResult_ReqGetInstallCardRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
