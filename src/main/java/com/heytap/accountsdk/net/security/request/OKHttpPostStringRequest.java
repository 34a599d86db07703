/*
 * Builds a POST whose body is the given text, sent as application/json in UTF-8. The nested
 * builder collects the text, and build() wraps a new request in an OKHttpRequestCall. When the
 * request is generated, buildRequestBody supplies the body and buildRequest posts it on the shared
 * builder.
 */
package com.heytap.accountsdk.net.security.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose body is a JSON text.
 */
public class OKHttpPostStringRequest extends OKHttpRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String content;

    protected OKHttpPostStringRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                                      String content) {
        super(url, tag, params, headers);
        // A null body becomes an empty string, so RequestBody.create always gets text and the POST
        // carries a zero-length JSON body.
        this.content = content == null ? "" : content;
    }

    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(JSON, content);
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return newBuilder().post(requestBody).build();
    }

    public static class OKHttpPostStringBuilder extends AbstractOKHttpBuilder<OKHttpPostStringBuilder> {
        private String content;

        public OKHttpPostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        @Override
        public OKHttpRequestCall build() {
            return new OKHttpPostStringRequest(url, tag, params, headers, content).build();
        }
    }
}
