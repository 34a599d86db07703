// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the account server's
// answer envelope {"success": bool, "data": {...}, "error": {"code", "message"}}; subclasses parse
// the data object.
package com.heytap.usercenter.accountsdk.http;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class UCCommonResponse<T> implements UCBaseResult {
    public boolean success;
    public T data;
    public ErrorResp error;

    public static class ErrorResp {
        public String code;
        public String message;
    }

    public boolean isSuccess() {
        return success;
    }

    public abstract T parserData(JSONObject data);

    @Override
    public UCCommonResponse<T> parseNetworkResponse(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            success = json.optBoolean("success");
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                data = parserData(dataJson);
            }
            JSONObject errorJson = json.optJSONObject("error");
            if (errorJson != null) {
                error = new ErrorResp();
                error.code = errorJson.optString("code");
                error.message = errorJson.optString("message");
            }
            return this;
        } catch (JSONException e) {
            return null;
        }
    }
}
