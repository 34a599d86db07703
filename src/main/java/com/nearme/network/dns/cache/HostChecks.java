package com.nearme.network.dns.cache;

import okhttp3.internal.Util;

/**
 * Host name checks for the DNS resolver.
 */
public final class HostChecks {

    private HostChecks() {
    }

    /**
     * Whether the host is an IPv4 or IPv6 literal rather than a name.
     */
    public static boolean isIpAddress(String host) {
        return host != null && Util.verifyAsIpAddress(host);
    }

    /**
     * The address bytes as a key: dotted decimal for IPv4, colon-separated hex otherwise.
     */
    public static String toAddressKey(byte[] address) {
        if (address == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean v4 = address.length == 4;
        for (int i = 0; i < address.length; i++) {
            if (i > 0) {
                sb.append(v4 ? '.' : ':');
            }
            if (v4) {
                sb.append(address[i] & 0xff);
            } else {
                sb.append(String.format("%02x", address[i] & 0xff));
            }
        }
        return sb.toString();
    }
}
