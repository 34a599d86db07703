/*
 * Wraps a network response whose payload is an IndexRspVo, exposing the success flag, data and
 * error through the NetResponse interface. The protostuff @Tag numbers fix each field's position
 * in the serialized form: success is 1, data is 2 and errorResp is 3. Changing a tag number
 * changes how bytes written under the old numbers are read.
 */
package com.nearme.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class IndexRspVoPbResult_IndexPbRequest implements NetResponse<IndexRspVo> {
    @Tag(2)
    public IndexRspVo data;
    @Tag(3)
    public ErrorResp errorResp;
    @Tag(1)
    public boolean success;

    /**
     * Untyped overload that casts and delegates to the typed setter. A non-IndexRspVo argument
     * throws ClassCastException, while null passes through.
     */
    public void setData(Object data) {
        this.setData((IndexRspVo) data);
    }

    @Override
    public IndexRspVo getData() {
        return data;
    }

    public void setData(IndexRspVo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess (boolean success) {
        this.success = success;
    }

    @Override
    public ErrorResp getErrorResp() { return errorResp; }

    @Override
    public void setErrorResp(ErrorResp errorResp) { this.errorResp = errorResp; }

    @Override
    public String toString() {
        return "IndexRspVoPbResult_IndexPbRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
