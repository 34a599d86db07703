package com.nearme.network.exception;

/**
 * The server certificate is not trusted: a proxy answered in place of the host.
 */
public class ProxyCertificateException extends BaseDALException {

	public ProxyCertificateException(String message) {
		super(message);
	}
}
