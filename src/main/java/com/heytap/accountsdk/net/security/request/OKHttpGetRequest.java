package com.heytap.accountsdk.net.security.request;

import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * GET请求构造
 *
 */
public class OKHttpGetRequest extends OKHttpRequest {

    /**
     * Instantiates a new Okh http get request.
     *
     * @param url      the url
     * @param tag      the tag
     * @param params   the params
     * @param headers  the headers
     * @param id       the id
     */
    protected OKHttpGetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers, int id) {
        super(url, tag, params, headers);
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return null;
    }

    /**
     * The type Okh http get builder.
     */
    public static class OKHttpGetBuilder extends AbstractOKHttpBuilder<OKHttpGetBuilder> implements IParamable {

        /**
         * Append params string.
         *
         * @param url    the url
         * @param params the params
         * @return the string
         */
        protected String appendParams(String url, Map<String, String> params) {
            if (url == null || params == null || params.isEmpty()) {
                return url;
            }

            Uri.Builder builder = Uri.parse(url).buildUpon();
            Set<String> keys = params.keySet();

            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.appendQueryParameter(key, params.get(key));
            }
            return builder.build().toString();
        }

        @Override
        public OKHttpGetBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        @Override
        public OKHttpGetBuilder addParams(String key, String val) {
            if (this.params == null) {
                params = new LinkedHashMap<>();
            }
            params.put(key, val);
            return this;
        }

        @Override
        public OKHttpRequestCall build() {
            return null;
        }
    }
}
