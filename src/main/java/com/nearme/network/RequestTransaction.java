/*
 * Transaction with HIGH priority that hands the IRequest given at construction to getDefaultCache
 * as the request to send.
 */
package com.nearme.network;

import com.nearme.network.request.IRequest;

public class RequestTransaction<T> extends BaseNetTransaction<T> {

    private IRequest request;

    public RequestTransaction(IRequest request) {
        super(Priority.HIGH);

        this.request = request;
    }

    @Override
    public final IRequest getSecondaryCache() {
        return request;
    }

}
