/*
 * Turns a JSON response body into the requested type only when its top-level success flag is true;
 * otherwise it throws a DataResultException, which Retrofit hands to the callback's onFailure. The
 * body is read into a string once, parsed with org.json to check the flag, then decoded with Gson
 * against the stored type, and it is closed in every case.
 */
package com.platform.oms.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.platform.oms.oauth.AuthError;
import com.platform.oms.utils.OMSUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final Type type;

     CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String json = value.string();
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean suc = OMSUtils.getjsonBoolean(jsonObject,"success");
             if (suc) {
                return gson.fromJson(json, type);
            } else {
                JSONObject errorObject = jsonObject.getJSONObject("error");
                if (errorObject != null) {
                    // The server's own message and code from the error object travel in the
                    // exception, so the caller sees the server's values rather than an AuthError
                    // entry.
                    throw new DataResultException(errorObject.getString("message"), errorObject.getString("code"));
                }

            }
        } catch (JSONException e) {
            // Text that is not a JSON object, or a failed body without an error object holding
            // string message and code, is reported as ERROR_AUTH_DATA_EXCEPTION.
            throw new DataResultException(AuthError.ERROR_AUTH_DATA_EXCEPTION);
        } finally {
            value.close();
        }
        return null;
    }
}
