/*
 * Builds a POST request whose protostuff body carries the chip's CPLC and TEE id. Call both
 * setters before the request is sent, because getRequestBody wraps whatever the body object holds
 * at that moment. The reply is bound to CardPackageListRspVo through the annotation and through
 * getResponseDtoClass.
 */
package com.nearme.wallet.request;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.WalletUrlUtil;
import com.nearme.wallet.qp.domain.rsp.CardPackageListRspVo;

import io.protostuff.Tag;

/**
 * Asks by POST for the cards of the card package page, for this chip (CPLC) and TEE.
 */
@ModuleBinding(value = CardPackageListRspVo.class)
public class CardPackageListReq extends WalletPostRequest {
    /**
     * One body object lives as long as the request; the setters write into it, so a field that is
     * never set goes out as null.
     */
    private final DeviceReq req = new DeviceReq();

    /** The request body. */
    static class DeviceReq {
        /**
         * The Tag numbers give each field's position on the wire, so they must match the numbering
         * the server expects.
         */
        @Tag(1)
        String cplc;
        @Tag(2)
        String teeid;
    }

    public void setCplc(String cplc) {
        req.cplc = cplc;
    }

    public void setTeeid(String teeid) {
        req.teeid = teeid;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(req);
    }

    @Override
    public String getUrl() {
        // The path is relative, and WalletUrlUtil.buildUrl turns it into the full address.
        return WalletUrlUtil.buildUrl("api/card-package/v1/list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CardPackageListRspVo.class;
    }
}
