package com.heytap.msp;

/**
 * One call handed to the MSP app: the request's class and its JSON.
 */
public class IpcCallInfo {
    public String requestClass;
    public String requestJson;
}
