/*
 * Carries the splash reply as a success flag, a LaunchScreenInfoRspVo payload and an ErrorResp
 * under tags 1 to 3, exposed through the NetResponse getters.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class LaunchScreenInfoRspVoPbResult_SplashRequest implements NetResponse<LaunchScreenInfoRspVo> {

    @Tag(1)
    public boolean success;

    /**
     * Callers reach each launch screen entry through data, then getLaunchScreenRspVoList, both of
     * which can be null.
     */
    @Tag(2)
    public LaunchScreenInfoRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public LaunchScreenInfoRspVoPbResult_SplashRequest(){
    }

    @Override
    public LaunchScreenInfoRspVo getData() {
        return this.data;
    }
    public void setData(LaunchScreenInfoRspVo data) {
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
        // Printing data also prints every launch screen entry, since both nested classes override
        // toString.
        return "LaunchScreenInfoRspVoPbResult_SplashRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
