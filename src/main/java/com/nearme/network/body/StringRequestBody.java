/*
 * Wraps a string as a request body, encoding it to bytes with the platform default charset on each
 * call.
 */
package com.nearme.network.body;

import com.nearme.network.internal.NetRequestBody;

import java.io.IOException;

public final class StringRequestBody implements NetRequestBody {
	private String contentType;
	private String content;

	public StringRequestBody(String contentType, String content) {
		if (content == null) {
			throw new NullPointerException("StringRequestBody content == null");
		}
		this.contentType = contentType;
		this.content = content;
	}

	@Override
	public final long getLength() throws IOException {
		// Counts encoded bytes, not characters, so a character that encodes to several bytes adds
		// more than one to the length.
		return getContent().length;
	}

	@Override
	public final String getType() {
		return contentType;
	}

	@Override
	public final byte[] getContent() {
		return content.getBytes();
	}
}
