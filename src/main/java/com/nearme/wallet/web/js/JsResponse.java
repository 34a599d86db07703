/*
 * Result holder for a bridge call: a code (default -1), a message and a string map, turned into
 * JSON by toString.
 */
package com.nearme.wallet.web.js;

import com.nearme.utils.JsonUtils;

import java.util.Map;

public final class JsResponse {
    int code = -1;
    String message = "";
    Map<String, String> params;

    @Override
    public final String toString() {
        return JsonUtils.getInstance().toJson(this);
    }
}
