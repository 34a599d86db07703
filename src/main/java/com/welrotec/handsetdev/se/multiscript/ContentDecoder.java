/*
 * Turns base64 text into bytes; the parser uses it to decode GTOScript content.
 */
package com.welrotec.handsetdev.se.multiscript;

public interface ContentDecoder
{
	byte[] decodeBase64(String data);
}
