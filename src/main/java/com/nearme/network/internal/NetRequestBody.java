package com.nearme.network.internal;

import java.io.IOException;

/**
 * Body of a request: its content type, length and bytes.
 */
public interface NetRequestBody {

	long getLength() throws IOException;

	String getType();

	byte[] getContent();
}
