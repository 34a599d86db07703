/*
 * Carries one response for the profession-infos payload in the shape NetResponse expects: a
 * success flag, the ProfessionInfosRspVo data and an ErrorResp, each read and written through
 * plain accessors with no checks. The protostuff tags fix the wire field numbers, so encoding
 * follows the tags and not the order of declaration.
 */
package com.nearme.wallet.st.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

public class ProfessionInfosRspVoPbResult_GDBJobFetchReq
        implements NetResponse<ProfessionInfosRspVo> {

    @Tag(2)
    public ProfessionInfosRspVo data;

    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Tag 1 even though it is declared last; changing any tag number breaks decoding of data
     * encoded with the old numbers.
     */
    @Tag(1)
    public boolean success;

    public ProfessionInfosRspVoPbResult_GDBJobFetchReq() {
    }

    @Override
    public ProfessionInfosRspVo getData() {
        return data;
    }

    public void setData(ProfessionInfosRspVo data) {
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
        return "ProfessionInfosRspVoPbResult_GDBJobFetchReq{" +
                "success=" + success +
                ", data=" + data +
                ", errorResp=" + errorResp +
                '}';
    }
}
