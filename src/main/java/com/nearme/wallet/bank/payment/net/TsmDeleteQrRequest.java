/*
 * POST request to qp/qr/v2/delete. It packs a status, reason, tee id and QR token id into a
 * DeleteQrReqVoV2, sends it as a ProtoBody and decodes the answer as DeleteQrRspVo.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.qp.domain.req.DeleteQrReqVoV2;
import com.nearme.wallet.qp.domain.rsp.DeleteQrRspVo;

@ModuleBinding(value = DeleteQrRspVo.class)
public class TsmDeleteQrRequest extends WalletPostRequest {

    private DeleteQrReqVoV2 reqVo;

    /**
     * The four Strings reach DeleteQrReqVoV2 in this order, so a swap would compile. Nothing here
     * checks them for null.
     */
    public TsmDeleteQrRequest(String status, String reason, String teeId, String qrTokenId) {
        this.reqVo = new DeleteQrReqVoV2(status, reason, teeId, qrTokenId);
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(reqVo);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/qr/v2/delete");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return DeleteQrRspVo.class;
    }
}
