/*
 * Holds an issued token with its type, lifetime, id token, redirect URI, scope and request tag,
 * each a plain field with a getter and setter. Every field is a string except expires_in; the
 * strings stay null until set.
 */
package com.heytap.msp.oauth.bean;

/**
 * An OAuth access token with its type, lifetime (s), id token and scope.
 */
public class OAuthTokenResponse {
    private String access_token;
    private String token_type;
    /**
     * A primitive, so it reads 0 until set and is never null; with the seconds unit from the class
     * comment, a value of 3600 means one hour.
     */
    private long expires_in;
    private String id_token;
    private String redirect_uri;
    private String scope;
    private String requestTag;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public void setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }
}
