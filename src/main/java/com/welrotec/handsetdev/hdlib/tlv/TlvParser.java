/*
 * Scans a hex-encoded byte string as a run of tag, one-byte length and value entries, and returns
 * the first entry whose tag equals the requested one, or null. The constructor decodes the hex
 * once; findTlv then walks the bytes, skipping each non-matching value by its length.
 */
package com.welrotec.handsetdev.hdlib.tlv;

import com.welrotec.handsetdev.hdlib.hex.HexUtils;

public final class TlvParser
{
	private byte[] data = null;
	private HexUtils hexConverter = new HexUtils();
	
	public TlvParser(String tlvString)
	{
		if (tlvString != null) {
			this.data = HexUtils.fromHex(tlvString);
		}
	}
	
	public final Tlv findTlv(int expectedTag) throws InvalidTLVException
	{
		Tlv tlv = null;
		
		if (data != null && data.length > 0)
		{
			int tag;
			int id = 0;
			
			while(id < data.length)
			{
				// A zero tag byte ends the scan, so entries after it are never reached and null is
				// returned.
				tag = data[id] & 0xff;
				if (tag == 0) {
		    		break;
		    	}
				id++;
				
				// 0xff announces a two-byte tag
				if (tag == 0xff)
				{
					if(id < data.length) {
						// For example, bytes FF 21 give tag 0xFF21, so callers must pass that
						// combined value to match.
						tag <<= 8;
						tag &= 0xff00;
						tag |= data[id] & 0xff;
						id++;
					}
			        else {
			        	throw new InvalidTLVException("Unable to parse TLV (tag part)");
			        }
				}
				
		        int i = 0;
		         
		        if(id < data.length) {
		        	i = data[id] & 0xff;
		        	id++;
		        }
		        else {
		        	throw new InvalidTLVException("Unable to parse TLV (length part)");
		        }
		         
		        // Rejects a length that runs past the end: for 02 05 AA, tag 2 claims 5 bytes but
		        // only one is left.
		        if ((id + i) > data.length) {
		        	throw new InvalidTLVException("Unable to parse TLV (length part)");		          
		        }
		        
		        byte[] logicData = null;

		        if (tag == expectedTag) {
		        	// A matching entry with length 0 yields a Tlv whose value is null.
		        	if (i > 0) {
			        	logicData = new byte[i];
			        	System.arraycopy(data, id, logicData, 0, i);
			          }
			          tlv = new Tlv(tag, logicData);
			          break;
				}
						
				id += i;
			} 
		
		}
			
		return tlv;
	}
}
