/*
 * Holds an authorization code, its redirect URI and a request tag as three strings with plain
 * accessors. The snake_case names are kept as written; renaming them changes the bean property
 * names a JSON mapper derives from the getters.
 */
package com.heytap.msp.oauth.bean;

/**
 * An OAuth authorization code and where it is to be sent.
 */
public class OAuthCodeResponse {
    private String code;
    private String redirect_uri;
    private String requestTag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }
}
