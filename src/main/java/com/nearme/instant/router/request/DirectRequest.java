/*
 * Sends the stored query unchanged as the target uri, and passes every other builder value
 * straight to RouterUtils.request with the caller's context.
 */
package com.nearme.instant.router.request;

import android.content.Context;

import com.nearme.instant.router.util.RouterUtils;

@SuppressWarnings("unused")
final class DirectRequest extends BaseRequest {

    DirectRequest(RouterBuilder builder) {
        super(builder);
    }

    @Override
    public final void request(Context con) {
        RouterUtils.request(con, query, params, headers, extras, options, callback);
    }
}
