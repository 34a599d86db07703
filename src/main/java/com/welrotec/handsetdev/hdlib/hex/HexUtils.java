/*
 * Converts a hex string into bytes, two characters per byte with the high nibble first: "0aFF"
 * gives {0x0A, (byte)0xFF}. Null input, odd-length input or any non-hex character throws
 * IllegalArgumentException, and an empty string gives an empty array.
 */
package com.welrotec.handsetdev.hdlib.hex;

public final class HexUtils
{
	public static byte[] fromHex(String hex) throws IllegalArgumentException
	{
		if (hex == null) {
			throw new IllegalArgumentException("Hexa string is null");
		}
		int len = hex.length();
		if ((len % 2) != 0) {
			throw new IllegalArgumentException("Invalid hexa string");
		}
		byte[] bytes = new byte[len / 2];
		char c1, c2;
		for (int i = 0; i < len; i += 2) {
			c1 = hex.charAt(i);
			c2 = hex.charAt(i + 1);
			// Only ASCII 0-9, A-F and a-f pass here; Character.digit alone would also accept other
			// Unicode digits.
			if (!isHexChar(c1) || !isHexChar(c2)) {
				throw new IllegalArgumentException("Invalid hexa string");
			}
			int d = (Character.digit(c1, 16) << 4) + (Character.digit(c2,16));
			bytes[i / 2] = (byte) d;
		}
		return bytes;
	}
	
	private static boolean isHexChar(char c) {
		return ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'));
	}
}
