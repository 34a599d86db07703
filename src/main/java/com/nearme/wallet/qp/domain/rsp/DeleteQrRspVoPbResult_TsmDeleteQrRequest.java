/*
 * Pairs a success flag, a DeleteQrRspVo payload and an ErrorResp in one protostuff-tagged message,
 * read back through the NetResponse getters and filled by the setters or by decoding.
 */
package com.nearme.wallet.qp.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class DeleteQrRspVoPbResult_TsmDeleteQrRequest implements NetResponse<DeleteQrRspVo> {

    @Tag(1)
    public boolean success;

    /**
     * The payload and the error are separate fields, so a reply can carry either, both or neither;
     * nothing here keeps them consistent with success.
     */
    @Tag(2)
    public DeleteQrRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    public DeleteQrRspVoPbResult_TsmDeleteQrRequest(){
    }

    @Override
    public DeleteQrRspVo getData() {
        return this.data;
    }
    public void setData(DeleteQrRspVo data) {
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
        // The output names the class and prints data and errorResp through their own toString, or
        // as null.
        return "DeleteQrRspVoPbResult_TsmDeleteQrRequest{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
