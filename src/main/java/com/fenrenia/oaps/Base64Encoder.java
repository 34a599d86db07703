/*
 * Encodes bytes into Base64 as raw output bytes: four output bytes for every three input bytes,
 * plus padding for a one- or two-byte tail. The static block builds decodeTable, which maps each
 * encodeTable byte back to its 6-bit index and every other value to -1.
 */
package com.fenrenia.oaps;

/**
 * 提供base64编码功能
 *
 */
public final class Base64Encoder {
	//~ Static fields/initializers -------------------------------------

	private static byte[] decodeTable = new byte[255];
	private static byte[] encodeTable = new byte[] {
			65, 66, 67, 68, 69, 70, 71, 72,
			73, 74, 75, 76, 77, 78, 79, 80,
			81, 82, 83, 84, 85, 86, 87, 88,
			89, 90, 97, 98, 99, 100, 101, 102,
			103, 104, 105, 106, 107, 108, 109, 110,
			111, 112, 113, 114, 115, 116, 117, 118,
			119, 120, 121, 122, 48, 49, 50, 51, 52, 53,
			54, 55, 56, 57, 43, 47
	};

	/** Use carrige return/line feed combination
	 * for new line separator. */
	final static byte[] lineSeparator = "\r\n".getBytes();

	static {
		int ix;
		for(ix = 0; ix < 255; ++ix) {
			decodeTable[ix] = -1;
		}

		for(ix = 90; ix >= 65; --ix) {
			decodeTable[ix] = (byte)(ix - 65);
		}

		for(ix = 122; ix >= 97; --ix) {
			decodeTable[ix] = (byte)(ix - 97 + 26);
		}

		for(ix = 57; ix >= 48; --ix) {
			decodeTable[ix] = (byte)(ix - 48 + 52);
		}

		decodeTable[43] = 62;
		decodeTable[47] = 63;

	}

	//~ Methods --------------------------------------------------------
	public static byte[] encodeBase64(byte[] data) {
		// The output length rounds up to whole groups of four. For example, 5 bytes are 40 bits,
		// which is one full group plus 16 remainder bits, so the output is 8 bytes.
		int bitCount = data.length * 8;
		int remainderBits = bitCount % 24;
		int groupCount = bitCount / 24;
		byte[] encoded = new byte[ remainderBits != 0 ? (groupCount + 1) * 4 : groupCount * 4 ];

		int outIndex = 0;
		int inIndex = 0;
		for(int group = 0; group < groupCount; group++) {
			byte byte0 = data[inIndex++];
			byte byte1 = data[inIndex++];
			byte byte2 = data[inIndex++];
			byte byte3 = (byte)(byte1 & 0xf);
			byte byte4 = (byte)(byte0 & 3);
			// Java's >> keeps the sign, so for a negative byte the XOR with 192 clears the copied
			// sign bits. For example, -1 >> 2 XOR 192, cast to byte, is 63. The values 240 and 252
			// do the same for the 4- and 6-bit shifts.
			byte byte5 = (byte)(byte0 & 0xffffff80);
			byte byte6 = (byte)((byte0 >> 2) ^ ((byte5 != 0) ? 192 : 0));
			byte byte7 = (byte)(byte1 & 0xffffff80);
			byte byte8 = (byte)((byte1 >> 4) ^ ((byte7 != 0) ? 240 : 0));
			byte byte9 = (byte)(byte2 & 0xffffff80);
			byte byte10 = (byte)((byte2 >> 6) ^ ((byte9 != 0) ? 252 : 0));
			encoded[outIndex++] = encodeTable[byte6];
			// Each group packs 24 bits into four 6-bit indices: the top 6 bits of byte0; the low 2
			// of byte0 with the top 4 of byte1; the low 4 of byte1 with the top 2 of byte2; and
			// the low 6 of byte2.
			encoded[outIndex++] = encodeTable[byte8 | (byte4 << 4)];
			encoded[outIndex++] = encodeTable[(byte3 << 2) | byte10];
			encoded[outIndex++] = encodeTable[byte2 & 0x3f];
		}

		// One leftover byte gives two table bytes and two padding bytes (61); two leftover bytes
		// give three table bytes and one padding byte.
		if(remainderBits == 8) {
			byte byte11 = data[inIndex];
			byte byte13 = (byte)(byte11 & 3);
			byte byte14 = (byte)(byte11 & 0xffffff80);
			byte byte15 = (byte)((byte11 >> 2) ^ ((byte14 != 0) ? 192 : 0));
			encoded[outIndex++] = encodeTable[byte15];
			encoded[outIndex++] = encodeTable[byte13 << 4];
			encoded[outIndex++] = 61;
			encoded[outIndex++] = 61;
		} else if(remainderBits == 16) {
			byte byte12 = data[inIndex++];
			byte byte16 = data[inIndex];
			byte byte17 = (byte)(byte16 & 0xf);
			byte byte18 = (byte)(byte12 & 3);
			byte byte19 = (byte)(byte12 & 0xffffff80);
			byte byte20 = (byte)((byte12 >> 2) ^ ((byte19 != 0) ? 192 : 0));
			byte byte21 = (byte)(byte16 & 0xffffff80);
			byte byte22 = (byte)((byte16 >> 4) ^ ((byte21 != 0) ? 240 : 0));
			encoded[outIndex++] = encodeTable[byte20];
			encoded[outIndex++] = encodeTable[byte22 | (byte18 << 4)];
			encoded[outIndex++] = encodeTable[byte17 << 2];
			encoded[outIndex] = 61;
		}

		return encoded;
	}
}
