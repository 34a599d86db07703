/*
 * Carries an environment tag, a request URL, a success flag and extra text, plus a static check of
 * a response code against the fixed success code.
 */
package com.nearme.eid.domain;

import java.io.Serializable;

public class ResultParams implements Serializable {
    private static final long serialVersionUID = 7943978240383120670L;
    public static final String RESULT_CODE = "00";
    public ResultParams() {
        this.envTag = "";
        this.reqUrl = "";
        this.isOK = false;
        this.more = "";
    }

    public ResultParams(String envTag, String reqUrl) {
        this();
        this.envTag = envTag;
        this.reqUrl = reqUrl;
        this.isOK = false;
        this.more = "";
    }

    /**
     * Mutates and returns this same instance, so the outcome can be chained onto construction.
     */
    public ResultParams build(boolean isOK, String more) {
        this.isOK = isOK;
        this.more = more;
        return this;
    }

    public String envTag;
    public String reqUrl;
    public boolean isOK;
    public String more;


    /**
     * Case-insensitive match against 00; a null code gives false.
     */
    public static boolean isSuccess(String code) {
        return RESULT_CODE.equalsIgnoreCase(code);
    }
}
