// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): a result that parses
// itself from a server answer's bytes.
package com.heytap.usercenter.accountsdk.http;

public interface UCBaseResult {
    Object parseNetworkResponse(byte[] bytes);
}
