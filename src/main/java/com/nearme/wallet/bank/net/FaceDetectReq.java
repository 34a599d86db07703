/*
 * Sends a face recognition request as a POST to the auth face-detect path. The reply is read as
 * FaceRecognitionRspVO, the class named in the binding annotation.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.FaceRecognitionReqVO;
import com.nearme.wallet.domain.rsp.FaceRecognitionRspVO;

@ModuleBinding(value = FaceRecognitionRspVO.class)
public class FaceDetectReq extends WalletPostRequest {

    private FaceRecognitionReqVO faceRecognitionReqVO;

    public FaceDetectReq(FaceRecognitionReqVO faceRecognitionReqVO) {
        this.faceRecognitionReqVO = faceRecognitionReqVO;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call builds a new ProtoBody around the FaceRecognitionReqVO stored by the
        // constructor. The VO is passed through unchecked.
        return new ProtoBody(faceRecognitionReqVO);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("api/auth/v1/face-detect");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Must match the binding annotation's class.
        return FaceRecognitionRspVO.class;
    }
}
