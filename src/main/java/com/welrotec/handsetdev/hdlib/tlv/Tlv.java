/*
 * Holds one parsed tag and its value bytes; TlvParser leaves the value null for zero-length
 * entries, and getValueLength reports those as 0.
 */
package com.welrotec.handsetdev.hdlib.tlv;

public final class Tlv
{
	private int tag = 0;
	public byte[] value = null;
	
	public Tlv(int tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}
	
	public final int getValueLength()
	{
		return (value != null) ? value.length : 0;
	}
}
