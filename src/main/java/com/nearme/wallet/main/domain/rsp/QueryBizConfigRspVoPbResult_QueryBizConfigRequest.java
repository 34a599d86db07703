/*
 * Wraps a business-configuration payload in the success flag, data and error shape of NetResponse.
 * The three public fields are tagged 1 to 3 for protostuff and can also be reached through the
 * NetResponse accessors.
 */
package com.nearme.wallet.main.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class QueryBizConfigRspVoPbResult_QueryBizConfigRequest implements NetResponse<QueryBizConfigRspVo> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public QueryBizConfigRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casting to QueryBizConfigRspVo sends the call to the typed overload instead of back into
     * this one. Null clears data, and an object of any other type throws ClassCastException.
     */
    public void setData(Object data) {
        setData((QueryBizConfigRspVo) data);
    }

    @Override
    public QueryBizConfigRspVo getData() {
        return data;
    }

    public void setData(QueryBizConfigRspVo data) {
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

    @Override
    public String toString() {
        return new StringBuilder("QueryBizConfigRspVoPbResult_QueryBizConfigRequest{").append("success=").append(success).append(", data=").append(data).append(", errorResp=").append(errorResp).append("}").toString();
    }
}
