/*
 * Wraps one CenterIndexRspVo in a NetResponse envelope with a success flag and an ErrorResp, the
 * public fields tagged 1 to 3 for protostuff and reachable through plain accessors.
 */
package com.nearme.wallet.main.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class CenterIndexRspVoPbResult_MineDataRequest implements NetResponse<CenterIndexRspVo> {

    /**
     * 结果是否成功
     */
    @Tag(1)
    public boolean success;

    /**
     * 请求成功，才有数据
     */
    @Tag(2)
    public CenterIndexRspVo data;

    /**
     * 请求为非成功，或者发生了客户端错误时，服务端返回的错误信息
     */
    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts the untyped value and delegates to setData(CenterIndexRspVo); a value of any other
     * type fails with ClassCastException, while null passes through.
     */
    public void setData(Object data) {
        this.setData((CenterIndexRspVo) data);
    }

    public CenterIndexRspVo getData() {
        return data;
    }

    public void setData(CenterIndexRspVo data) {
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
     * Nested data and errorResp are printed with their own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "CenterIndexRspVoPbResult_MineDataRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
