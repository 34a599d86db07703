/*
 * Static helpers for the network layer: one drains an input stream into a single string, the other
 * turns a delimited key=value string into a JSON object. Both log failures and return whatever
 * they built before the error.
 */
package com.customer.feedback.sdk.net;

import com.customer.feedback.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class BaseHelper {
    private static final String TAG = "BaseHelper";

    /**
     * Lines are read with readLine, which drops line breaks, so "a\nb" becomes "ab". The stream is
     * always closed, and a read error returns the partial text.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"exceptionInfo："+e);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                LogUtil.e(TAG,"exceptionInfo："+e);
            }
        }

        return sb.toString();
    }

    /**
     * The split argument is a regex. Each value is everything after the first '=', so "a=1&b=x=y"
     * split on "&" gives {"a":"1","b":"x=y"}. A piece with no '=' throws in substring and ends the
     * loop, keeping earlier keys.
     */
    public static JSONObject string2JSON(String str, String split) {
        JSONObject json = new JSONObject();
        try {
            String[] arrStr = str.split(split);
            for (int i = 0; i < arrStr.length; i++) {
                String[] arrKeyValue = arrStr[i].split("=");
                json.put(arrKeyValue[0], arrStr[i].substring(arrKeyValue[0].length() + 1));
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"exceptionInfo："+e);
        }
        return json;
    }


}
