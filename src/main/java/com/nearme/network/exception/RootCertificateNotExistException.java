package com.nearme.network.exception;

/**
 * No trusted root certificate signs the server certificate.
 */
public class RootCertificateNotExistException extends BaseDALException {

	public RootCertificateNotExistException(String message) {
		super(message);
	}
}
