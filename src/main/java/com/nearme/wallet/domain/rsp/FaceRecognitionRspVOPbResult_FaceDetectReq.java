/*
 * Wraps a FaceRecognitionRspVO as a NetResponse: a success flag, the payload and an ErrorResp,
 * tagged 1 to 3 for protostuff. The fields are public and also have setters.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * @Description: Face recognition Response
 */
public class FaceRecognitionRspVOPbResult_FaceDetectReq implements NetResponse<FaceRecognitionRspVO> {

    @Tag(1)
    public boolean success;
    @Tag(2)
    public FaceRecognitionRspVO data;
    @Tag(3)
    public ErrorResp errorResp;

    public void setData(FaceRecognitionRspVO data) {
        this.data = data;
    }

    @Override
    public FaceRecognitionRspVO getData() {
        return data;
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
        // Embeds FaceRecognitionRspVO's own toString, so both its result and pin token appear in
        // this text.
        return "FaceRecognitionRspVOPbResult_FaceDetectReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
