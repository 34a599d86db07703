/*
 * Serializable request made of an optional BaseRequest part and an optional BizRequest part;
 * callers attach each part through its setter, and the parts are read back by getter, by toString
 * and by getRequestId.
 */
package com.heytap.msp.bean;

import java.io.Serializable;

/**
 * <p>
 * 请求实体类
 */
public class Request implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 1868908311524506429L;

    /**
     * 基础部分
     */
    private BaseRequest baseRequest;

    /**
     * 业务部分
     */
    private BizRequest bizRequest;

    public BaseRequest getBaseRequest() {
        return baseRequest;
    }

    public void setBaseRequest(BaseRequest baseRequest) {
        this.baseRequest = baseRequest;
    }

    public BizRequest getBizRequest() {
        return bizRequest;
    }

    public void setBizRequest(BizRequest bizRequest) {
        this.bizRequest = bizRequest;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // With both parts present the output is the base text, then " | ", then the biz text; with
        // only the biz part there is no separator; with neither part it is an empty string.
        if(baseRequest != null) {
            sb.append(baseRequest.toString());
            sb.append(" | ");
        }
        if(bizRequest != null) {
            sb.append(bizRequest.toString());
        }
        return sb.toString();
    }

    /**
     * 获取 RequestId，无基础部分时返回 "0"
     */
    public String getRequestId() {
        // A request that has no base part always reports "0", so that id cannot tell such requests
        // apart.
        if (baseRequest != null) {
            return baseRequest.getRequestId();
        }
        return "0";
    }
}
