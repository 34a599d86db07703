/*
 * Envelope for the page notice response, implementing NetResponse over PageNoticeRspVO. It holds
 * the success flag, the notice payload and an ErrorResp as public tagged fields. Callers read
 * isSuccess first, then getData or getErrorResp.
 */
package com.nearme.wallet.domain.rsp;

import com.nearme.network.response.ErrorResp;
import com.nearme.network.response.NetResponse;

import io.protostuff.Tag;

/**
 * 页面公告接口结果对象
 */
public class PageNoticeRspVOPbResult_PublicNoticeReq implements NetResponse<PageNoticeRspVO> {
    @Tag(1)
    public boolean success;

    @Tag(2)
    public PageNoticeRspVO data;


    @Tag(3)
    public ErrorResp errorResp;

    /**
     * Casts to PageNoticeRspVO and delegates to the typed setter. Another type throws
     * ClassCastException, and null clears data.
     */
    public void setData(Object data) {
        setData((PageNoticeRspVO) data);
    }

    @Override
    public PageNoticeRspVO getData() {
        return data;
    }

    /**
     * 设置 data
     *
     * @param data
     */
    public void setData(PageNoticeRspVO data) {
        this.data = data;
    }


    @Override
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置 success
     *
     * @param success
     */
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
        return "PageNoticeRspVOPbResult_PublicNoticeReq{" + "success=" + success + ", data=" + data + ", errorResp=" + errorResp + '}';
    }
}
