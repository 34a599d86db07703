/*
 * Holds a server reply made of an integer result, a message and a typed data payload.
 * parseNetworkResponse decodes the body as UTF-8 JSON and passes it to loadCommonJson, which fills
 * result and resultMsg and then turns the "data" value into T. A payload that parses as a JSON
 * object goes to the subclass's parserData(JSONObject); any other text goes to parserData(String),
 * which yields null unless overridden.
 */
package com.heytap.uccreditlib.parser;

import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.http.UCBaseResult;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.tools.UCUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CreditCommomResponse<T> implements UCBaseResult {

    public int result;
    public String resultMsg;
    public T data;

    public T getData() {
        return this.data;
    }

    public CreditCommomResponse() {}

    public String getMessage() {
        return resultMsg == null ? "nothing happen" : resultMsg;
    }

    /**
     * Fills the response passed in rather than this, so callers pass this. Null arguments leave it
     * untouched, and any exception is printed, keeping whatever fields were set before it.
     */
    public void loadCommonJson(JSONObject obj, CreditCommomResponse<T> response) {
        if (obj == null || response == null) {
            return;
        }
        try {

            response.result = UCUtils.getjsonInt(obj, "result");
            response.resultMsg = UCUtils.getjsonString(obj, "resultMsg");


            String jsonData = UCUtils.getjsonString(obj,"data");
            // An absent or empty "data" leaves response.data as it was.
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    JSONObject jdata = new JSONObject(jsonData);
                    response.data = parserData(jdata);
                } catch (JSONException e) {
                    UCLogUtil.detailE("JSONException = " + e.getMessage());
                    response.data = parserData(jsonData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract T parserData(JSONObject jobj);

    public T parserData(String data) {
        return null;
    }

    public int getResult() {
        return result;
    }

    public boolean isSuccess() {
        return result == 10000;
    }

    @Override
    public CreditCommomResponse<T> parseNetworkResponse(final byte[] bytes) {
        String head = null;
        try {
            head = new String(bytes, "utf-8");
            UCLogUtil.i("parseNetworkResponse UCCommonResponse = " + head);
            if (TextUtils.isEmpty(head)) {
                return null;
            }
            final JSONObject obj = new JSONObject(head);
            loadCommonJson(obj,this);
            return this;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
