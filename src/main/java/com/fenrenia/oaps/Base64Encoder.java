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
	public static byte[] encodeBase64(byte[] as) {
		int i1 = as.length * 8;
		int j = i1 % 24;
		int k = i1 / 24;
		byte[] abyte1 = new byte[ j != 0 ? (k + 1) * 4 : k * 4 ];

		int l2 = 0;
		int l1 = 0;
		for(int group = 0; group < k; group++) {
			byte byte0 = as[l1++];
			byte byte1 = as[l1++];
			byte byte2 = as[l1++];
			byte byte3 = (byte)(byte1 & 0xf);
			byte byte4 = (byte)(byte0 & 3);
			byte byte5 = (byte)(byte0 & 0xffffff80);
			byte byte6 = (byte)((byte0 >> 2) ^ ((byte5 != 0) ? 192 : 0));
			byte byte7 = (byte)(byte1 & 0xffffff80);
			byte byte8 = (byte)((byte1 >> 4) ^ ((byte7 != 0) ? 240 : 0));
			byte byte9 = (byte)(byte2 & 0xffffff80);
			byte byte10 = (byte)((byte2 >> 6) ^ ((byte9 != 0) ? 252 : 0));
			abyte1[l2++] = encodeTable[byte6];
			abyte1[l2++] = encodeTable[byte8 | (byte4 << 4)];
			abyte1[l2++] = encodeTable[(byte3 << 2) | byte10];
			abyte1[l2++] = encodeTable[byte2 & 0x3f];
		}

		if(j == 8) {
			byte byte11 = as[l1];
			byte byte13 = (byte)(byte11 & 3);
			byte byte14 = (byte)(byte11 & 0xffffff80);
			byte byte15 = (byte)((byte11 >> 2) ^ ((byte14 != 0) ? 192 : 0));
			abyte1[l2++] = encodeTable[byte15];
			abyte1[l2++] = encodeTable[byte13 << 4];
			abyte1[l2++] = 61;
			abyte1[l2++] = 61;
		} else if(j == 16) {
			byte byte12 = as[l1++];
			byte byte16 = as[l1];
			byte byte17 = (byte)(byte16 & 0xf);
			byte byte18 = (byte)(byte12 & 3);
			byte byte19 = (byte)(byte12 & 0xffffff80);
			byte byte20 = (byte)((byte12 >> 2) ^ ((byte19 != 0) ? 192 : 0));
			byte byte21 = (byte)(byte16 & 0xffffff80);
			byte byte22 = (byte)((byte16 >> 4) ^ ((byte21 != 0) ? 240 : 0));
			abyte1[l2++] = encodeTable[byte20];
			abyte1[l2++] = encodeTable[byte22 | (byte18 << 4)];
			abyte1[l2++] = encodeTable[byte17 << 2];
			abyte1[l2] = 61;
		}

		return abyte1;
	}
}
