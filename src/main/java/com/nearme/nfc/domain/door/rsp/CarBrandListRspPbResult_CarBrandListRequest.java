/*
 * Wraps a CarBrandListRsp payload with a success flag and an ErrorResp under protostuff tags 1 to
 * 3 and returns them through the NetResponse getters.
 */
package com.nearme.nfc.domain.door.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 获取车品牌列表
 */
public class CarBrandListRspPbResult_CarBrandListRequest implements NetResponse<CarBrandListRsp> {
    /**
     * A primitive, so it keeps its default false when the payload omits tag 1, and isSuccess then
     * returns false.
     */
    @Tag(1)
    public boolean success;

    @Tag(2)
    public CarBrandListRsp data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public CarBrandListRsp getData() {
        return this.data;
    }

    public void setData(CarBrandListRsp data) {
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
        // Prints data through CarBrandListRsp's default Object toString, since that class defines
        // none.
        return "CarBrandListRspPbResult_CarBrandListRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
