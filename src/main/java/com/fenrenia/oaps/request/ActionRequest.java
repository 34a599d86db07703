/*
 * Reads the integer result stored under "ac" in a request map through BaseParams.
 */
package com.fenrenia.oaps.request;

import com.fenrenia.oaps.KeyNotFoundException;
import com.fenrenia.oaps.param.BaseParams;

import java.util.Map;

/**
 * <p> 请求参数封装</p>
 */
public final class ActionRequest extends BaseParams {

    final String action = "ac";

    private ActionRequest(Map<String, Object> params) {
        super(params);

    }

    public static ActionRequest create(Map<String, Object> params) {

        return new ActionRequest(params);
    }

    public final int readResultCode() {
        // -1 is returned when the key is absent or its value is not a number.
        int result = -1;
        try {
            result = readInt(action);
        } catch (KeyNotFoundException e) {
            // ignore
        } catch (NumberFormatException e) {
            // ignore
        }

        return result;
    }
}
