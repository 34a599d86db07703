/*
 * Wraps a file as a request body. The length always comes from the file's size on disk. The bytes
 * are read into memory only when the content type contains "text/plain"; otherwise getContent
 * returns null.
 */
package com.nearme.network.body;

import com.nearme.network.internal.NetRequestBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileRequestBody implements NetRequestBody {
	private String contentType;
	public File file;

	public FileRequestBody(String contentType, File content) {
		if (content == null) {
			throw new NullPointerException("content == null");
		}
		this.contentType = contentType;
		this.file = content;
	}

	/**
	 * Reads the whole file into memory in 8 KB chunks. On any IOException it prints the stack
	 * trace and returns null instead of throwing.
	 */
	private static byte[] readBytes(File file) {

		byte[] data = null;

		try {
			InputStream is = new BufferedInputStream(
					new FileInputStream(file));
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			data = outputStream.toByteArray();
			is.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;

	}

	@Override
	public final long getLength() throws IOException {
		// This is the on-disk size even when getContent returns null for a non-text type.
		return file.length();
	}

	@Override
	public final String getType() {
		return contentType;
	}

	@Override
	public final byte[] getContent() {
		if (this.contentType.contains("text/plain")) {
			return readBytes(file);
		}
		return null;
	}
}
