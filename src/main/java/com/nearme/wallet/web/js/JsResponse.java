package com.nearme.wallet.web.js;

import com.nearme.utils.JsonUtils2;

import java.util.Map;

public final class JsResponse {
    int code = -1;
    String message = "";
    Map<String, String> params;

    @Override
    public final String toString() {
        return JsonUtils2.getInstance().toJson(this);
    }
}
