/*
 * Holds the request data taken from a RouterBuilder at construction (the params, headers, extras,
 * options, callback and query references) as package-private fields that the concrete requests
 * read when sending.
 */
package com.nearme.instant.router.request;

import com.nearme.instant.router.Instant;
import com.nearme.instant.router.callback.Callback;

import java.util.Map;

@SuppressWarnings("all")
public abstract class BaseRequest extends Instant.Req {

    Map params;
    Map headers;
    Map extras;
    Map options;
    Callback callback;
    String query;

    BaseRequest(RouterBuilder builder) {
        params = builder.params;
        headers = builder.headers;
        extras = builder.extras;
        options = builder.options;
        callback = builder.callback;
        query = builder.query;
    }
}
