package com.nearme.network.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * An HTTP response as the network layer hands it on: status, headers and the whole body, which is
 * read in as soon as the body stream is set.
 */
public class NetworkResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public int statusCode;
    public String statusMsg;
    public String protocol;
    public boolean notModified;
    public Map<String, String> headers;
    public byte[] data;
    private String url;
    private transient InputStream inputStream;

    public int getCode() {
        return statusCode;
    }

    public byte[] getData() throws IOException {
        return data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads the body stream to its end into data, then closes it.
     */
    public void updateInputStream(InputStream stream) throws IOException {
        this.inputStream = stream;
        if (stream == null) {
            this.data = null;
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = stream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            this.data = out.toByteArray();
        } finally {
            close();
        }
    }

    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // already closed
            }
            inputStream = null;
        }
    }
}
