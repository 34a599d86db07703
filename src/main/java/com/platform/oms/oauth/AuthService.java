/*
 * Declares the Retrofit calls: the authorize GET, whose query map values are inserted without
 * further encoding, and a raw-body download from any given URL.
 */
package com.platform.oms.oauth;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AuthService {
    @GET("api/oauth2/mobile/app/v1.2/authorize")
    Call<JsonObject> getAuth(@QueryMap(encoded = true) Map<String, String> type);

    @GET
    Call<ResponseBody> profilePicture(@Url String url);
}
