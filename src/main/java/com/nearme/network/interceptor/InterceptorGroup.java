/*
 * Sends request start and error events to an ordered list of listeners assembled through Builder.
 * Each listener is invoked only when its own shouldRetry returns true for the request. A null
 * request reaches none of them.
 */
package com.nearme.network.interceptor;

import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.NetRequest;
import com.nearme.network.internal.RequestCallback;
import com.nearme.network.internal.RequestListener;

import java.util.ArrayList;
import java.util.List;

public final class InterceptorGroup implements RequestCallback{

    public static final class Builder{
        public List<RequestListener> interceptors = new ArrayList<>();

        public final Builder addInterceptor(RequestListener interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public final InterceptorGroup build() {
            InterceptorGroup group = new InterceptorGroup();
            // Copies the listener references into the new group, so later addInterceptor calls on
            // the Builder do not change groups already built; duplicates are kept.
            group.interceptors.addAll(interceptors);
            return group;
        }
    }

    public List<RequestListener> interceptors = new ArrayList<>();

    @Override
    public final boolean shouldRetry(NetRequest request) {
        return true;
    }

    @Override
    public final void onRequestStart(NetRequest request) {
        if (request == null) {
            return;
        }

        // The tag is generated before any listener runs, so listeners can see it during
        // onRequestStart.
        request.generateStaticTag();

        for (RequestListener interceptor : interceptors) {
            if (interceptor.shouldRetry(request)) {
                interceptor.onRequestStart(request);
            }
        }
    }

    @Override
    public final void onRequestError(NetRequest request, NetworkResponse response, Exception error) {
        if (request == null) {
            return;
        }

        for (RequestListener interceptor : interceptors) {
            if (interceptor.shouldRetry(request)) {
                interceptor.onRequestError(request, response, error);
            }
        }
    }
}
