/*
 * Describes a POST about one CPLC to one of two format endpoints. The request carries only the
 * CPLC, the other three FormatSeRequestReq fields are null, and the reply is read as a Boolean.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.FormatSeRequestReq;
import com.nearme.transaction.TransactionListener;

@ModuleBinding(value = Boolean.class)
public class FormatSeDealWhiteRequest extends WalletPostRequest {

    private FormatSeRequestReq scriptRequestReq;
    private TransactionListener<Boolean> callback;
    private boolean isDeleted;

    public FormatSeDealWhiteRequest(String cplc, boolean isDeleted) {
        this.scriptRequestReq = new FormatSeRequestReq(cplc, null, null, null);
        this.isDeleted = isDeleted;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(scriptRequestReq);
    }

    @Override
    public String getUrl() {
        // isDeleted, fixed at construction, picks the endpoint: true gives delete-white and false
        // gives exist-white.
        if (isDeleted) {
            return WalletUrlBuilder.buildUrl("nfc/tsm/format/v1/delete-white");
        } else {
            return WalletUrlBuilder.buildUrl("nfc/tsm/format/v1/exist-white");
        }
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return Boolean.class;
    }

    public TransactionListener<Boolean> getCallback() {
        return callback;
    }

    /**
     * Null until set here; the constructor takes no listener.
     */
    public void setCallback(TransactionListener<Boolean> callback) {
        this.callback = callback;
    }
}
