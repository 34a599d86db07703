/*
 * Holds the six string parameters of an authorization request: app id, app type, scope, prompt,
 * display and a request tag, each with a plain getter and setter. It implements Serializable, so
 * it can travel as one value in an Intent or Bundle. No serialVersionUID is declared, so the
 * runtime derives one from the class shape, and adding or removing a field changes it.
 */
package com.heytap.msp.oauth.bean;

/**
 * The parameters of an OAuth authorization: the app asking, its type, scope, prompt and display, and a tag returned with the answer.
 */
public class OAuthRequest implements java.io.Serializable {
    private String appId;
    private String appType;
    private String scope;
    private String prompt;
    private String display;
    private String requestTag;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }
}
