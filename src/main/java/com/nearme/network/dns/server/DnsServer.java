/*
 * Describes one public DNS server with a weight that orders server lists. compareTo subtracts the
 * weights, so a lower weight sorts first, and each reduceWeight call adds one, moving the server
 * later. It is Serializable so DnsServerList can keep the list in a disk cache.
 */
package com.nearme.network.dns.server;

import java.io.Serializable;

public class DnsServer implements Serializable, Comparable {

	private static final long serialVersionUID = 1L;
	// dns server details
	private String address;
	private int port;
	private String desc = "";
	// local validation 
	private int weight = 0;

	public DnsServer(String desc, String address, int port){
		this.desc = desc;
		this.address = address;
		this.port = port;
	}


	public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getDesc() {
        return desc;
    }

    public void reduceWeight() { 
        this.weight++;
    }

    public int getWeight() {
        return this.weight;
    }

	@Override
    public int compareTo(Object o) {
        // Comparing with anything that is not a DnsServer reports the two as equal.
        if (o instanceof DnsServer) {
            return this.weight - ((DnsServer)o).weight;
        }
        return 0;
    }

    @Override
	public  String toString() {
		return " " + desc + " " + getAddress() + ":" + getPort();
	}
}
