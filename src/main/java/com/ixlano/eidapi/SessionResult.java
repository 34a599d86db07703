/*
 * Keeps a copy of a record whose first byte is 0x05 and reads values at fixed positions. Bytes 1–8
 * hold a little-endian long and byte 9 a flag. From byte 10 comes a chain of one-byte lengths,
 * each followed by that many bytes: two UTF-16 strings, then an optional entry whose first byte is
 * tested.
 */
package com.ixlano.eidapi;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SessionResult {
	private String TAG = "eID-Manager";
	private byte[] mData = null;
	private boolean bValid = false;

	public SessionResult(byte[] data) {
		if (bValid = check(data)) {
			mData = new byte[data.length];
			Utils.ArrayCopy(data, 0, mData, 0, data.length);
		}
	}

	private boolean check(byte[] data) {
		if (data == null)
			return false;
		if (data[0] != 0x05) // data flag
			return false;
		return true;
	}

	public long getSession() {
		if (!bValid)
			return 0;
		ByteBuffer buffer = ByteBuffer.wrap(mData, 1, 8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		return buffer.getLong();
	}
	
	public String getAppName() {
		Log.i(TAG, "getAppName");
		if (!bValid)
			return null;
		
		int pos = 11;
		int len = mData[pos - 1];
		byte[] data = new byte[len];
		Utils.ArrayCopy(mData, pos, data, 0, len);
		
		try {
			// Java's UTF-16 decoder honours a leading byte-order mark and otherwise reads
			// big-endian.
			return new String(data, "UTF-16");
		} catch(UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}
		
		return null;
	}
	
	public String getAppProvider() {
		Log.i(TAG, "getAppProvider");
		if (!bValid)
			return null;
		
		// The provider's length byte follows the name, e.g. a 4-byte name at 11–14 puts that
		// length at 15 and the text from 16.
		int pos = 11 + mData[10] + 1;
		int len = mData[pos - 1];
		byte[] data = new byte[len];
		Utils.ArrayCopy(mData, pos, data, 0, len);
		
		try {
			return new String(data, "UTF-16");
		} catch(UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
		}
		
		return null;
	}

	
	public boolean isNeedFace() {
		Log.i(TAG, "getAppProvider");
		if (!bValid)
			return false;
		
		int pos = 11 + mData[10] + 1;
		pos = pos + mData[pos - 1] + 1;
		
		// The third entry is read only when its length byte lies inside mData, and false is
		// returned otherwise.
		if (pos - 1 < mData.length) {
		
			int len = mData[pos - 1];

			byte[] data = new byte[len];
			Utils.ArrayCopy(mData, pos, data, 0, len);
		
			return data[0] != 0;
		}
		
		return false;
	}

	public boolean isNeedShowUI() { // need show idcard auth ui 
		Log.i(TAG, "isNeedShowUI");
		if (!bValid)
			return false;
		return (mData[9] == 1);
	}

}
