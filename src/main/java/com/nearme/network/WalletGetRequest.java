/*
 * Base for GET requests whose result class is resolved from the concrete subclass, whose response
 * type is String and whose cache key is AccountConstants.CACHE_KEY.
 */
package com.nearme.network;

import com.nearme.network.request.GetRequest;
import com.nearme.wallet.account.AccountConstants;

public abstract class WalletGetRequest extends GetRequest {

    @Override
    public Class<?> getResultDtoClass() {
        return ResponseClassResolver.resolveResultClass(this.getClass());
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return String.class;
    }

    @Override
    public String getCacheKey() {
        return AccountConstants.CACHE_KEY;
    }

}
