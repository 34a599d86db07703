/*
 * GET request at qp/scan/v1/check-domain whose answer is decoded as DomainNameCheckRsp. It keeps
 * the one domain name given to its constructor.
 */
package com.nearme.wallet.bank.payment.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletGetRequest;
import com.nearme.wallet.bank.net.BankUrls;
import com.nearme.wallet.domain.rsp.DomainNameCheckRsp;

@ModuleBinding(value = DomainNameCheckRsp.class)
public class UnionPayScanCheckDomainRequest extends WalletGetRequest {

    private String domainName;

    public UnionPayScanCheckDomainRequest(String domainName) {
        this.domainName = domainName;
    }

    @Override
    public String getUrl() {
        return BankUrls.buildUrl("qp/scan/v1/check-domain");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return DomainNameCheckRsp.class;
    }
}
