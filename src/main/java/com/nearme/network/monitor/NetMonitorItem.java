/*
 * Holds the metrics of one monitored call as mutable public fields, which NetEventListener fills
 * callback by callback and reportCall clamps and turns into report parameters. Times are
 * elapsedRealtime milliseconds and stay 0 for phases that never ran. requestLength and
 * responseLength start at -1, so an unknown size differs from an empty body.
 */
package com.nearme.network.monitor;

/**
 * Mutable record of one call's metrics, shared between listener callbacks through the NetRequest
 * extras.
 */
public final class NetMonitorItem {
    public int retryCount;
    public String originDomain;
    public String httpDnsIp;
    public String apiName;
    public String url;
    public String scheme;
    public String method;

    public long startTime;
    public long dnsStartTime;
    public long dnsEndTime;

    public String dnsMsg;
    /**
     * 1 after a lookup with addresses, -1 after an empty one, 0 when no lookup ran.
     */
    public int dnsResult;


    public long connectStartTime;
    public long connectEndTime;
    public int socketType;
    public String remoteIp;
    public int port;
    public String connectResult;

    public long tlsStartTime;
    public long tlsEndTime;
    public String tlsVersion;
    public String cipherSuite;
    public String tlsExtra;
    public int tlsStatus;

    public String protocol;
    public long connAcquiredTime;

    public long requestBodyEndTime;
    public long requestLength = -1;
    public String requestMsg;
    public int requestCode;

    public int httpCode;
    public long endTime;
    public long responseLength = -1;

    public String resultMsg;
    public int resultCode;
    /**
     * 1 after callEnd and -1 after callFailed; reported as the "suc" parameter.
     */
    public int success;
    public String ext;
    public long seq;


    public String networkState;
    public String netType;
}
