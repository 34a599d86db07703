/*
 * Parses a raw card record into eleven text fields plus an optional picture, and converts all of
 * these to and from JSON. The byte constructor either splits the whole array as comma-separated
 * text or, when the first byte is 8, reads a length-prefixed text block followed by a
 * length-prefixed picture. On the JSON side, fromJson and fromJsonField read what toJson and
 * toJsonBody write, and both must use the same numeric field indices.
 */
package com.ixlano.eidapi;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class SeIDIDCard {
	private String TAG;
	private String Name;
	private String Sex;
	private String Nationality;
	private String YearofBirth;
	private String MonthofBirth;
	private String DayofBirth;
	private String Address;
	private String CardNo;
	private String StartDate;
	private String EndDate;
	private String Authority;
	private byte[] Picture;

	/**
	 * Every field is reset to null first, so a null array, a bad piece count or an out-of-range
	 * length leaves the affected fields null.
	 */
	public SeIDIDCard(byte[] data) {
		TAG = "eID-Manager";
		Name = null;
		Sex = null;
		Nationality = null;
		YearofBirth = null;
		MonthofBirth = null;
		DayofBirth = null;
		Address = null;
		CardNo = null;
		StartDate = null;
		EndDate = null;
		Authority = null;
		Picture = null;
		if (data == null) return;

		// Without the 8 marker the entire array, first byte included, is decoded as text. With it,
		// the layout is the marker, a 2-byte big-endian text length, the text, a 4-byte big-endian
		// picture length, then the picture.
		if (data[0] != 8) {
			splitIDCard(data);
		} else {
			int i = Utils.ByteArrayToShort(data, 1);
			// ByteArrayToShort is signed, so a length of 0x8000 or more comes back negative and is
			// rejected here. A length that would run past the array is also rejected. Example: a
			// 14-byte array with text length 5 passes because 5 <= 14 - 3.
			if (i < 0 || i > data.length - 3) return;
			byte[] idcard = new byte[i];
			Utils.ArrayCopy(data, 3, idcard, 0, i);
			splitIDCard(idcard);
			
			// j is the offset just past the text. In the example j is 8 and six bytes remain, so a
			// picture length of 2 passes because 2 <= 14 - 12, and the picture is bytes 12 and 13.
			int j = 3 + i;
			if (j < data.length && data.length - j >= 4) {
				int p = Utils.ByteArrayToInt(data, j);
				if (p >= 0 && p <= data.length - (4 + j)) {
					Picture = new byte[p];
					Utils.ArrayCopy(data, 4 + j, Picture, 0, p);
				}
			}
		}
	}

	public String getName() {
		return Name;
	}

	public String getSex() {
		return Sex;
	}

	public String getNatinality() {
		return Nationality;
	}

	public String getYear() {
		return YearofBirth;
	}

	public String getMonth() {
		return MonthofBirth;
	}

	public String getDay() {
		return DayofBirth;
	}

	public String getAddress() {
		return Address;
	}

	public String getCardNo() {
		return CardNo;
	}

	public String getStartDate() {
		return StartDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public String getAuthority() {
		return Authority;
	}
	
	public byte[] getPicture() {
		return Picture;
	}

	private void splitIDCard(byte[] data) {
		// Decodes with the platform default charset. The split uses limit -1 so trailing empty
		// pieces are kept, e.g. "A,,,,,,,,,," yields Name "A" and ten empty strings.
		String str = new String(data);
		String args[] = str.split(",", -1);
		
		// Any other piece count assigns nothing, so all eleven fields keep their previous values.
		if (args.length != 11) 
			return;
		
		Name = args[0];
		Sex = args[1];
		Nationality = args[2];
		YearofBirth = args[3];
		MonthofBirth = args[4];
		DayofBirth = args[5];
		Address = args[6];
		CardNo = args[7];
		StartDate = args[8];
		EndDate = args[9];
		Authority = args[10];
	}

	public SeIDIDCard() {}

	public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				// Each member name is turned into an index by the IndexReader, and any exception,
				// checked or not, propagates unwrapped through rethrow.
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
			// A JSON null clears the matching field and is consumed with nextNull, which keeps the
			// reader aligned on the next member.
			boolean notNull = reader.peek() != JsonToken.NULL;
			switch (fieldIndex) {
			case 1:
				if (notNull) {
					// Boolean tokens are stored as "true" or "false", and JsonReader.nextString
					// also returns numbers as their text.
					Address = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					Address = null;
					reader.nextNull();
				}
				return;
			case 9:
				if (notNull) {
					// The picture goes through the byte[] adapter registered with this Gson
					// instance, so that adapter sets its JSON shape.
					Picture = gson.getAdapter(byte[].class).read(reader);
				} else {
					Picture = null;
					reader.nextNull();
				}
				return;
			case 43:
				if (notNull) {
					Authority = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					Authority = null;
					reader.nextNull();
				}
				return;
			case 48:
				if (notNull) {
					Sex = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					Sex = null;
					reader.nextNull();
				}
				return;
			case 53:
				if (notNull) {
					YearofBirth = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					YearofBirth = null;
					reader.nextNull();
				}
				return;
			case 69:
				if (notNull) {
					EndDate = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					EndDate = null;
					reader.nextNull();
				}
				return;
			case 71:
				if (notNull) {
					Nationality = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					Nationality = null;
					reader.nextNull();
				}
				return;
			case 86:
				if (notNull) {
					TAG = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					TAG = null;
					reader.nextNull();
				}
				return;
			case 104:
				if (notNull) {
					Name = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					Name = null;
					reader.nextNull();
				}
				return;
			case 105:
				if (notNull) {
					MonthofBirth = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					MonthofBirth = null;
					reader.nextNull();
				}
				return;
			case 106:
				if (notNull) {
					StartDate = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					StartDate = null;
					reader.nextNull();
				}
				return;
			case 142:
				if (notNull) {
					DayofBirth = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					DayofBirth = null;
					reader.nextNull();
				}
				return;
			case 181:
				if (notNull) {
					CardNo = reader.peek() == JsonToken.BOOLEAN ? Boolean.toString(reader.nextBoolean()) : reader.nextString();
				} else {
					CardNo = null;
					reader.nextNull();
				}
				return;
			default:
				// Unknown indices have their value skipped, so the loop in fromJson stays on the
				// next member name.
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
			// Writes all thirteen fields in a fixed order. Each index must match a case in
			// fromJsonField, or that value is dropped on the way back in.
			nameWriter.writeFieldName(writer, 86);
			writer.value(TAG);
			nameWriter.writeFieldName(writer, 104);
			writer.value(Name);
			nameWriter.writeFieldName(writer, 48);
			writer.value(Sex);
			nameWriter.writeFieldName(writer, 71);
			writer.value(Nationality);
			nameWriter.writeFieldName(writer, 53);
			writer.value(YearofBirth);
			nameWriter.writeFieldName(writer, 105);
			writer.value(MonthofBirth);
			nameWriter.writeFieldName(writer, 142);
			writer.value(DayofBirth);
			nameWriter.writeFieldName(writer, 1);
			writer.value(Address);
			nameWriter.writeFieldName(writer, 181);
			writer.value(CardNo);
			nameWriter.writeFieldName(writer, 106);
			writer.value(StartDate);
			nameWriter.writeFieldName(writer, 69);
			writer.value(EndDate);
			nameWriter.writeFieldName(writer, 43);
			writer.value(Authority);
			nameWriter.writeFieldName(writer, 9);
			byte[] picture = Picture;
			AdapterResolver.getAdapterFor(gson, byte[].class, picture).write(writer, picture);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is to an erased type variable, so no runtime check happens and the original
		// throwable is thrown as is. The RuntimeException return type only lets callers write
		// throw rethrow(...).
		throw (T) thrown;
	}
}
