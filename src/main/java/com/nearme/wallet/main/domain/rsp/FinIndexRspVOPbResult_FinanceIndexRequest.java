/*
 * Wraps one FinIndexRspVO in a NetResponse envelope together with a success flag and an ErrorResp,
 * the three public fields tagged 1 to 3 for protostuff decoding.
 */
package com.nearme.wallet.main.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class FinIndexRspVOPbResult_FinanceIndexRequest implements NetResponse<FinIndexRspVO> {

    /**
     * 结果是否成功
     */
    @Tag(1)
    public boolean success;

    /**
     * 请求成功，才有数据
     */
    @Tag(2)
    public FinIndexRspVO data;

    /**
     * 请求为非成功，或者发生了客户端错误时，服务端返回的错误信息
     */
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Untyped setter that casts and hands off to setData(FinIndexRspVO); any other type throws
     * ClassCastException, and null is stored as is.
     */
    public void setData(Object data) {
        this.setData((FinIndexRspVO) data);
    }

    public FinIndexRspVO getData() {
        return data;
    }

    public void setData(FinIndexRspVO data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErrorResp getErrorResp() {
        return errorResp;
    }

    public void setErrorResp(ErrorResp errorResp) {
        this.errorResp = errorResp;
    }

    /**
     * Relies on FinIndexRspVO.toString for the data part and prints null for unset fields.
     */
    @Override
    public String toString() {
        return "FinIndexRspVOPbResult_FinanceIndexRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
