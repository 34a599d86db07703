/*
 * Drives the interceptors one at a time. Each proceed call takes the next interceptor from
 * iterator and hands it this chain, so an interceptor that calls proceed runs the rest of the
 * chain and gets its result back.
 */
package com.nearme.wallet.bank.attachnfcpay.interceptor;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RealChain implements Interceptor.Chain<Context, TsmStatusResponse> {

    /**
     * This must be assigned before the first proceed; addInterceptor only appends to the list and
     * does not touch it.
     */
    public Iterator<Interceptor<Context, TsmStatusResponse>> iterator;

    public List<Interceptor<Context, TsmStatusResponse>> interceptors = new ArrayList<>();

    public Context context;

    public String cardId = "";

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public TsmStatusResponse proceed() {
        return proceedNext();
    }

    public TsmStatusResponse proceedNext() {

        TsmStatusResponse response = new TsmStatusResponse();

        if (iterator.hasNext()) {

            Interceptor<Context, TsmStatusResponse> interceptor2 = iterator.next();
            response = interceptor2.intercept(this);

        } else {
            // Past the last interceptor the chain answers available true with an empty message.
            response.msg = "";
            response.available = true;
        }

        return response;
    }


    public void addInterceptor(Interceptor<Context, TsmStatusResponse> interceptor2) {
        interceptors.add(interceptor2);
    }

}
