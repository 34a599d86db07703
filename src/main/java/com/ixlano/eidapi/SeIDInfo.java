/*
 * Keeps a copy of a flagged byte record and reads single values from it on demand. After the flag
 * byte and two bytes at offsets 1–2, the record is a chain of entries starting at offset 3, each a
 * 2-byte big-endian length followed by that many bytes. Each getter walks the chain from the start
 * to its own entry. The last two entries are optional and fall back to fixed strings. JSON stores
 * only mData and bValid, so the getters give the same results after a round trip.
 */
package com.ixlano.eidapi;

import android.util.Base64;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class SeIDInfo {
	private byte[] mData = null;
	private boolean bValid = false;

	public SeIDInfo(byte[] data) {
		// bValid is set by check inside the condition, so a rejected array leaves mData null and
		// every getter returns null.
		if (bValid = check(data)) {
			mData = new byte[data.length];
			Utils.ArrayCopy(data, 0, mData, 0, data.length);
		}
	}

	private boolean check(byte[] data) {
		if (data == null)
			return false;
		if (data[0] != 0x04) // data flag
			return false;
		return true;
	}

	public String getAppletVersion() { // applet version info
		if (!bValid)
			return null;
		short total = Utils.ByteArrayToShort(mData, 1);
		// st starts at 1 so that st + 2 is the first length, and st += 4 + length lands just past
		// the first entry.
		int st = 1;
		short length = Utils.ByteArrayToShort(mData, st + 2);
		st += 4 + length;
		// Skips the entries read by getCarrierType, getCosVersion, getFwVersion and getDeveloper,
		// then hex-encodes the sixth entry.
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2;
		byte[] data = new byte[length];
		Utils.ArrayCopy(mData, st, data, 0, length);
		return Utils.BytesTohexString(data);
	}

	public String getDeveloper() { // developer info
		if (!bValid)
			return null;
		short total = Utils.ByteArrayToShort(mData, 1);
		int st = 1;
		short length = Utils.ByteArrayToShort(mData, st + 2);
		st += 4 + length;
		// Same walk as getAppletVersion but stops one entry earlier, at the fifth.
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2;
		byte[] data = new byte[length];
		Utils.ArrayCopy(mData, st, data, 0, length);
		return Utils.BytesTohexString(data);
	}

	public String getFwVersion() { // firmware version info
		if (!bValid)
			return null;
		short total = Utils.ByteArrayToShort(mData, 1);
		int st = 1;
		short length = Utils.ByteArrayToShort(mData, st + 2);
		st += 4 + length;
		// Skips two entries after the first and returns the fourth.
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2;
		byte[] data = new byte[length];
		Utils.ArrayCopy(mData, st, data, 0, length);
		return Utils.BytesTohexString(data);
	}

	public String getCosVersion() { // COS version info
		if (!bValid)
			return null;
		short total = Utils.ByteArrayToShort(mData, 1);
		int st = 1;
		short length = Utils.ByteArrayToShort(mData, st + 2);
		st += 4 + length;
		// Skips one entry after the first and returns the third.
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2;
		byte[] data = new byte[length];
		Utils.ArrayCopy(mData, st, data, 0, length);
		return Utils.BytesTohexString(data);
	}

	public String getCarrierType() {  // carrier type info
		if (!bValid)
			return null;
		int st = 1;
		// Example: for 04 aa bb 00 02 c1 c2 00 01 7f, the first length is 2 at offset 3, so st
		// becomes 7. The length there is 1, and the result is "7f".
		short length = Utils.ByteArrayToShort(mData, st + 2);
		st += 4 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2;
		byte[] data = new byte[length];
		Utils.ArrayCopy(mData, st, data, 0, length);
		return Utils.BytesTohexString(data);
	}
	
	public String getIdCarrier() {  // carrier id info
		if (!bValid)
			return null;
		short total = Utils.ByteArrayToShort(mData, 1);
		short length = Utils.ByteArrayToShort(mData, 3);
		// Base64-encodes the first entry directly from mData, and NO_WRAP keeps the result on one
		// line. In the example above this encodes c1 c2.
		return Base64.encodeToString(mData, 5, length,Base64.NO_WRAP);
	}
	
	public String getIssuerOrg() { // index of Issuer Organization 
		if(!bValid)
			return null;
		byte[] data = new byte[2];
		// Hex of the two bytes after the flag, "aabb" in the example. These are the same bytes the
		// other getters read into total.
		Utils.ArrayCopy(mData, 1 ,data, 0, 2);
		return Utils.BytesTohexString(data);
	}

	public String getAgreeVersion() { // agreement version, "00" when absent
		if (!bValid)
			return null;
		short total = Utils.ByteArrayToShort(mData, 1);
		int st = 1;
		short length = Utils.ByteArrayToShort(mData, st + 2);
		st += 4 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		
		// The seventh entry is read only when the walk past the sixth entry has not reached the
		// end of mData.
		if (st < mData.length) {
			length = Utils.ByteArrayToShort(mData, st);
			st += 2;
			byte[] data = new byte[length];
			Utils.ArrayCopy(mData, st, data, 0, length);
			return Utils.BytesTohexString(data);
		} else {
			return "00";
		}
	}
	
	public String getGuiEnvtype() { // GUI environment type, "02" when absent
		if (!bValid)
			return null;
		short total = Utils.ByteArrayToShort(mData, 1);
		int st = 1;
		short length = Utils.ByteArrayToShort(mData, st + 2);
		st += 4 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		length = Utils.ByteArrayToShort(mData, st);
		st += 2 + length;
		
		// Skips the optional seventh entry when it is present, so the eighth entry is found either
		// way. If the record ends at either point, "02" is returned.
		if (st < mData.length) {
			length = Utils.ByteArrayToShort(mData, st);
			st += 2 + length;
		}
		
		if (st < mData.length) {
			length = Utils.ByteArrayToShort(mData, st);
			st += 2;
			byte[] data = new byte[length];
			Utils.ArrayCopy(mData, st, data, 0, length);
			return Utils.BytesTohexString(data);
		} else {
			return "02";
		}		
	}

	public SeIDInfo() {}

	public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				fromJsonField(gson, reader, indexReader.readFieldIndex(reader));
			}
			reader.endObject();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// field indices are the ones the name writer uses in toJsonBody
	protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
		try {
			boolean notNull = reader.peek() != JsonToken.NULL;
			switch (fieldIndex) {
			case 111:
				if (notNull) {
					mData = gson.getAdapter(byte[].class).read(reader);
				} else {
					mData = null;
					reader.nextNull();
				}
				return;
			case 119:
				if (notNull) {
					// A JSON null leaves bValid as it was, unlike mData, which is cleared. After
					// the adapter's no-arg construction, that value is false.
					bValid = gson.getAdapter(Boolean.class).read(reader);
				} else {
					reader.nextNull();
				}
				return;
			default:
				reader.skipValue();
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
		try {
			writer.beginObject();
			toJsonBody(gson, writer, nameWriter);
			writer.endObject();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
		try {
			nameWriter.writeFieldName(writer, 111);
			byte[] data = mData;
			AdapterResolver.getAdapterFor(gson, byte[].class, data).write(writer, data);
			// Order does not matter on reading, since fromJsonField dispatches each member by its
			// index.
			nameWriter.writeFieldName(writer, 119);
			writer.value(bValid);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
