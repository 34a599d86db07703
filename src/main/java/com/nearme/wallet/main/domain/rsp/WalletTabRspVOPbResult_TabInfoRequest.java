/*
 * Network response envelope whose success flag, WalletTabRspVO payload and ErrorResp are read
 * through the NetResponse interface. The fields are public and tagged 1 to 3, so the decoder can
 * fill them directly or through the setters.
 */
package com.nearme.wallet.main.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class WalletTabRspVOPbResult_TabInfoRequest implements NetResponse<WalletTabRspVO> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public WalletTabRspVO data;

    @Tag(3)
    public ErrorResp errorResp;

    @Override
    public WalletTabRspVO getData() {
        return this.data;
    }

    public void setData(WalletTabRspVO walletTabRspVO) {
        data = walletTabRspVO;
    }

    /**
     * Returns the decoded flag as it is; false is also the Java default when the field was never
     * set.
     */
    @Override
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean flag) {
        success = flag;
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
        return "WalletTabRspVOPbResult_TabInfoRequest{"
                + "success=" + success
                + ", data=" + data
                + ", errorResp=" + errorResp
                + '}';
    }
}
