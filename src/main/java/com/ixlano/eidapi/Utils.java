/*
 * Static helpers for the record parsers: big-endian decoding of 2- and 4-byte integers,
 * bounds-checked byte copying, and hex formatting.
 */
package com.ixlano.eidapi;

public class Utils
{
	public static short ByteArrayToShort(byte[] data, int startpos)
	{
		// Example: bytes 01 02 give 258, while 80 00 gives -32768 because the result is narrowed
		// to a signed short.
		int value = data[startpos + 1] & 0xff;
		value |= (data[startpos] & 0xff) << 8;
		return (short) value;
	}

	public static int ByteArrayToInt(byte[] data, int startpos)
	{
		int value = data[startpos + 3] & 0xff;
		value |= (data[startpos + 2] & 0xff) << 8;
		value |= (data[startpos + 1] & 0xff) << 16;
		value |= (data[startpos] & 0xff) << 24;
		return value;
	}

	public static void ArrayCopy(byte[] src, int src_pos, byte[] dst,
			int dst_pos, int length)
	{
		// On null arrays, negative positions or lengths, or a range past either array, it copies
		// nothing, raises no error and leaves dst unchanged.
		if (src == null || dst == null)
			return;
		if (src_pos < 0 || dst_pos < 0 || length < 0)
			return;
		if (((src.length - src_pos) < length)
				|| ((dst.length - dst_pos) < length)) {
			return;
		}
		for (int i = 0; i < length; i++) {
			dst[i + dst_pos] = src[i + src_pos];
		}
	}

	public static String BytesTohexString(byte[] b)
	{
		if (b == null)
			return null;
		// Lower-case with two digits per byte, e.g. 0a ff gives "0aff".
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toString(b[i] & 0xFF, 16);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	public static String byte2hex(byte[] b)
	{ // 二进制转字符串
		String hs = "";
		String stmp = "";
		int count = b.length;
		for (int n = 0; n < count; n++) {
			stmp = Integer.toHexString(b[n] & 0XFF);
			if (stmp.length() == 1)
				stmp = "0" + stmp;
			// A space precedes every byte and a newline follows every sixteenth, so the output
			// starts with a space.
			hs = hs + " " + stmp;
			if ((n + 1) % 16 == 0)
				hs = hs + '\n';
		}
		return hs;
	}
}
