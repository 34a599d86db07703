package com.heytap.upgrade.util.net;

/**
 * The upgrade server's answer: HTTP status, body, and the check's result code (0 = new version,
 * 304 = none).
 */
public class HttpResponse {
    public int statusCode;
    public String body;
    public int resultCode;
}
