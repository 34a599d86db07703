/*
 * Decodes a response body into a String for the listener.
 */
package com.platform.usercenter.support.net.toolbox;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is the body as text, in the charset the headers give.
 */
public class StringRequest extends Request<String> {

    public StringRequest(String method, String url, Response.IResponseListener<String> listener) {
        super(method, url, listener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        // A missing response counts as a NetworkError; a null body becomes an empty string.
        if (response == null) {
            return Response.error(new NetworkError());
        }
        byte[] data = response.data == null ? new byte[0] : response.data;
        String parsed;
        try {
            // parseCharset takes the charset from the headers, with getParamsEncoding as the
            // default; an unsupported charset name falls back to the platform default charset.
            parsed = new String(data, Headers.parseCharset(response.headers, getParamsEncoding()));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(data);
        }
        return Response.success(parsed);
    }
}
