/*
 * Sends a user bank card shard request as a POST to the card list path. The reply is read as
 * UserBankCardShardRspVO, the class named both in the binding annotation and in
 * getResponseDtoClass.
 */
package com.nearme.wallet.bank.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.domain.req.UserBankCardShardReq;
import com.nearme.wallet.domain.rsp.UserBankCardShardRspVO;

@ModuleBinding(value = UserBankCardShardRspVO.class)
public class BankCardListReq extends WalletPostRequest {

    private UserBankCardShardReq shardReq;

    public BankCardListReq(UserBankCardShardReq shardReq) {
        this.shardReq = shardReq;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // Each call builds a new ProtoBody around the shard request the constructor stored.
        return new ProtoBody(shardReq);
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("st/bank/card/v1/list");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return UserBankCardShardRspVO.class;
    }
}
