package com.nearme.network.exception;

/**
 * The server certificate is outside its validity period.
 */
public class CertificateValidityException extends BaseDALException {

	public CertificateValidityException(String message) {
		super(message);
	}
}
