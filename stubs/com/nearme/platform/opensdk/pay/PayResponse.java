// Stand-in for the NearMe pay SDK (com.nearme.platform.opensdk.pay), a billing SDK that hands the
// order to the pay app. The pay app's answer, {"errCode": int, "order": partner order}.
package com.nearme.platform.opensdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResponse {
    public static final int CODE_UNPAID = 1004;

    public int mErrorCode;
    public String mOder;

    public static PayResponse parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PayResponse response = new PayResponse();
            response.mErrorCode = object.getInt("errCode");
            response.mOder = object.optString("order");
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    static String toJson(int errorCode, String order) {
        try {
            return new JSONObject().put("errCode", errorCode).put("order", order).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
