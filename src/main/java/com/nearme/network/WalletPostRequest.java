/*
 * Base for POST requests whose result class is resolved from the concrete subclass and whose
 * response class is null.
 */
package com.nearme.network;

import com.nearme.network.request.PostRequest;

public abstract class WalletPostRequest extends PostRequest {

    @Override
    public Class<?> getResultDtoClass() {
        return ResponseClassResolver.resolveResultClass(this.getClass());
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return null;
    }

}
