/*
 * Protostuff record of one resolved address: IP, protocol, port, timeout and idc. Two instances
 * are equal when ip, port and protocol match; timeout and idc are ignored.
 */
package com.nearme.dns;

import android.text.TextUtils;

import io.protostuff.Tag;

public final class IpInfo implements Cloneable {

    @Tag(1)
    public String ip;

    @Tag(2)
    public int protocol;

    @Tag(3)
    public int port;

    @Tag(4)
    public int timeout;

    @Tag(5)
    public String idc;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public String toString() {
        return "IpInfo{" + "ip=" + ip + ", protocol=" + protocol + ", port=" + port + ", timeout=" + timeout + ", idc=" + idc + '}';
    }

    @Override
    public int hashCode() {
        // Hashes only ip, which agrees with equals because equal instances share ip; ip must not
        // be null here.
        return ip.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        IpInfo info = (IpInfo) obj;
        return TextUtils.equals(ip, info.ip) && port == info.port && protocol == info.protocol;
    }

    /**
     * A shallow Object.clone copy; the fields are ints and immutable Strings, so nothing mutable
     * is shared. If cloning fails, the trace is printed and null is returned.
     */
    private IpInfo copy() {
        IpInfo ipInfo = null;
        try {
            ipInfo = (IpInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipInfo;
    }
}
